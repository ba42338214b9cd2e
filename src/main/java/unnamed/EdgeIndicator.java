package unnamed;

import android.graphics.drawable.Drawable;

/** The mark at the start or end edge of a track's clips, inset by a padding. */
public class EdgeIndicator {
    private final Drawable drawable;
    private final int padding;

    public EdgeIndicator(Drawable drawable, int padding) {
        this.drawable = drawable;
        this.padding = padding;
    }
}
