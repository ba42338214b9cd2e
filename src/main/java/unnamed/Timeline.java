package unnamed;

import android.net.Uri;
import android.util.Pair;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * A sequence of windows, each made of one or more periods.
 */
public abstract class Timeline {

  /** Representation of a window in a {@link Timeline}. */
  public static final class Window2 {

    /** The default {@link #uid} of a window. */
    public static final Object DEFAULT_UID = new Object();

    private static final Object PLACEHOLDER_UID = new Object();

    /**
     * Stands in for a null media item in set(), so set() never leaves mediaItem null and hashCode
     * can call mediaItem.hashCode() without a check.
     */
    private static final Me0 PLACEHOLDER_MEDIA_ITEM =
        new Me0.c()
            .d("androidx.media3.common.Timeline")
            .g(Uri.EMPTY)
            .a();

    private static final String FIELD_MEDIA_ITEM = o01.t0(1);
    private static final String FIELD_PRESENTATION_START_TIME_MS = o01.t0(2);
    private static final String FIELD_WINDOW_START_TIME_MS = o01.t0(3);
    private static final String FIELD_ELAPSED_REALTIME_EPOCH_OFFSET_MS = o01.t0(4);
    private static final String FIELD_IS_SEEKABLE = o01.t0(5);
    private static final String FIELD_IS_DYNAMIC = o01.t0(6);
    private static final String FIELD_LIVE_CONFIGURATION = o01.t0(7);
    private static final String FIELD_IS_PLACEHOLDER = o01.t0(8);
    private static final String FIELD_DEFAULT_POSITION_US = o01.t0(9);
    private static final String FIELD_DURATION_US = o01.t0(10);
    private static final String FIELD_FIRST_PERIOD_INDEX = o01.t0(11);
    private static final String FIELD_LAST_PERIOD_INDEX = o01.t0(12);
    private static final String FIELD_POSITION_IN_FIRST_PERIOD_US = o01.t0(13);

    /** A unique identifier for the window. */
    public Object uid = DEFAULT_UID;

    /** A tag for the window, or null if none has been set. */
    @Nullable public Object tag;

    /**
     * The media item of the window. The default value is {@link #PLACEHOLDER_MEDIA_ITEM}, which is
     * also used when a null media item is set.
     */
    public Me0 mediaItem = PLACEHOLDER_MEDIA_ITEM;

    /** The presentation start time of the window, in milliseconds. */
    public long presentationStartTimeMs;

    /** The window's start time, in milliseconds. */
    public long windowStartTimeMs;

    /** The elapsed realtime epoch offset of the window. */
    public long elapsedRealtimeEpochOffsetUs;

    /** Whether it's possible to seek within this window. */
    public boolean isSeekable;

    /** Whether this window may change when the timeline is updated. */
    public boolean isDynamic;

    /** The live configuration for this window, or null if not applicable. */
    @Nullable public Me0.g liveConfiguration;

    /** Whether this window contains placeholder information. */
    public boolean isPlaceholder;

    /** The default position relative to the start of the window at which to begin playback, in microseconds. */
    public long defaultPositionUs;

    /** The duration of this window in microseconds. */
    public long durationUs;

    /** The index of the first period that belongs to this window. */
    public int firstPeriodIndex;

    /** The index of the last period that belongs to this window. */
    public int lastPeriodIndex;

    /** The position of the start of this window relative to the start of the first period belonging to it, in microseconds. */
    public long positionInFirstPeriodUs;

    /** The tag of the media item's local configuration, or null if there is none. */
    @Deprecated @Nullable public Object manifest;

    /**
     * All fields keep their defaults until set() is called.
     */
    public Window2() {}

    /**
     * Returns the default position relative to the start of the window at which to begin playback,
     * in milliseconds.
     */
    public long getDefaultPositionMs() {
      return o01.l1(defaultPositionUs);
    }

    /**
     * Returns the default position relative to the start of the window at which to begin playback,
     * in microseconds.
     */
    public long getDefaultPositionUs() {
      return defaultPositionUs;
    }

