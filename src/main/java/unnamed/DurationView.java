package unnamed;

/** The picture-duration panel (DurationFragment) as its presenter, TrimPresenter, tells it. */
public interface DurationView extends BaseView3 {
    void updateTimelineInfo(long start, int rotate, long duration);

    void updateSeekPosition(long position);

    void onProgressUpdated(int progress);

    void setSeekBarVisible(boolean visible);

    void setPlayState(boolean visible);

    void setAlwaysShowSeekText(boolean visible);

    void setControlsEnabled(boolean enabled);

    void setProgress(int progress);
}
