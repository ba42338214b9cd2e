package unnamed;

import android.graphics.Rect;

import com.canhub.cropper.CropImageView;

/** The crop the user set on the crop view: its edges as fractions of the image, and the turn. */
public class CropBounds {

    public final float x;
    public final float y;
    public final float right;
    public final float bottom;
    public final int rotation;

    public CropBounds(float x, float y, float right, float bottom, int rotation) {
        this.x = x;
        this.y = y;
        this.right = right;
        this.bottom = bottom;
        this.rotation = rotation;
    }

    /** The view's crop rectangle over its whole image; null while it shows no image. */
    public static CropBounds of(CropImageView view) {
        Rect crop = view.getCropRect();
        Rect whole = view.getWholeImageRect();
        if (crop == null || whole == null || whole.width() <= 0 || whole.height() <= 0) {
            return null;
        }
        float w = whole.width();
        float h = whole.height();
        return new CropBounds((crop.left - whole.left) / w, (crop.top - whole.top) / h,
                (crop.right - whole.left) / w, (crop.bottom - whole.top) / h, view.getRotatedDegrees());
    }
}
