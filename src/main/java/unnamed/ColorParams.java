/*
 * Stores a clip's filter choice, which Gson writes and reads under the keys FP_1 to FP_5, so
 * fields can be renamed freely but a changed key stops text already written from being read.
 * Setters change the object in place, and clone returns a shallow copy that shares its immutable
 * Strings.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The filter chosen for a clip: its id and name in the filter list, its strength, the lookup
 * texture it draws with (a path, null for the filters drawn by shader only) and whether it is a
 * locked (paid) filter.
 */
public class ColorParams implements Cloneable {
    @SerializedName("FP_1")
    private int filterId;
    @SerializedName("FP_2")
    private String name;
    /**
     * Neither constructor sets it, so every new instance starts at 1.
     */
    @SerializedName("FP_3")
    private float intensity = 1f;
    @SerializedName("FP_4")
    private String texture;
    @SerializedName("FP_5")
    private boolean locked;

    public ColorParams() {
    }

    public ColorParams(int filterId, String name, String texture) {
        this.filterId = filterId;
        this.name = name;
        this.texture = texture;
    }

    /**
     * Only the id and texture decide: id 0 with a null texture is default whatever its name,
     * intensity or lock flag.
     */
    public boolean isDefault() {
        return filterId == 0 && texture == null;
    }

    public boolean isEmpty() {
        return isDefault();
    }

    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public String getTexture() {
        return texture;
    }

    public void setTexture(String texture) {
        this.texture = texture;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ColorParams)) return false;
        ColorParams that = (ColorParams) o;
        // Name and locked are left out, so two filters that differ only there are equal;
        // Float.compare keeps NaN equal to itself, matching the boxed Float hashed below.
        return filterId == that.filterId && Float.compare(that.intensity, intensity) == 0
                && Objects.equals(texture, that.texture);
    }

    @Override
    public int hashCode() {
        return Objects.hash(filterId, intensity, texture);
    }
}
