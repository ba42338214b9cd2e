package unnamed;

import android.content.Context;

import com.milelia.screenrecorder.ijkplayer.videoengine.VideoFileInfo;

/** Told how loading a clip (from a URI or a file) goes. */
public abstract class ClipLoadCallback implements VideoInfoLoader.LoadListener2 {
    protected final Context context;

    public ClipLoadCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
    }

    /** The file was read; return false to stop loading it. */
    @Override
    public boolean onFileInfo(VideoFileInfo info) {
        return true;
    }

    public abstract void onLoaded(MediaItem item);

    @Override
    public void onError(int code) {
    }
}
