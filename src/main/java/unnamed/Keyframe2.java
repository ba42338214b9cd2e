/*
 * Holds one keyframe as serialisable data: a time, an interpolator id and a map of property
 * values, written by Gson under short field names.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/** A keyframe of an item: its time relative to the item start, its interpolator and the item state there. */
public class Keyframe2 {
    @SerializedName("KF_1")
    private long time;
    @SerializedName("KF_2")
    private int interpolator;
    @SerializedName("KF_3")
    public Map<String, Object> properties = new HashMap<>();

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Returns the same stored time as getTime.
     */
    public long getRelativeTime() {
        return time;
    }

    public int getInterpolator() {
        return interpolator;
    }

    public void setInterpolator(int interpolator) {
        this.interpolator = interpolator;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }

    public Keyframe2 copy() {
        Keyframe2 copy = new Keyframe2();
        copy.time = time;
        copy.interpolator = interpolator;
        // The map is new but its values are shared, so a float array in the copy is the same
        // object as in the original.
        copy.properties = new HashMap<>(properties);
        return copy;
    }
}
