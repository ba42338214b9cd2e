/*
 * Timeline holding exactly one window over exactly one period. The constructors chain downward:
 * the shortest uses one duration for both period and window with zero offsets. The middle one
 * fills the three start times with -9223372036854775807 and takes the media item's live
 * configuration only when useLiveConfiguration is set, and the last stores every value. getWindow
 * may move the default position forward for dynamic windows, and getPeriod exposes the period
 * duration with the window offset negated. The uid methods accept only the one static period uid.
 */
package unnamed;

import android.net.Uri;

public final class SinglePeriodTimeline extends Timeline {

  /** The uid of the only period. */
  private static final Object periodUid = new Object();

  private static final MediaItem defaultMediaItem = new MediaItem.Builder()
          .d("SinglePeriodTimeline")
          .g(Uri.EMPTY)
          .build();
  private final long presentationStartTimeMs;
  private final long windowStartTimeMs;
  private final long elapsedRealtimeOnEpochMs;
  private final long periodDurationUs;
  private final long windowDurationUs;
  private final long positionInFirstPeriodUs;
  private final long defaultPositionUs;
  private final boolean isSeekable;
  private final boolean isDynamic;
  private final boolean useLiveConfiguration;
  private final Object tag;
  private final MediaItem mediaItem;
  private final MediaItem.LiveConfiguration liveConfiguration;

  public SinglePeriodTimeline(
      long durationUs,
      boolean isSeekable,
      boolean isDynamic,
      boolean useLiveConfiguration,
      Object tag,
      MediaItem mediaItem) {
    this(
        durationUs,
        /* windowDurationUs= */ durationUs,
        /* positionInFirstPeriodUs= */ 0,
        /* defaultPositionUs= */ 0,
        isSeekable,
        isDynamic,
        useLiveConfiguration,
        tag,
        mediaItem);
  }

  public SinglePeriodTimeline(
      long durationUs,
      long windowDurationUs,
      long positionInFirstPeriodUs,
      long defaultPositionUs,
      boolean isSeekable,
      boolean isDynamic,
      boolean useLiveConfiguration,
      Object tag,
      MediaItem mediaItem) {
    this(
        /* presentationStartTimeMs= */ -9223372036854775807L,
        /* windowStartTimeMs= */ -9223372036854775807L,
        /* elapsedRealtimeEpochOffsetMs= */ -9223372036854775807L,
        durationUs,
        windowDurationUs,
        positionInFirstPeriodUs,
        defaultPositionUs,
        isSeekable,
        isDynamic,
        /* isLive= */ false,
        tag,
        mediaItem,
        useLiveConfiguration ? mediaItem.liveConfiguration : null);
  }

  public SinglePeriodTimeline(
      long presentationStartTimeMs,
      long windowStartTimeMs,
      long elapsedRealtimeOnEpochMs,
      long periodDurationUs,
      long windowDurationUs,
      long positionInFirstPeriodUs,
      long defaultPositionUs,
      boolean isSeekable,
      boolean isDynamic,
      boolean isLive,
      Object tag,
      MediaItem mediaItem,
      MediaItem.LiveConfiguration liveConfiguration) {
    this.presentationStartTimeMs = presentationStartTimeMs;
    this.windowStartTimeMs = windowStartTimeMs;
    this.elapsedRealtimeOnEpochMs = elapsedRealtimeOnEpochMs;
    this.periodDurationUs = periodDurationUs;
    this.windowDurationUs = windowDurationUs;
    this.positionInFirstPeriodUs = positionInFirstPeriodUs;
    this.defaultPositionUs = defaultPositionUs;
    this.isSeekable = isSeekable;
    this.isDynamic = isDynamic;
    // The field is filled from isLive, so the getWindow check reads that flag; the middle
    // constructor passes false.
    this.useLiveConfiguration = isLive;
    this.tag = tag;
    this.mediaItem = rt0.n(mediaItem);
    this.liveConfiguration = liveConfiguration;
  }

  @Override
  public int i() {
    return 1;
  }

  @Override
  public Window getWindow(
      int windowIndex, Window window, long defaultPositionProjectionUs) {
    rt0.l(windowIndex, 1);
    long defaultPositionUs = this.defaultPositionUs;
    // Projection applies only to dynamic windows with that field false and a non-zero offset.
    // Default 1,000,000 plus projection 500,000 in a 2,000,000 window gives 1,500,000. A
    // projection of 1,500,000 reaches 2,500,000, past the window, and becomes
    // -9223372036854775807, as does any unknown window duration.
    if (isDynamic && !useLiveConfiguration && defaultPositionProjectionUs != 0) {
      if (windowDurationUs == -9223372036854775807L) {
        defaultPositionUs = -9223372036854775807L;
      } else {
        defaultPositionUs += defaultPositionProjectionUs;
        if (defaultPositionUs > windowDurationUs) {
          defaultPositionUs = -9223372036854775807L;
        }
      }
    }
    return window.set(
        Window.SINGLE_WINDOW_UID,
        mediaItem, tag,
        presentationStartTimeMs,
        windowStartTimeMs,
        elapsedRealtimeOnEpochMs,
        isSeekable,
        isDynamic,
        liveConfiguration,
        defaultPositionUs,
        windowDurationUs,
        /* firstPeriodIndex= */ 0,
        /* lastPeriodIndex= */ 0,
        positionInFirstPeriodUs);
  }

  @Override
  public int p() {
    return 1;
  }

  @Override
  public Period getPeriod(int periodIndex, Period period, boolean setIds) {
    rt0.l(periodIndex, 1);
    // The period starts before the window by positionInFirstPeriodUs, hence the negation;
    // 2,000,000 becomes -2,000,000.
    return period.set(
        null,
        setIds ? periodUid : null,
        /* windowIndex= */ 0,
        periodDurationUs,
        -positionInFirstPeriodUs);
  }

  @Override
  public int getIndexOfPeriod(Object uid) {
    // periodUid is a plain Object, so equals is identity and only that same instance maps to index
    // 0.
    return periodUid.equals(uid) ? 0 : -1;
  }

  @Override
  public Object getUidOfPeriod(int periodIndex) {
    rt0.l(periodIndex, 1);
    return periodUid;
  }
}
