package unnamed;

import android.animation.Animator;

/**
 * The view of the editor's timeline presenters (VideoPlayerPresenter3 and below): the fragment or
 * screen that shows the timeline, the current and total time and the play state. The presenters
 * name some calls otherwise than the views; those are the default methods, each handing on to the
 * view's own method.
 */
public interface BaseView3 extends HostFragment {
    void showErrorDialog(int requestCode, int code, String message);

    void setClipPosition(int clipIndex, long playTime);

    void setClipPositionDisabled(boolean disabled);

    void animateClipPosition(int clipIndex, long playTime, Animator.AnimatorListener listener);

    void updateCurrentTime(long time);

    int getSelectClipIndex();

    void invalidateItemView();

    void updatePlayState(int state);

    void setTotalTime(long totalTime);

    void postPlayEvent(boolean playing);

    void updateClip(int clipIndex, long clipWidth);

    void setButtonsClickable(boolean clickable);

    int getCurrentClipIndex();

    void onError(int errorCode, String message);

    default void setCurrentPosition(long position) {
        updateCurrentTime(position);
    }

    default void setTotalDuration(long duration) {
        setTotalTime(duration);
    }

    default void requestRender() {
        invalidateItemView();
    }

    default void onPlayerStateChanged(int state) {
        updatePlayState(state);
    }

    default void scrollToClip(int clipIndex, long playTime, Animator.AnimatorListener listener) {
        animateClipPosition(clipIndex, playTime, listener);
    }

    default int getSelectedClipIndex() {
        return getSelectClipIndex();
    }

    default int getDefaultClipIndex() {
        return getCurrentClipIndex();
    }

    default void updateSegmentProgress(int clipIndex, long playTime) {
        setClipPosition(clipIndex, playTime);
    }

    default void onSegmentSeek(int clipIndex, long playTime) {
        setClipPosition(clipIndex, playTime);
    }

    default void updatePlaybackProgress(long position, int clipIndex, long playTime) {
        setClipPosition(clipIndex, playTime);
        onTimeChanged(position, clipIndex, playTime);
    }

    /** The play position changed (a panel's hook). */
    default void onTimeChanged(long position, int clipIndex, long playTime) {
    }

    default void updateProgress(long position) {
        updateCurrentTime(position);
    }

    default void updateProgress(long position, int clipIndex, int flags) {
        updateCurrentTime(position);
    }

    default void setControlsVisible(boolean visible) {
        setButtonsClickable(visible);
    }

    default void onClipSelected(int clipIndex, long position) {
        setClipPosition(clipIndex, position);
    }

    default void setPausedState(boolean paused) {
    }

    default void showLoading(boolean visible) {
    }

    default void onPlaybackStarted() {
    }
}
