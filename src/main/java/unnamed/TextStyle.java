/*
 * Holds mutable public fields describing text and icon appearance, such as sizes, padding,
 * per-item arrays, drawables, colour and typeface. Most fields start at Java defaults; kind starts
 * at -1, visible at true, and each instance gets its own options object.
 */
package unnamed;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class TextStyle {

    public float size;
    public Dimensions layout;
    public int maxLines;
    public float textSize;
    public float spacing;
    public float scale;
    public float alpha;
    public float paddingLeft;
    public float paddingTop;
    public float paddingRight;
    public float[] offsets;
    public float[] sizes;
    public float paddingBottom;
    public float[] widths;
    public float[] heights;
    public Drawable topIcon;
    public Drawable leftIcon;
    public Drawable rightIcon;
    public Drawable[] iconStates;
    public BaseOverlay iconPainter;
    public Drawable startDrawable;
    public Drawable endDrawable;
    public int width;
    public int height;
    public int textColor;
    public float radius;
    public float lineSpacing;
    public Typeface typeface;
    /**
     * -1 matches the first case of nameOf, so a style whose kind was never set still has its own
     * name.
     */
    public int kind = -1;
    /** The fill colour. */
    public int index;
    public boolean visible = true;
    /**
     * Each style gets its own Vec3, so changing one style's options never affects another's.
     */
    public Vec3 options = new Vec3();

    /** The stroke, border, shadow and corner sizes of the slider (the app's Vec3 under the name the layouts use). */
    public static class Vec3 extends unnamed.Vec3 {
    }

    /**
     * Kinds -1 through 3 each have their own case; any other value falls through to the final
     * return.
     */
    public static String nameOf(int kind) {
        switch (kind) {
            case -1: return StringDecoder2.decode("", "");
            case 0: return StringDecoder2.decode("", "");
            case 1: return StringDecoder2.decode("", "");
            case 2: return StringDecoder2.decode("", "");
            case 3: return StringDecoder2.decode("", "");
        }
        return StringDecoder2.decode("", "");
    }

    /**
     * True only when kind is exactly 2.
     */
    public boolean isKindTwo() {
        return kind == 2;
    }
}
