package unnamed;

import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The crop of a clip: a rectangle in the source frame, in fractions (0..1) of its width and height,
 * the crop ratio the user chose and the aspect ratio of the cropped frame.
 */
public class CropSettings implements Cloneable {
    @SerializedName("CP_1")
    public float left = 0f;
    @SerializedName("CP_2")
    public float top = 0f;
    @SerializedName("CP_3")
    public float right = 1f;
    @SerializedName("CP_4")
    public float bottom = 1f;
    @SerializedName("CP_5")
    public float aspectRatio = -1f;
    @SerializedName("CP_6")
    public int ratio = -1;

    public CropSettings() {
    }

    public CropSettings(float left, float top, float right, float bottom, int ratio) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.ratio = ratio;
    }

    /** True when a crop other than the whole frame is set. */
    public boolean isCropped() {
        return left > 0f || top > 0f || right < 1f || bottom < 1f;
    }

    public boolean isValid() {
        return isCropped() && aspectRatio > 0f;
    }

    public boolean isDefault() {
        return !isCropped();
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void set(CropSettings other) {
        if (other == null) {
            reset();
            return;
        }
        left = other.left;
        top = other.top;
        right = other.right;
        bottom = other.bottom;
        aspectRatio = other.aspectRatio;
        ratio = other.ratio;
    }

    public void reset() {
        left = 0f;
        top = 0f;
        right = 1f;
        bottom = 1f;
        aspectRatio = -1f;
        ratio = -1;
    }

    /** Swaps the crop left/right, for a clip that was flipped horizontally. */
    public void update() {
        float l = 1f - right;
        right = 1f - left;
        left = l;
    }

    /** The crop in pixels of a frame of the given size. */
    public RectF getCropRect(int width, int height) {
        return new RectF(left * width, top * height, right * width, bottom * height);
    }

    /** Width over height of the cropped part of a frame of the given size. */
    public float calculateRatio(int width, int height) {
        float w = (right - left) * width;
        float h = (bottom - top) * height;
        if (h <= 0f) {
            return 1f;
        }
        return w / h;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CropSettings)) return false;
        CropSettings that = (CropSettings) o;
        return Float.compare(that.left, left) == 0 && Float.compare(that.top, top) == 0
                && Float.compare(that.right, right) == 0 && Float.compare(that.bottom, bottom) == 0
                && ratio == that.ratio;
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, top, right, bottom, ratio);
    }
}
