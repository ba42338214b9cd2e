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
    if (segment1 == null || segment2 == null) {
      return false;
    }
    if ((segment1.isBlank() || segment1.isImage()) && (segment2.isBlank() || segment2.isImage())) {
      return segment1.getStartTime() == segment2.getStartTime()
          && segment1.getEndTime() == segment2.getEndTime()
          && segment1.getDuration() == segment2.getDuration();
    }
    return true;
  }

  private int currentProgress() {
    return (int)
        (seekMicros <= TimeUnit.SECONDS.toMicros(10)
            ? timeMapper.toProgress(seekMicros)
            : timeMapper.toProgress(TimeUnit.SECONDS.toMicros(5)));
  }

  public void setSeekProgress(int progress) {
    seekMicros = (long) timeMapper.toValue(progress);
  }

  public long progressToMicros(int progress) {
    return (long) timeMapper.toValue(progress);
  }

  private MediaItem findSelectedSegment() {
    MediaItem segment = null;
    for (MediaItem s : clipManager.getClips()) {
      if (s.isImage()) {
        segment = s;
      }
    }
    return segment;
  }

  public boolean applyTrim() {
    MediaItem segment = getCurrentClip();
    if (segment == null) {
      return false;
    }
    final int curIndex = getCurrentIndex();
    MediaItem lastSelected = findSelectedSegment();
    for (int i = 0, c = clipManager.getClipCount(); i < c; i++) {
      segment = clipManager.getClip(i);
      if (segment.isImage()) {
        clipManager.updateClipDuration(segment, 0, seekMicros, lastSelected == segment);
      }
    }
    setEditingIndex(curIndex);
    refreshClips(Collections.singletonList(curIndex));
    long time = getClampedPosition();
    seekTo(curIndex, time, true, true);
    view.removeFragment(DurationFragment.class);
    view.setSelectedClip(curIndex, time);
    view.setTotalDuration(clipManager.getTotalDuration());
    finishEditing(true);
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
    MediaItem segment = getCurrentClip();
    if (segment == null) {
      return;
    }
    if (viewState == null) {
      seekMicros = segment.getDuration();
    }
    switchToClip(clipManager.indexOf(segment));
    Renderer.requestRender();
    view.setProgress(currentProgress());
    view.setApplyAllVisible(clipManager.getItemCount() > 1);

    ThreadUtils.postDelayed(new Runnable() {
      @Override
      public void run() {
        ((DurationView) view).setControlsVisible(true);
        ((DurationView) view).setRangeHintVisible(seekMicros <= TimeUnit.SECONDS.toMicros(10));
        ((DurationView) view).setOverRangeHintVisible(seekMicros > TimeUnit.SECONDS.toMicros(10));
      }
    }, 60);
  }

  @Override
  public void onRestoreInstanceState(Bundle bundle) {
    super.onRestoreInstanceState(bundle);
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
    MediaItem media = getCurrentClip();
    if (media == null) {
      return false;
    }

    final int curIndex = clipManager.indexOf(media);
    setEditingIndex(curIndex);
    final long timeClip = media.getDuration();

    if (Math.abs(timeClip - seekMicros) > 0) {
      clipManager.updateClipDuration(media, 0, seekMicros, true);
      refreshRange(curIndex - 1, curIndex + 1);
    }
    long time = getClampedPosition();
    long clipPosition = toClipPosition(curIndex, time);
    seekTo(curIndex, time, true, true);
    view.removeFragment(DurationFragment.class);
    view.setSelectedClip(curIndex, time);
    view.setTotalDuration(clipManager.getTotalDuration());
    view.setCurrentPosition(clipPosition);
    AppPreferences.setSyncTime(context, seekMicros);
    finishEditing(false);
    return true;
  }

  @Override
  public void onFrame(int frametype, int frame, int pts, int iframetype) {
    super.onFrame(frametype, frame, pts, iframetype);
    switch (frametype) {
      case 2:
        {
          view.setPlayIcon(DrawableIds4.ic_play);
          break;
        }
      case 3:
        {
          view.setPlayIcon(DrawableIds4.ic_pause);
          break;
        }
      case 4:
        {
          view.setPlayIcon(DrawableIds4.ic_play);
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
    super.hasOverlay();
    restoreClip(getCurrentIndex());
    return true;
  }
}
