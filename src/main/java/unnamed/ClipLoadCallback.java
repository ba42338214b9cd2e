package unnamed;

import android.content.Context;

import com.milelia.screenrecorder.ijkplayer.videoengine.VideoFileInfo;

/** Told how loading a clip (from a URI or a file) goes. */
public abstract class ClipLoadCallback {
    protected final Context context;

    public ClipLoadCallback(Context context) {
        this.context = context;
    }

    public void onStart() {
    }

    /** The file was read; return false to stop loading it. */
    public boolean onFileInfo(VideoFileInfo info) {
        return true;
    }

    public abstract void onLoaded(MediaItem item);

    public void onError(int code) {
    }
}
