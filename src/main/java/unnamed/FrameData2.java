package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The effect shown at a moment of the video: which effect ({@code key}, with its label text), whether it
 * is on, and where the playhead is in it (all times in seconds).
 */
public class FrameData2 implements Cloneable {
    /** No effect. */
    public static final FrameData2 EMPTY = new FrameData2();
    public static final FrameData2 DEFAULT = EMPTY;

    @SerializedName("FD_1")
    private String key;
    @SerializedName("FD_2")
    private String text;
    @SerializedName("FD_3")
    private boolean enabled;
    /** The effect's parameters as a project converted from an older version has them (EffectConfigStore). */
    @SerializedName("FD_4")
    private int id;
    @SerializedName("FD_5")
    private float speed;
    @SerializedName("FD_6")
    private float amount;
    @SerializedName("FD_7")
    private boolean colored;
    @SerializedName("FD_8")
    private float scale;
    private transient float frameTime;
    private transient float elapsed;
    private transient float progress;
    private transient float offset;
    private transient float remaining;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** True when there is no effect to show. */
    public boolean isEmpty() {
        return !enabled || key == null;
    }

    public float getFrameTime() {
        return frameTime;
    }

    public void setFrameTime(float frameTime) {
        this.frameTime = frameTime;
    }

    public float getElapsed() {
        return elapsed;
    }

    public void setElapsed(float elapsed) {
        this.elapsed = elapsed;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public float getRemaining() {
        return remaining;
    }

    public void setRemaining(float remaining) {
        this.remaining = remaining;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setColor(boolean colored) {
        this.colored = colored;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** No effect was named (the old project's effect had no id). */
    public boolean isInvalid() {
        return id <= 0;
    }

    /** Takes the effect and the timing of another. */
    public void populate(FrameData2 other) {
        copyFrom(other);
        frameTime = other.frameTime;
        elapsed = other.elapsed;
        progress = other.progress;
        offset = other.offset;
        remaining = other.remaining;
    }

    public void copyFrom(FrameData2 other) {
        if (other == null) {
            clear();
            return;
        }
        key = other.key;
        text = other.text;
        enabled = other.enabled;
        id = other.id;
        speed = other.speed;
        amount = other.amount;
        colored = other.colored;
        scale = other.scale;
    }

    public void clear() {
        key = null;
        text = null;
        enabled = false;
        id = 0;
        speed = 0f;
        amount = 0f;
        colored = false;
        scale = 0f;
        frameTime = 0f;
        elapsed = 0f;
        progress = 0f;
        offset = 0f;
        remaining = 0f;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
