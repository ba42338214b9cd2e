/*
 * The calls the presenter can make on the extract panel. They cover time and position updates,
 * trim progress, the video view's size and visibility, volume, the audio clip and going back to
 * the editor.
 */
package unnamed;

import android.view.View;

/** The extract panel (VideoCutFragment) as its presenter, VideoTrimPresenter, tells it. */
public interface PlayerView extends BaseView3 {
    boolean isAudioChecked();

    View getTrimContainer();

    void setAudioToggleVisible(boolean visible);

    void setCurrentTime(long timeUs);

    void updatePosition(long position, int index, long total);

    void updateLeftProgress(float fraction);

    void updateRightProgress(float fraction);

    void setVideoViewVisible(boolean visible);

    void updateProgress(float progress);

    void onVolumeChanged(int volume, String info);

    void resizeVideoView(int width, int height);

    void setStartState(boolean isStart);

    void setAudioClip(AudioClip audio);

    void returnToEditor();

    void setBackButtonEnabled(boolean enabled);
}
