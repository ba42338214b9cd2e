/*
 * Holds one shared, fully transparent drawable for placeholder use.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class PlaceholderDrawables {
    public static final Drawable transparentDrawable = new ColorDrawable(0x00000000);
}
