/*
 * Rounds a bitmap's corners by painting it through a clamped shader into a new ARGB_8888 bitmap of
 * the same size, with the corner radius fixed at construction in pixels. The image loader calls
 * transform, which delegates to roundCorners, and getId.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class RoundedCornersTransformation implements ImageLoader.Transformation {
    /**
     * Corner radius in pixels, already scaled by display density.
     */
    private float radius = 0;

    public RoundedCornersTransformation(Context context, int radius) {
        // Scales the given radius by the system display density, e.g. 8 at density 2.0 gives 16
        // px.
        this.radius = radius * Resources.getSystem().getDisplayMetrics().density;
    }

    private Bitmap roundCorners(Bitmap source) {
        if (source == null) return null;

        // The output always matches the source size.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP in both directions is safe here because the rectangle drawn never extends past the
        // source bounds.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        return result;
    }

    /**
     * The requested outWidth and outHeight are not applied; the result keeps the source
     * dimensions.
     */
    @Override public Bitmap transform(Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(toTransform);
    }

    @Override public String getId() {
        // Id is the class name plus the rounded pixel radius, e.g. 16.0 gives a suffix of "16".
        return getClass().getName() + Math.round(radius);
    }
}
