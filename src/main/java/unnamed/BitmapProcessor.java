package unnamed;

import android.graphics.Bitmap;

/** Extra work on the cropped part of an image before it is saved ({@link BitmapCropper}). */
public interface BitmapProcessor {

    /** Whether there is anything to do. */
    boolean isEnabled();

    /** The processed bitmap: the given one changed, or a new one. */
    Bitmap process(Bitmap bitmap);
}
