package unnamed;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** A transition marker on the clip strip: between which clips, where it is drawn and where it is tapped. */
class Marker {
    int index = -1;
    float[] points;
    RectF bounds;
    RectF touchArea;
    Drawable icon;

    boolean contains(float x, float y) {
        return (touchArea != null && touchArea.contains(x, y)) || (bounds != null && bounds.contains(x, y));
    }
}
