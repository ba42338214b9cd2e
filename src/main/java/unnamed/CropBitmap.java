package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.canhub.cropper.CropImageView;

import java.util.List;

/**
 * The image shown in the crop view and the size it was laid out for; puts it in the view with a
 * ratio choice and a starting crop rectangle (given in the laid-out size).
 */
public class CropBitmap {

    private final Bitmap bitmap;
    private final int width;
    private final int height;

    public CropBitmap(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    public void applyTo(CropImageView view, List<CropOption> options, int ratio, RectF cropRect) {
        view.setImageBitmap(bitmap);
        applyRatio(view, options, ratio);
        if (cropRect != null && bitmap != null && width > 0 && height > 0) {
            float sx = (float) bitmap.getWidth() / width;
            float sy = (float) bitmap.getHeight() / height;
            view.setCropRect(new Rect(Math.round(cropRect.left * sx), Math.round(cropRect.top * sy),
                    Math.round(cropRect.right * sx), Math.round(cropRect.bottom * sy)));
        }
    }

    /** Fixes the crop to the aspect of the choice with that code; free when it has none. */
    public static void applyRatio(CropImageView view, List<CropOption> options, int ratio) {
        float aspect = 0f;
        if (options != null) {
            for (CropOption option : options) {
                if (option != null && option.getRatio() == ratio) {
                    aspect = option.getAspect();
                    break;
                }
            }
        }
        if (aspect <= 0f) {
            view.clearAspectRatio();
        } else {
            view.setAspectRatio(Math.round(aspect * 1000), 1000);
            view.setFixedAspectRatio(true);
        }
    }
}
