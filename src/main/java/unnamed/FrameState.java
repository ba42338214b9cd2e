package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.concurrent.TimeUnit;

/**
 * The animation settings of an item on the timeline: the kinds of its in (first), loop (last) and
 * out (middle) parts as FrameController plays them, one part's duration and the pause between loops
 * (µs), whether the duration follows the item's, and the scale (±2: flipped or not) handed to the renderer.
 * Saved as JSON (PrefsStore) and copied per item.
 */
public class FrameState implements Cloneable {
    @SerializedName("firstPartType")
    public int firstPartType;
    @SerializedName("middlePartType")
    public int middlePartType;
    @SerializedName("lastPartType")
    public int lastPartType;
    @SerializedName("duration")
    public long duration = TimeUnit.MILLISECONDS.toMicros(500);
    @SerializedName("gap")
    public long gap;
    @SerializedName("autoDuration")
    public boolean autoDuration;
    @SerializedName("scaleX")
    public float scaleX = 2f;
    @SerializedName("scaleY")
    public float scaleY = 2f;

    /** The item's content size the animation scales against. */
    @SerializedName("width")
    public float width;
    @SerializedName("height")
    public float height;

    public boolean isAutoDuration() {
        return autoDuration;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