    /** Returns the duration of the window in milliseconds. */
    public long getDurationMs() {
      return o01.l1(durationUs);
    }

    /**
     * Returns the position of the start of this window relative to the start of the first period
     * belonging to it, in microseconds.
     */
    public long getPositionInFirstPeriodUs() {
      return positionInFirstPeriodUs;
    }

    /** Returns the elapsed realtime epoch offset in milliseconds. */
    public long getElapsedRealtimeEpochOffsetMs() {
      return o01.b0(elapsedRealtimeEpochOffsetUs);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
      if (this == obj) {
        return true;
      }
      // Requires the exact class, not just an instance of it; null is never equal.
      if (obj == null || !Window2.class.equals(obj.getClass())) {
        return false;
      }
      Window2 that = (Window2) obj;
      // manifest is not compared; set() derives it from mediaItem, which is compared.
      return Objects.equals(uid, that.uid)
          && Objects.equals(mediaItem, that.mediaItem)
          && Objects.equals(tag, that.tag)
          && Objects.equals(liveConfiguration, that.liveConfiguration)
          && (presentationStartTimeMs == that.presentationStartTimeMs)
          && (windowStartTimeMs == that.windowStartTimeMs)
          && (elapsedRealtimeEpochOffsetUs == that.elapsedRealtimeEpochOffsetUs)
          && (isSeekable == that.isSeekable)
          && (isDynamic == that.isDynamic)
          && (isPlaceholder == that.isPlaceholder)
          && (defaultPositionUs == that.defaultPositionUs)
          && (durationUs == that.durationUs)
          && (firstPeriodIndex == that.firstPeriodIndex)
          && (lastPeriodIndex == that.lastPeriodIndex)
          && (positionInFirstPeriodUs == that.positionInFirstPeriodUs);
    }

    /** Returns whether a live configuration is set. */
    public boolean isLive() {
      return liveConfiguration != null;
    }

    @Override
    public int hashCode() {
      // Mixes in exactly the fields equals compares, so equal windows always hash alike. uid and
      // mediaItem are hashed without a null check and must be non-null here.
      int result = 7;
      result = 31 * result + uid.hashCode();
      result = 31 * result + mediaItem.hashCode();
      result = 31 * result + (tag == null ? 0 : tag.hashCode());
      result = 31 * result + (liveConfiguration == null ? 0 : liveConfiguration.hashCode());
      // Folds the high and low 32 bits of each long together. Example: 4294967297 (0x100000001)
      // folds to 0.
      result = 31 * result + (int) (presentationStartTimeMs ^ (presentationStartTimeMs >>> 32));
      result = 31 * result + (int) (windowStartTimeMs ^ (windowStartTimeMs >>> 32));
      result =
          31 * result + (int) (elapsedRealtimeEpochOffsetUs ^ (elapsedRealtimeEpochOffsetUs >>> 32));
      result = 31 * result + (isSeekable ? 1 : 0);
      result = 31 * result + (isDynamic ? 1 : 0);
      result = 31 * result + (isPlaceholder ? 1 : 0);
      result = 31 * result + (int) (defaultPositionUs ^ (defaultPositionUs >>> 32));
      result = 31 * result + (int) (durationUs ^ (durationUs >>> 32));
      result = 31 * result + firstPeriodIndex;
      result = 31 * result + lastPeriodIndex;
      result = 31 * result + (int) (positionInFirstPeriodUs ^ (positionInFirstPeriodUs >>> 32));
      return result;
    }

