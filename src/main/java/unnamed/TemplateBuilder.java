/*
 * Holds the style of one text item in fields that Gson saves under short keys, with defaults for a
 * new item: size 24, opaque white fill, full alpha, and line spacing, scale and zoom of 1.
 * copyFrom() and clone() both give the copy its own colour array, so writing into one copy's
 * colours leaves the other alone. width and height are layout results that are not saved and that
 * copyFrom() does not carry. equals() and hashCode() look at only part of the fields.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Objects;

/**
 * The look of a text item: its text and font, its colours (two differing colours make a gradient
 * in {@code gradientDirection}), its outline, its background box and the spacing of its letters
 * and lines.
 */
public class TemplateBuilder implements Cloneable {
    /**
     * The keys are the names in the saved JSON; renaming one makes Gson ignore data saved under
     * the old key, and the field keeps its default.
     */
    @SerializedName("TS_1")
    private String text;
    @SerializedName("TS_2")
    private String fontName;
    @SerializedName("TS_3")
    private int textSize = 24;
    /**
     * ARGB values with the alpha byte first; the two default colours are equal, so a new item
     * shows no gradient.
     */
    @SerializedName("TS_4")
    private int[] colors = new int[]{0xFFFFFFFF, 0xFFFFFFFF};
    @SerializedName("TS_5")
    private int gradientDirection;
    /**
     * 255 is fully opaque on the usual 0–255 alpha scale; nothing here clamps the value.
     */
    @SerializedName("TS_6")
    private int alpha = 255;
    @SerializedName("TS_7")
    private int backgroundMode;
    @SerializedName("TS_8")
    private int backgroundColor = 0xFF000000;
    /**
     * 0 makes the background box invisible until a caller raises it.
     */
    @SerializedName("TS_9")
    private int backgroundAlpha = 0;
    @SerializedName("TS_10")
    private int outlineColor = 0xFF000000;
    @SerializedName("TS_11")
    private float outlineWidth;
    @SerializedName("TS_12")
    private float letterSpacing;
    /**
     * A multiplier; TextRenderer passes it to StaticLayout as the line spacing factor.
     */
    @SerializedName("TS_13")
    private float lineSpacing = 1.0f;
    @SerializedName("TS_14")
    private float extraWidth;
    @SerializedName("TS_15")
    private float textScale = 1.0f;
    @SerializedName("TS_16")
    private int styleValue;
    @SerializedName("TS_17")
    private int zoomIndex = -1;
    @SerializedName("TS_18")
    private float zoom = 1.0f;
    @SerializedName("TS_19")
    private float shadowRadius;
    @SerializedName("TS_20")
    private float shadowDx;
    @SerializedName("TS_21")
    private float shadowDy;
    /**
     * Transient, so Gson neither writes nor reads them; only setSize() fills them.
     */
    private transient float width;
    private transient float height;

    /**
     * A null source is ignored and this style stays unchanged; width and height are not copied.
     */
    public void copyFrom(TemplateBuilder other) {
        if (other == null) {
            return;
        }
        text = other.text;
        fontName = other.fontName;
        textSize = other.textSize;
        // A fresh array, so that writing into one style's colours does not change the other's.
        colors = other.colors == null ? null : other.colors.clone();
        gradientDirection = other.gradientDirection;
        alpha = other.alpha;
        backgroundMode = other.backgroundMode;
        backgroundColor = other.backgroundColor;
        backgroundAlpha = other.backgroundAlpha;
        outlineColor = other.outlineColor;
        outlineWidth = other.outlineWidth;
        letterSpacing = other.letterSpacing;
        lineSpacing = other.lineSpacing;
        extraWidth = other.extraWidth;
        textScale = other.textScale;
        styleValue = other.styleValue;
        zoomIndex = other.zoomIndex;
        zoom = other.zoom;
        shadowRadius = other.shadowRadius;
        shadowDx = other.shadowDx;
        shadowDy = other.shadowDy;
    }

    /** The text's fill colours (two for a gradient). */
    public int[] getTextColors() {
        // Returns the live array, not a copy; writing into it changes this style.
        return colors;
    }

    public int getBorderColor() {
        return outlineColor;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public float getOffsetX() {
        return shadowDx;
    }

    public float getOffsetY() {
        return shadowDy;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int[] getColors() {
        return colors;
    }

    /**
     * Stores the array as given, without copying, so the caller's later writes show through.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public int getGradientDirection() {
        return gradientDirection;
    }

    public void setGradientDirection(int gradientDirection) {
        this.gradientDirection = gradientDirection;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Same value as getAlpha().
     */
    public int getTextAlpha() {
        return alpha;
    }

    public int getBackgroundMode() {
        return backgroundMode;
    }

    public void setBackgroundMode(int backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public void setBackgroundAlpha(int backgroundAlpha) {
        this.backgroundAlpha = backgroundAlpha;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }

    public float getOutlineWidth() {
        return outlineWidth;
    }

    public void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public float getExtraWidth() {
        return extraWidth;
    }

    public float getTextScale() {
        return textScale;
    }

    public int getStyleValue() {
        return styleValue;
    }

    public void setStyleValue(int styleValue) {
        this.styleValue = styleValue;
    }

    public int getZoomIndex() {
        return zoomIndex;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    /** Size of the text's box, as last laid out. */
    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone() copies every field shallowly, transient size included; only the colour
        // array needs its own copy, since the other fields are primitives or immutable Strings.
        TemplateBuilder copy = (TemplateBuilder) super.clone();
        copy.colors = colors == null ? null : colors.clone();
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TemplateBuilder)) return false;
        TemplateBuilder that = (TemplateBuilder) o;
        // Leaves out extraWidth, textScale, styleValue, zoomIndex, zoom, the shadow fields and the
        // size, so two styles that differ only there count as equal. Float.compare treats NaN as
        // equal to NaN and 0.0 as unequal to -0.0.
        return textSize == that.textSize && gradientDirection == that.gradientDirection && alpha == that.alpha
                && backgroundMode == that.backgroundMode && backgroundColor == that.backgroundColor
                && backgroundAlpha == that.backgroundAlpha && outlineColor == that.outlineColor
                && Float.compare(that.outlineWidth, outlineWidth) == 0
                && Float.compare(that.letterSpacing, letterSpacing) == 0
                && Float.compare(that.lineSpacing, lineSpacing) == 0
                && Objects.equals(text, that.text) && Objects.equals(fontName, that.fontName)
                && Arrays.equals(colors, that.colors);
    }

    @Override
    public int hashCode() {
        // Hashes only fields that equals() also compares, so equal styles get equal hashes;
        // Arrays.hashCode follows the array's contents, as Arrays.equals does.
        return Objects.hash(text, fontName, textSize, gradientDirection, alpha, backgroundMode, Arrays.hashCode(colors));
    }
}
