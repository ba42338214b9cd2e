package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** Told when PictureLoader has a picture (or its placeholder) for a view; does nothing unless overridden. */
public class ImageCallback {
    public void onImageLoaded(Object model, ImageView targetView, BitmapDrawable drawable) {
    }

    public void onImagePlaceholder(Object model, ImageView targetView, BitmapDrawable placeholder) {
    }
}