    /**
     * Sets the data held by this window.
     *
     * @param uid See {@link #uid}.
     * @param mediaItem See {@link #mediaItem}.
     * @param tag See {@link #tag}.
     * @param presentationStartTimeMs See {@link #presentationStartTimeMs}.
     * @param windowStartTimeMs See {@link #windowStartTimeMs}.
     * @param elapsedRealtimeEpochOffsetUs See {@link #elapsedRealtimeEpochOffsetUs}.
     * @param isSeekable See {@link #isSeekable}.
     * @param isDynamic See {@link #isDynamic}.
     * @param liveConfiguration See {@link #liveConfiguration}.
     * @param defaultPositionUs See {@link #defaultPositionUs}.
     * @param durationUs See {@link #durationUs}.
     * @param firstPeriodIndex See {@link #firstPeriodIndex}.
     * @param lastPeriodIndex See {@link #lastPeriodIndex}.
     * @param positionInFirstPeriodUs See {@link #positionInFirstPeriodUs}.
     * @return This window, for chaining.
     */
    public Window2 set(
        Object uid,
        @Nullable Me0 mediaItem,
        @Nullable Object tag,
        long presentationStartTimeMs,
        long windowStartTimeMs,
        long elapsedRealtimeEpochOffsetUs,
        boolean isSeekable,
        boolean isDynamic,
        @Nullable Me0.g liveConfiguration,
        long defaultPositionUs,
        long durationUs,
        int firstPeriodIndex,
        int lastPeriodIndex,
        long positionInFirstPeriodUs) {
      this.uid = uid;
      // A null media item becomes the placeholder item, never null.
      this.mediaItem = mediaItem != null ? mediaItem : PLACEHOLDER_MEDIA_ITEM;
      // Derived from the media item only when it and its b are set; otherwise manifest becomes
      // null.
      this.manifest =
          mediaItem != null && mediaItem.b != null
              ? mediaItem.b.h
              : null;
      this.tag = tag;
      this.presentationStartTimeMs = presentationStartTimeMs;
      this.windowStartTimeMs = windowStartTimeMs;
      this.elapsedRealtimeEpochOffsetUs = elapsedRealtimeEpochOffsetUs;
      this.isSeekable = isSeekable;
      this.isDynamic = isDynamic;
      this.liveConfiguration = liveConfiguration;
      this.defaultPositionUs = defaultPositionUs;
      this.durationUs = durationUs;
      this.firstPeriodIndex = firstPeriodIndex;
      this.lastPeriodIndex = lastPeriodIndex;
      this.positionInFirstPeriodUs = positionInFirstPeriodUs;
      // set() always clears isPlaceholder; a caller that needs a placeholder window must set it
      // afterwards.
      this.isPlaceholder = false;
      return this;
    }

  }

  /** Representation of a media period in a {@link Timeline}. */
  public static final class Period {

    /**
     * May be null; getPeriodPositionUs fetches with setIds true before reading uid.
     */
    @Nullable
    public Object id;

    @Nullable
    public Object uid;

    /**
     * Index of the window holding this period; getNextPeriodIndex compares against that window's
     * lastPeriodIndex.
     */
    public int windowIndex;

    /** The duration of this period in microseconds. */
    public long durationUs;

    /** The position of the start of this period relative to the start of the window to which it belongs, in microseconds. */
    public long positionInWindowUs;

    /** The ad playback state of the period. */
    public U1 adPlaybackState = U1.g;

    public boolean isPlaceholder;

    private static final String KEY_ID = o01.t0(0);
    private static final String KEY_DURATION_US = o01.t0(1);
    private static final String KEY_POSITION_IN_WINDOW_US = o01.t0(2);
    private static final String KEY_PLACEHOLDER = o01.t0(3);
    private static final String KEY_AD_PLAYBACK_STATE = o01.t0(4);

    /**
     * Sets the data held by this period, with the default ad playback state and not as a
     * placeholder.
     *
     * @param id See {@link #id}.
     * @param uid See {@link #uid}.
     * @param windowIndex See {@link #windowIndex}.
     * @param durationUs See {@link #durationUs}.
     * @param positionInWindowUs See {@link #positionInWindowUs}.
     * @return This period, for convenience.
     */
    public Period setPeriod(
        @Nullable Object id,
        @Nullable Object uid,
        int windowIndex,
        long durationUs,
        long positionInWindowUs) {
      // Overwrites any earlier ad state of this reused instance with U1.g and clears
      // isPlaceholder.
      return setPeriod(
          id, uid, windowIndex, durationUs, positionInWindowUs, U1.g, false);
    }

