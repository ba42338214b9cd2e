package unnamed;

import android.view.View;

/**
 * View side of VideoPlayerPresenter (a fragment hosting the player).
 */
public interface PlayerView2 extends ItemListBase<VideoPlayerPresenter>, HostFragment<VideoPlayerPresenter> {

    /** Whether the fragment is resumed (a Fragment's own isResumed()). */
    boolean isResumed();

    View getPlayerView();

    void setFullscreen(boolean fullscreen);

    void setControllerVisible(boolean value);

    void setVideoSize(int width, int height);

    void showError(int code, String error);

}
