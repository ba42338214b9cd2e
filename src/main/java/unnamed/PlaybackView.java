package unnamed;

/** The speed panel (RulerFragment) as its presenter, PlaybackSpeedPresenter, tells it. */
public interface PlaybackView extends BaseView3 {
    /** The clip's length at normal speed. */
    void setSourceDuration(long durationUs);

    /** The clip's length at the chosen speed. */
    void setPlaybackDuration(long durationUs);

    void setSpeed(float speed);

    void setMaxSpeed(float speed);

    /** The speed differs from the clip's own (the reset button shows). */
    void setSpeedChanged(boolean changed);

    /** There is more than one clip ("apply to all" shows). */
    void setApplyAllVisible(boolean visible);

    void refreshTimeline();

    void close();
}
