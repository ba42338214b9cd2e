package unnamed;

import android.view.TextureView;

import com.milelia.screenrecorder.home.result.video.PlayerController;
import com.milelia.screenrecorder.home.result.video.VideoPlayer;

/**
 * Makes the player of a recording's result screen: the MediaPlayer controller on the screen's texture view.
 */
public final class VideoPlayerFactory {
    private VideoPlayerFactory() {
    }

    public static VideoPlayer create(HostActivity activity, TextureView textureView, String path) {
        return new PlayerController(activity, textureView, path);
    }
}