    /**
     * Initializes an instance with the given data.
     *
     * @param id See {@link #id}.
     * @param uid See {@link #uid}.
     * @param windowIndex See {@link #windowIndex}.
     * @param durationUs See {@link #durationUs}.
     * @param positionInWindowUs See {@link #positionInWindowUs}.
     * @param adPlaybackState See {@link #adPlaybackState}.
     * @param isPlaceholder See {@link #isPlaceholder}.
     * @return This period, for convenience.
     */
    public Period setPeriod(
        @Nullable Object id,
        @Nullable Object uid,
        int windowIndex,
        long durationUs,
        long positionInWindowUs,
        U1 adPlaybackState,
        boolean isPlaceholder) {
      this.id = id;
      this.uid = uid;
      this.windowIndex = windowIndex;
      this.durationUs = durationUs;
      this.positionInWindowUs = positionInWindowUs;
      this.adPlaybackState = adPlaybackState;
      this.isPlaceholder = isPlaceholder;
      return this;
    }

    /** Returns the duration of the period in milliseconds. */
    public long getDurationMs() {
      return o01.l1(durationUs);
    }

    /** Returns the duration of the period in microseconds. */
    public long getDurationUs() {
      return durationUs;
    }

    /**
     * Returns the position of the start of this period relative to the start of the window to which it
     * belongs, in milliseconds.
     */
    public long getPositionInWindowMs() {
      return o01.l1(positionInWindowUs);
    }

    /**
     * Returns the position of the start of this period relative to the start of the window to which it
     * belongs, in microseconds.
     */
    public long getPositionInWindowUs() {
      return positionInWindowUs;
    }

    /** Returns a time value of the ad playback state, in microseconds. */
    public long getContentDurationUs() {
      return adPlaybackState.c;
    }

    /** Returns the number of ad groups in this period. */
    public int getAdGroupCount() {
      return adPlaybackState.b;
    }

    /** Returns the ad group index for the given position, based on the period duration. */
    public int getAdGroupIndexForPositionUs(long positionUs) {
      return adPlaybackState.b(positionUs, durationUs);
    }

    /** Returns the ad group index after the given position, based on the period duration. */
    public int getAdGroupIndexAfterPositionUs(long positionUs) {
      return adPlaybackState.c(positionUs, durationUs);
    }

    /** Returns the time of the ad group at index {@code adGroupIndex}, in microseconds. */
    public long getAdGroupTimeUs(int adGroupIndex) {
      return adPlaybackState.a(adGroupIndex).a;
    }

    /**
     * Returns the state of the specified ad in the group, or 0 if the ad count of the group is not
     * known.
     *
     * @param adGroupIndex The ad group index.
     * @param adIndexInAdGroup The ad index in the ad group.
     */
    public int getAdState(int adGroupIndex, int adIndexInAdGroup) {
      U1.a adGroup = adPlaybackState.a(adGroupIndex);
      // The array is indexed only when the group's b is not -1; otherwise 0 is returned.
      // adIndexInAdGroup must lie within the array.
      return adGroup.b != -1
          ? adGroup.f[adIndexInAdGroup]
          : 0;
    }

    /**
     * Returns the duration of the ad at index {@code adIndexInAdGroup} in the ad group at {@code
     * adGroupIndex}, in microseconds, or -9223372036854775807 if the ad count of the group is not
     * known.
     *
     * @param adGroupIndex The ad group index.
     * @param adIndexInAdGroup The ad index in the ad group.
     */
    public long getAdDurationUs(int adGroupIndex, int adIndexInAdGroup) {
      U1.a adGroup = adPlaybackState.a(adGroupIndex);
      // Same guard as getAdState; -9223372036854775807 is returned when b is -1.
      return adGroup.b != -1
          ? adGroup.g[adIndexInAdGroup]
          : -9223372036854775807L;
    }

