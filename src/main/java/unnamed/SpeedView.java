package unnamed;

import java.util.List;

/** The clip-volume panel (VideoVolumeFragment) as its presenter, PlaybackSpeedPresenter2, tells it. */
public interface SpeedView extends BaseView3 {
    void hidePanel();

    /** There is more than one clip ("apply to all" shows). */
    void setVolumePanelVisible(boolean visible);

    void onPlayingChanged(boolean isStartPlay);

    void onOverlayToggled(boolean isShow);

    void refreshTimeline();

    void updateVolume(VideoClip clip);

    void selectVolumeItem(int position);

    void setVolumeClips(List<VideoClip> clips);

    void setVolumeProgress(float progress);

    void setVolumeText(int percent);

    void setControlsEnabled(boolean enabled);

    void scrollToPosition(int position);

    /** The volume differs from the clip's own (the reset button shows). */
    void setAudioToggleVisible(boolean visible);
}
