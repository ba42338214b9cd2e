/*
 * Single-method callback that takes an ImageView and two float arguments.
 */
package unnamed;

import android.widget.ImageView;

public interface ImageZoomCallback {
    void setZoomAt(ImageView imageView, float f, float f2);
}