    /** Returns the resume offset of the ad group at index {@code adGroupIndex}, in microseconds. */
    public long getAdResumePositionUs(int adGroupIndex) {
      return adPlaybackState.a(adGroupIndex).j;
    }

    /**
     * Returns the number of ads in the ad group at index {@code adGroupIndex}.
     *
     * @param adGroupIndex The ad group index.
     */
    public int getAdCountInAdGroup(int adGroupIndex) {
      return adPlaybackState.a(adGroupIndex).b;
    }

    public int getAdGroupCountInternal() {
      return adPlaybackState.e;
    }

    public int getAdGroupAdCount(int adGroupIndex) {
      return adPlaybackState.a(adGroupIndex).d();
    }

    public int getAdGroupAdDurationUs(int adGroupIndex, int adIndexInAdGroup) {
      return adPlaybackState.a(adGroupIndex).e(adIndexInAdGroup);
    }

    public boolean isServerSideInsertedAdGroup(int adGroupIndex) {
      return !adPlaybackState.a(adGroupIndex).f();
    }

    public boolean isLastAdGroup(int adGroupIndex) {
      // True only for the final group index, and only when adPlaybackState.d also holds for it.
      return adGroupIndex == getAdGroupCount() - 1 && adPlaybackState.d(adGroupIndex);
    }

    public boolean hasPlayedAdGroup(int nextAdGroupIndex) {
      return adPlaybackState.a(nextAdGroupIndex).k;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
      if (this == obj) {
        return true;
      }
      // Requires the exact class; null is never equal.
      if (obj == null || !Period.class.equals(obj.getClass())) {
        return false;
      }
      Period that = (Period) obj;
      return Objects.equals(id, that.id)
          && Objects.equals(uid, that.uid)
          && (windowIndex == that.windowIndex)
          && (durationUs == that.durationUs)
          && (positionInWindowUs == that.positionInWindowUs)
          && (isPlaceholder == that.isPlaceholder)
          && Objects.equals(adPlaybackState, that.adPlaybackState);
    }

    @Override
    public int hashCode() {
      // Mixes in exactly the fields equals compares; id and uid may be null and count as 0.
      int result = 7;
      result = 31 * result + (id == null ? 0 : id.hashCode());
      result = 31 * result + (uid == null ? 0 : uid.hashCode());
      result = 31 * result + windowIndex;
      result = 31 * result + (int) (durationUs ^ (durationUs >>> 32));
      result = 31 * result + (int) (positionInWindowUs ^ (positionInWindowUs >>> 32));
      result = 31 * result + (isPlaceholder ? 1 : 0);
      result = 31 * result + adPlaybackState.hashCode();
      return result;
    }
  }


  /** An empty timeline. */
  public static final Timeline EMPTY_TIMELINE =
      new Timeline() {
        @Override
        public int getWindowCount() {
          return 0;
        }

        @Override
        public Window2 getWindow(
            int windowIndex, Window2 window, long defaultPositionProjectionUs) {
          // No index is valid in an empty timeline, so every index lookup throws; getIndexOfPeriod
          // returns -1 instead.
          throw new IndexOutOfBoundsException();
        }

        @Override
        public int getPeriodCount() {
          return 0;
        }

        @Override
        public Period getPeriod(int periodIndex, Period period, boolean setIds) {
          throw new IndexOutOfBoundsException();
        }

        @Override
        public int getIndexOfPeriod(Object uid) {
          return -1;
        }

        @Override
        public Object getUidOfPeriod(int periodIndex) {
          throw new IndexOutOfBoundsException();
        }
      };

  private static final String KEY_WINDOWS = o01.t0(0);
  private static final String KEY_PERIODS = o01.t0(1);
  private static final String KEY_SHUFFLED_INDICES = o01.t0(2);

  protected Timeline() {}

  /** Returns the number of windows in the timeline. */
  public abstract int getWindowCount();

  /** Returns the index of the first window, or -1 if the timeline is empty. */
  public int getFirstWindowIndex(boolean shuffleModeEnabled) {
    // The shuffle flag is ignored here; the base order is always 0 to count-1.
    return isEmpty() ? -1 : 0;
  }

