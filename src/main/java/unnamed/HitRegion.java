/*
 * Public, mutable record of one hit target; contains() tests a point against touchArea only and is
 * false whenever touchArea is null.
 */
package unnamed;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class HitRegion {
    public int index;
    public RectF bounds;
    public float[] points;
    public RectF touchArea;
    public Drawable icon;

    public boolean contains(float x, float y) {
        return touchArea != null && touchArea.contains(x, y);
    }
}
