package unnamed;

import android.content.Context;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;

/**
 * A file the user picked for the editor, with how loading it went: pending until its clip is read,
 * then loaded (clip/item set) or failed. SelectedMediaManager keeps these in picking order.
 */
public class SelectedMedia {
    private static final int STATE_PENDING = 0;
    private static final int STATE_LOADED = 1;
    private static final int STATE_FAILED = 2;

    @SerializedName("SM_1")
    public Uri uri;
    /** 0 video, 1 picture. */
    @SerializedName("SM_2")
    public int mode;
    /** The clip read from the file. */
    @SerializedName("SM_3")
    public MediaItem item;
    /** The clip that goes to the timeline (the same clip as item once loaded). */
    @SerializedName("SM_4")
    public MediaItem clip;
    /** Where playback of the file starts (µs), handed to VideoInfoLoader; negative: its start. */
    @SerializedName("SM_5")
    public long loadParams = -1L;
    @SerializedName("SM_6")
    private int state = STATE_PENDING;
    @SerializedName("SM_7")
    private long lastUsed = System.currentTimeMillis();
    /** The clip checked to be playable now (not kept). */
    public transient MediaItem resolved;

    public boolean matches(Uri other) {
        return uri != null && uri.equals(other);
    }

    /** Picked and not failed. */
    public boolean isEnabled() {
        return state != STATE_FAILED;
    }

    public boolean isPending() {
        return state == STATE_PENDING;
    }

    /** Still waiting for its clip. */
    public boolean isMarked() {
        return state == STATE_PENDING;
    }

    /** Loading it failed. */
    public boolean isFlagged() {
        return state == STATE_FAILED;
    }

    public boolean isLoaded() {
        return state == STATE_LOADED && clip != null;
    }

    public void markFailed() {
        state = STATE_FAILED;
    }

    public void markLoaded(Context context, VideoClip loaded) {
        if (loaded == null) {
            markFailed();
            return;
        }
        item = loaded instanceof MediaItem ? (MediaItem) loaded : new MediaItem(loaded);
        clip = item;
        state = STATE_LOADED;
        touch();
    }

    /** Takes what other learned about the same file. */
    public void merge(SelectedMedia other) {
        if (other == null || other == this) {
            return;
        }
        if (other.isLoaded() || !isLoaded()) {
            item = other.item;
            clip = other.clip;
            state = other.state;
            loadParams = other.loadParams;
        }
        mode = other.mode;
        touch();
    }

    public void touch() {
        lastUsed = System.currentTimeMillis();
    }

    public long getLastUsed() {
        return lastUsed;
    }

    @Override
    public String toString() {
        return "SelectedMedia{uri=" + uri + ", mode=" + mode + ", state=" + state
                + ", path=" + (item != null ? item.getFilePath() : null) + "}";
    }
}