  /** Returns the index of the last window, or -1 if the timeline is empty. */
  public int getLastWindowIndex(boolean shuffleModeEnabled) {
    return isEmpty() ? -1 : getWindowCount() - 1;
  }

  /**
   * Returns the index of the window after {@code windowIndex} for the given repeat mode (0: off,
   * 1: one, 2: all), or -1 if there is none.
   *
   * @throws IllegalStateException If the repeat mode is unknown.
   */
  public int getNextWindowIndex(
      int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
    switch (repeatMode) {
      case 0:
        // Mode 0: the last window has no successor, so -1.
        return windowIndex == getLastWindowIndex(shuffleModeEnabled) ? -1 : windowIndex + 1;
      case 1:
        // Mode 1 repeats the current window.
        return windowIndex;
      case 2:
        // Mode 2 wraps from last to first. Example with 3 windows: 2 gives 0.
        return windowIndex == getLastWindowIndex(shuffleModeEnabled)
            ? getFirstWindowIndex(shuffleModeEnabled)
            : windowIndex + 1;
      default:
        throw new IllegalStateException();
    }
  }

  /**
   * Returns the index of the window before {@code windowIndex} for the given repeat mode (0: off,
   * 1: one, 2: all), or -1 if there is none.
   *
   * @throws IllegalStateException If the repeat mode is unknown.
   */
  public int getPreviousWindowIndex(
      int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
    switch (repeatMode) {
      case 0:
        // Mode 0: the first window has no predecessor, so -1.
        return windowIndex == getFirstWindowIndex(shuffleModeEnabled) ? -1 : windowIndex - 1;
      case 1:
        return windowIndex;
      case 2:
        // Mode 2 wraps from first to last. Example with 3 windows: 0 gives 2.
        return windowIndex == getFirstWindowIndex(shuffleModeEnabled)
            ? getLastWindowIndex(shuffleModeEnabled)
            : windowIndex - 1;
      default:
        throw new IllegalStateException();
    }
  }

  /**
   * Returns the window for the given index.
   *
   * @param windowIndex The window index.
   * @param window The window to populate.
   * @return The populated {@link Window2}, for convenience.
   */
  public final Window2 getWindow(int windowIndex, Window2 window) {
    // Uses no default position projection.
    return getWindow(windowIndex, window, 0);
  }

  /**
   * Returns the window for the given index.
   *
   * @param windowIndex The window index.
   * @param window The window to populate.
   * @param defaultPositionProjectionUs A duration to project the default position forward, in
   *     microseconds.
   * @return The populated {@link Window2}, for convenience.
   */
  public abstract Window2 getWindow(
      int windowIndex, Window2 window, long defaultPositionProjectionUs);

  /** Returns the number of periods in the timeline. */
  public abstract int getPeriodCount();

  /**
   * Returns the period for the given index, without populating its ids.
   *
   * @param periodIndex The period index.
   * @param period The period to populate.
   * @return The populated {@link Period}, for convenience.
   */
  public final Period getPeriod(int periodIndex, Period period) {
    return getPeriod(periodIndex, period, false);
  }

  /**
   * Returns the period for the given index.
   *
   * @param periodIndex The period index.
   * @param period The period to populate.
   * @param setIds Whether {@link Period#id} and {@link Period#uid} should be populated.
   * @return The populated {@link Period}, for convenience.
   */
  public abstract Period getPeriod(int periodIndex, Period period, boolean setIds);

  /**
   * Returns the index of the period identified by its unique {@code uid}.
   *
   * @param uid A unique identifier for a period.
   * @return The index of the period.
   */
  public abstract int getIndexOfPeriod(Object uid);

  /**
   * Returns the unique id of the period identified by its index in the timeline.
   *
   * @param periodIndex The index of the period.
   * @return The unique id of the period.
   */
  public abstract Object getUidOfPeriod(int periodIndex);

