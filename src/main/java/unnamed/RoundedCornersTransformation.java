package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class RoundedCornersTransformation extends tf {
    private float radius = 0;

    public RoundedCornersTransformation(Context context, int radius) {
        super(context);
        // The radius is taken in dp and scaled by the system display density, so 8 at density 2.0
        // becomes 16 px.
        this.radius = radius * Resources.getSystem().getDisplayMetrics().density;
    }

    private Bitmap roundCorners(pf pool, Bitmap source) {
        if (source == null) return null;

        // The pool may return null, and then a new bitmap is allocated. The output always matches
        // the source size.
        Bitmap result = pool.b(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The CLAMP shader fills the rounded rectangle with source pixels at their original
        // positions.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        return result;
    }

    @Override protected Bitmap b(pf pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    @Override public String getId() {
        // The rounded pixel radius is part of the id, so different radii produce different ids.
        return getClass().getName() + Math.round(radius);
    }
}
