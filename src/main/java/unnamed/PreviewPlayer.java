/*
 * Wraps an ImageLoaderImpl that loads thumbnails into image views at one square size fixed when it
 * is built. The other methods forward to the loader's cache and work controls.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

public class PreviewPlayer {

    private static final String logTag = StringDecoder2.decode("", "");

    public static final String settingsKey = StringDecoder2.decode("", "");

    public static final String fallbackKey = StringDecoder2.decode("", "");

    private ImageLoader2 player;

    private int size;

    public PreviewPlayer(Context ctx) {
        // The size comes from ThumbnailSizer for this context.
        this(ctx, StringDecoder2.decode("", ""), ThumbnailSizer.getSize(ctx));
    }

    public void stop() {
        player.clearCache();
    }

    /**
     * Logs, then clears the loader's cache, just as stop does.
     */
    public void restart() {
        Logger.debug(logTag, StringDecoder2.decode("", ""));
        stop();
    }

    public void pause() {
        player.stopCacheWork();
    }

    public void display(MediaItem3 uri, ImageView piv, int height, int width) {
        player.loadImage(uri, piv, size, size);
    }

    /**
     * Each flag goes straight to the loader: mute to setExitTasksEarly, repeat to setPauseWork.
     */
    public void setMuted(boolean mute) {
        player.setExitTasksEarly(mute);
    }

    public void setRepeat(boolean repeat) {
        player.setPauseWork(repeat);
    }

    public PreviewPlayer(Context ctx, String uri, int height) {
        size = height;
        player = new ImageLoaderImpl(ctx);
        // Fade-in is turned off, and a loading placeholder is shown until the image arrives.
        player.setFadeInEnabled(false);

        player.setLoadingImage(ColorIds2.LOADING);
    }
}
