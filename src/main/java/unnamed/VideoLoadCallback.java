/*
 * Forwards each VideoInfoLoader.LoadListener2 callback to a hook: onStart goes to onLoadStarted,
 * onPrepared to onInfoLoaded, onLoaded to onLoadSucceeded and onError to onLoadFailed, each with
 * its argument passed through. Subclasses must write only the success and failure hooks, because
 * the other two default to doing nothing.
 */
package unnamed;

import android.content.Context;

import com.milelia.screenrecorder.ijkplayer.videoengine.VideoFileInfo;

/** A VideoInfoLoader listener in the playlist's words; loading a file it can't read ends in onLoadFailed. */
public abstract class VideoLoadCallback implements VideoInfoLoader.LoadListener2 {
    protected final Context context;

    public VideoLoadCallback(Context context) {
        this.context = context;
    }

    public void onLoadStarted() {
    }

    public void onInfoLoaded(MediaItem item) {
    }

    public abstract void onLoadSucceeded(MediaItem item);

    public abstract void onLoadFailed(int code);

    @Override
    public void onStart() {
        onLoadStarted();
    }

    @Override
    public boolean onFileInfo(VideoFileInfo info) {
        // Any non-null file info is accepted; a null one answers false.
        return info != null;
    }

    @Override
    public void onPrepared(MediaItem item) {
        onInfoLoaded(item);
    }

    @Override
    public void onLoaded(MediaItem item) {
        onLoadSucceeded(item);
    }

    @Override
    public void onError(int code) {
        onLoadFailed(code);
    }
}
