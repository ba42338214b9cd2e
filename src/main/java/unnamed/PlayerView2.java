package unnamed;

import android.view.View;

/**
 * View side, typed to VideoPlayerPresenter through ItemListBase.
 */
public interface PlayerView2 extends ItemListBase<VideoPlayerPresenter> {

    View getPlayerView();

    void setFullscreen(boolean fullscreen);

    void setControllerVisible(boolean value);

    void setVideoSize(int width, int height);

    void showError(int code, String error);

}