  /**
   * Returns the period for the given unique identifier, with its ids populated.
   *
   * @param periodUid A unique identifier for a period.
   * @param period The period instance to populate.
   * @return The populated {@link Period}, for convenience.
   */
  public Period getPeriodByUid(Object periodUid, Period period) {
    // Holds a period index, passed on as such.
    int windowIndex = getIndexOfPeriod(periodUid);
    return getPeriod(windowIndex, period, /* setIds= */ true);
  }

  /**
   * Converts (windowIndex, windowPositionUs) to the uid of the matching period and the position
   * within that period, clamped to the period's duration.
   *
   * @param windowIndex The window index.
   * @param windowPositionUs The window time, or -9223372036854775807 to use the window's default
   *     position.
   * @param defaultPositionProjectionUs A duration to project the default position forward.
   * @return The period uid and the position in it, or null if the window has no default position
   *     when one is needed.
   */
  @Nullable
  public final Pair<Object, Long> getPeriodPositionUs(
      Window2 window, Period period, int windowIndex, long windowPositionUs, long defaultPositionProjectionUs) {
    rt0.l(windowIndex, getWindowCount());
    getWindow(windowIndex, window, defaultPositionProjectionUs);
    // -9223372036854775807 asks for the window's default position; if that is unset too, there is
    // nothing to map and null is returned.
    if (windowPositionUs == -9223372036854775807L) {
      windowPositionUs = window.getDefaultPositionUs();
      if (windowPositionUs == -9223372036854775807L) {
        return null;
      }
    }
    // Walks forward while the next period starts at or before the position, stopping at an exact
    // start match so a boundary belongs to the period starting there. Example: periods start at 0,
    // 10000000 and 20000000; position 15000000 selects period 1.
    int periodIndex = window.firstPeriodIndex;
    getPeriod(periodIndex, period);
    while (periodIndex < window.lastPeriodIndex
        && period.positionInWindowUs != windowPositionUs
        && getPeriod(periodIndex + 1, period).positionInWindowUs <= windowPositionUs) {
      periodIndex++;
    }
    // Re-fetches the chosen period: the loop's last test may have left the next period in the
    // instance. setIds is true so uid is available below.
    getPeriod(periodIndex, period, true);
    long periodPositionUs = windowPositionUs - period.positionInWindowUs;
    long periodDurationUs = period.durationUs;
    if (periodDurationUs != -9223372036854775807L) {
      // Clamps to the last microsecond inside the period, then never below 0. Example: duration
      // 10000000 and offset 12000000 give 9999999.
      periodPositionUs = Math.min(periodPositionUs, periodDurationUs - 1);
    }
    periodPositionUs = Math.max(0, periodPositionUs);
    return Pair.create(rt0.n(period.uid), periodPositionUs);
  }

  /**
   * Calls {@link #getPeriodPositionUs(Window2, Period, int, long, long)} with a zero default position
   * projection and checks that the result is not null.
   */
  public final Pair<Object, Long> getPeriodPosition(
      Window2 window, Period period, int windowIndex, long windowPositionUs) {
    return rt0.n(getPeriodPositionUs(window, period, windowIndex, windowPositionUs, 0));
  }

  /** Returns whether the timeline is empty. */
  public final boolean isEmpty() {
    return getWindowCount() == 0;
  }

  /**
   * Returns whether the given period is the last one to play for the given repeat mode.
   *
   * @param windowIndex A period index.
   * @param repeatMode A repeat mode.
   * @return Whether there is no next period.
   */
  public final boolean isLastPeriod(
      int windowIndex, Period period, Window2 window, int repeatMode, boolean shuffleModeEnabled) {
    // windowIndex is passed as a period index.
    return getNextPeriodIndex(windowIndex, period, window, repeatMode, shuffleModeEnabled) == -1;
  }

