package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/** The cached thumbnail drawable used where the platform does not free bitmaps itself (before Honeycomb). */
public class TrackedBitmapDrawable extends BitmapDrawable {
    public TrackedBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }
}
