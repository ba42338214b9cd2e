package unnamed;

import com.google.gson.annotations.SerializedName;
import com.milelia.screenrecorder.ijkplayer.videoengine.VideoFileInfo;

/** A source a clip was made from (its file and the speed it was taken at). */
public class ClipTransition {
    @SerializedName("CT_1")
    protected VideoFileInfo fileInfo;
    @SerializedName("CT_2")
    public float speedFactor = 1f;

    public ClipTransition(ClipTransition other) {
        if (other != null) {
            this.fileInfo = other.fileInfo;
            this.speedFactor = other.speedFactor;
        }
    }

    public VideoFileInfo getFileInfo() {
        return fileInfo;
    }
}