  /**
   * Returns the index of the period after {@code periodIndex} for the given repeat mode, or -1 if
   * there is none.
   */
  public final int getNextPeriodIndex(
      int periodIndex,
      Period period,
      Window2 window,
      int repeatMode,
      boolean shuffleModeEnabled) {
    // Overwrites the given period and window instances.
    int windowIndex = getPeriod(periodIndex, period).windowIndex;
    // Within a window the next period is simply the next index; only at a window's last period
    // does the repeat mode pick the next window. Example: windows with periods 0-1 and 2-4; from
    // period 1 the result is 2, from period 4 it is -1 in mode 0 and 0 in mode 2.
    if (getWindow(windowIndex, window).lastPeriodIndex == periodIndex) {
      int nextWindowIndex = getNextWindowIndex(windowIndex, repeatMode, shuffleModeEnabled);
      if (nextWindowIndex == -1) {
        return -1;
      }
      return getWindow(nextWindowIndex, window).firstPeriodIndex;
    }
    return periodIndex + 1;
  }

  /**
   * Returns whether two timelines are equal: same windows, same periods and the same window order.
   */
  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    // Any Timeline subclass may equal any other with the same content.
    if (!(obj instanceof Timeline)) {
      return false;
    }

    Timeline other = (Timeline) obj;
    // Cheap size check before populating any window or period.
    if (other.getWindowCount() != getWindowCount() || other.getPeriodCount() != getPeriodCount()) {
      return false;
    }
    // Separate instances for each side, since getWindow and getPeriod overwrite the one passed in;
    // sharing one would compare it with itself.
    Window2 window = new Window2();
    Period period = new Period();
    Window2 otherWindow = new Window2();
    Period otherPeriod = new Period();
    for (int i = 0; i < getWindowCount(); i++) {
      if (!getWindow(i, window).equals(other.getWindow(i, otherWindow))) {
        return false;
      }
    }
    for (int i = 0; i < getPeriodCount(); i++) {
      // ids are populated so period uids are compared too.
      if (!getPeriod(i, period, /* setIds= */ true)
          .equals(other.getPeriod(i, otherPeriod, /* setIds= */ true))) {
        return false;
      }
    }
    // Window order is compared through the shuffled traversal in repeat mode 0, from first to
    // last; an empty timeline has -1 for both and skips the loop.
    int windowIndex = getFirstWindowIndex(/* shuffleModeEnabled= */ true);
    if (windowIndex != other.getFirstWindowIndex(/* shuffleModeEnabled= */ true)) {
      return false;
    }
    int lastWindowIndex = getLastWindowIndex(/* shuffleModeEnabled= */ true);
    if (lastWindowIndex != other.getLastWindowIndex(/* shuffleModeEnabled= */ true)) {
      return false;
    }
    while (windowIndex != lastWindowIndex) {
      int nextWindowIndex =
          getNextWindowIndex(windowIndex, 0, /* shuffleModeEnabled= */ true);
      if (nextWindowIndex
          != other.getNextWindowIndex(
              windowIndex, 0, /* shuffleModeEnabled= */ true)) {
        return false;
      }
      windowIndex = nextWindowIndex;
    }
    return true;
  }

  /**
   * Returns a hash code for the timeline, based on the fields compared in {@link
   * #equals(Object)}.
   */
  @Override
  public int hashCode() {
    // Hashes the same windows, periods and shuffled order that equals compares.
    Window2 window = new Window2();
    Period period = new Period();
    int result = 7;
    int windowCount = getWindowCount();
    result = 31 * result + windowCount;
    for (int i = 0; i < windowCount; i++) {
      result = 31 * result + getWindow(i, window).hashCode();
    }
    int periodCount = getPeriodCount();
    result = 31 * result + periodCount;
    for (int i = 0; i < periodCount; i++) {
      result = 31 * result + getPeriod(i, period, /* setIds= */ true).hashCode();
    }
    int windowIndex = getFirstWindowIndex(/* shuffleModeEnabled= */ true);
    // Ends when mode 0 returns -1 after the last window; an empty timeline starts at -1 and adds
    // nothing.
    while (windowIndex != -1) {
      result = 31 * result + windowIndex;
      windowIndex = getNextWindowIndex(windowIndex, 0, /* shuffleModeEnabled= */ true);
    }
    return result;
  }

}
