/*
 * Gson-mapped settings of one track, stored under the short keys WI_0 to WI_10, with copyFrom to
 * take over another instance's values.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TrackSettings {

    @SerializedName("WI_0")
    public int index;

    @SerializedName("WI_1")
    public String filePath;

    @SerializedName("WI_2")
    public int rotation;

    @SerializedName("WI_3")
    public long startTime;

    @SerializedName("WI_4")
    public long endTime;

    @SerializedName("WI_5")
    public float[] samples;

    @SerializedName("WI_6")
    public float speed = 1.0f;

    @SerializedName("WI_7")
    public FrameState filter;

    @SerializedName("WI_8")
    public float frameInterval = 14.285714f;

    @SerializedName("WI_9")
    public List<String> tags = new ArrayList<>();

    /**
     * The TreeMap keeps keyframes sorted by ascending Long key.
     */
    @SerializedName("WI_10")
    public Map<Long, Keyframe2> keyframes = new TreeMap<>(Long::compareTo);

    public void copyFrom(TrackSettings other) {
        this.index = other.index;
        this.filePath = other.filePath;
        this.rotation = other.rotation;
        this.startTime = other.startTime;
        this.endTime = other.endTime;
        this.speed = other.speed;
        // The samples array and the filter object are shared with other, not duplicated.
        this.samples = other.samples;

        this.filter = other.filter;

        this.frameInterval = other.frameInterval;

        // Tags are appended, so existing ones stay: [a] copying [b] gives [a, b].
        this.tags.addAll(other.tags);

        // A fresh TreeMap no longer shares the map with other, though the Keyframe2 values
        // themselves are still shared.
        this.keyframes = new TreeMap<>();
        this.keyframes.putAll(other.keyframes);
    }
}
