/*
 * Runs a duration editor for timeline clips, holding the chosen duration as seekMicros and
 * converting it to and from seek-bar progress through SeekBarScale. On creation, seekMicros comes
 * from the current item, or is kept when view state exists; it is saved to and restored from a
 * Bundle. applyTrim and isGestureEnabled write seekMicros into timeline items, reload and seek the
 * player, and refresh the host. Frame events change the host's play/pause drawable.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.milelia.screenrecorder.video.fragment.video.DurationFragment;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class TrimPresenter extends BasePlaybackPresenter<DurationView> {

  private final String tag = StringDecoder2.decode("", "");
  private SeekBarScale timeMapper;
  private long seekMicros;

  public TrimPresenter(DurationView view) {
    super(view);
    // Built from 10 s and 5 s in microseconds (10,000,000 and 5,000,000) plus two float factors;
    // toProgress and toValue below both go through this mapper.
    timeMapper =
        new SeekBarScale(
            TimeUnit.SECONDS.toMicros(10),
            TimeUnit.SECONDS.toMicros(5),
            (float) 1e5,
            100f);
  }

  @Override
  protected int getUnsetIndex() {
    return ActionType.DURATION;
  }

  @Override
  protected boolean isSameSegment(VideoClip segment1, VideoClip segment2) {
    // A missing segment never matches.
    if (segment1 == null || segment2 == null) {
      return false;
    }
    // Times are compared only when both segments are blank or image clips; any other non-null pair
    // counts as the same. For example, an image clip and a blank clip both spanning 0–3 s with
    // equal durations match.
    if ((segment1.isBlank() || segment1.isImage()) && (segment2.isBlank() || segment2.isImage())) {
      return segment1.getStartTime() == segment2.getStartTime()
          && segment1.getEndTime() == segment2.getEndTime()
          && segment1.getDuration() == segment2.getDuration();
    }
    return true;
  }

  private int currentProgress() {
    // Durations above 10 s do not map directly: 12,000,000 µs shows the progress for 5,000,000 µs
    // instead.
    return (int)
        (seekMicros <= TimeUnit.SECONDS.toMicros(10)
            ? timeMapper.toProgress(seekMicros)
            : timeMapper.toProgress(TimeUnit.SECONDS.toMicros(5)));
  }

  public void setSeekProgress(int progress) {
    // The mapped value is truncated toward zero when cast to long.
    seekMicros = (long) timeMapper.toValue(progress);
  }

  public long progressToMicros(int progress) {
    return (long) timeMapper.toValue(progress);
  }

  private MediaItem findSelectedSegment() {
    // Returns the last image item in timeline order, or null if there is none.
    MediaItem segment = null;
    for (MediaItem s : timeline.getItems()) {
      if (s.isImage()) {
        segment = s;
      }
    }
    return segment;
  }

  public boolean applyTrim() {
    MediaItem segment = getCurrentItem();
    if (segment == null) {
      return false;
    }
    final int curIndex = getCurrentIndex();
    MediaItem lastSelected = findSelectedSegment();
    for (int i = 0, c = timeline.size(); i < c; i++) {
      segment = timeline.getItem(i);
      if (segment.isImage()) {
        // Every image item gets the range 0..seekMicros; the final flag is true only for the last
        // image item found above.
        timeline.updateItem(segment, 0, seekMicros, lastSelected == segment);
      }
    }
    // Writes back the index captured before the updates, so the reload and seek that follow target
    // the same clip.
    currentIndex = curIndex;
    reloadSegments(Collections.singletonList(curIndex));
    long time = getClampedPosition();
    seekTo(curIndex, time, true, true);
    host.removeFragment(DurationFragment.class);
    host.setClipPosition(curIndex, time);
    host.setTotalDuration(timeline.getTotalDuration());
    notifySegmentChange(true);
    return true;
  }

  @Override
  public String getTag() {
    return tag;
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onCreateWithIntent(Intent intent, Bundle savedInstanceState, Bundle viewState) {
    super.onCreateWithIntent(intent, savedInstanceState, viewState);
    MediaItem segment = getCurrentItem();
    if (segment == null) {
      return;
    }
    // A fresh start takes the clip's own duration; when view state exists, seekMicros keeps its
    // current value.
    if (viewState == null) {
      seekMicros = segment.getDuration();
    }
    switchToClip(timeline.indexOfItem(segment));
    player.reset();
    host.setProgress(currentProgress());
    // Play state is true only when the timeline has more than one item.
    host.setPlayState(timeline.size() > 1);

    // Runs after a 60 ms delay. A 12 s duration hides the seek bar and forces the seek text on; 10
    // s or less shows the bar instead.
    ThreadUtils.postDelayed(new Runnable() {
      @Override
      public void run() {
        ((DurationView) host).setControlsVisible(true);
        ((DurationView) host).setSeekBarVisible(seekMicros <= TimeUnit.SECONDS.toMicros(10));
        ((DurationView) host).setAlwaysShowSeekText(seekMicros > TimeUnit.SECONDS.toMicros(10));
      }
    }, 60);
  }

  @Override
  public void onRestoreInstanceState(Bundle bundle) {
    super.onRestoreInstanceState(bundle);
    // Falls back to 5 s (5,000,000 µs) when the key is absent; it uses the same key that
    // onSaveInstanceState writes.
    seekMicros = bundle.getLong(StringDecoder2.decode("", ""), TimeUnit.SECONDS.toMicros(5));
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putLong(StringDecoder2.decode("", ""), seekMicros);
  }

  @Override
  public boolean isGestureEnabled() {
    super.isGestureEnabled();
    MediaItem media = getCurrentItem();
    if (media == null) {
      return false;
    }

    final int curIndex = timeline.indexOfItem(media);
    currentIndex = curIndex;
    final long timeClip = media.getDuration();

    // The item is rewritten only when its duration differs from seekMicros.
    if (Math.abs(timeClip - seekMicros) > 0) {
      timeline.updateItem(media, 0, seekMicros, true);
    }
    reloadSegments(Collections.singletonList(curIndex));
    long time = getClampedPosition();
    // Converts the clamped timeline time into a position within this segment, which is passed to
    // the host below.
    long clipPosition = toSegmentPosition(curIndex, time);
    seekTo(curIndex, time, true, true);
    host.removeFragment(DurationFragment.class);
    host.setClipPosition(curIndex, time);
    host.setTotalDuration(timeline.getTotalDuration());
    host.setCurrentPosition(clipPosition);
    // Persists the chosen duration. This path notifies with false, whereas applyTrim notifies with
    // true.
    AppPreferences.setSyncTime(appContext, seekMicros);
    notifySegmentChange(false);
    return true;
  }

  @Override
  public void onFrame(int frametype, int frame, int pts, int iframetype) {
    super.onFrame(frametype, frame, pts, iframetype);
    // Frame types 2 and 4 pass the play drawable and type 3 the pause drawable; any other type
    // leaves the host unchanged.
    switch (frametype) {
      case 2:
        {
          host.onProgressUpdated(DrawableIds4.ic_play);
          break;
        }
      case 3:
        {
          host.onProgressUpdated(DrawableIds4.ic_pause);
          break;
        }
      case 4:
        {
          host.onProgressUpdated(DrawableIds4.ic_play);
          break;
        }
      default:
        {
          break;
        }
    }
  }

  @Override
  public boolean hasOverlay() {
    // Whatever the superclass returns, this refreshes the current segment and returns true.
    super.hasOverlay();
    updateSegment(getCurrentIndex());
    return true;
  }
}
