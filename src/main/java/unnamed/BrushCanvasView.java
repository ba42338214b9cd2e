/*
 * Keeps each stroke as a path in view coordinates and draws the image stretched over the whole
 * view with the strokes on top. Touch code builds strokes through startStroke, extendStroke and
 * endStroke. process later replays the same paths onto the full-size image, scaled by the ratio of
 * the image size to the view size.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The brush screen's canvas: shows the image fitted to the view and the strokes drawn on it; as a
 * {@link BitmapProcessor} it draws the strokes onto the saved image at the image's size.
 */
public class BrushCanvasView extends View implements BitmapProcessor {

    /**
     * Holds every stroke, including the one still being drawn, which current also points at.
     */
    private final List<Path> strokes = new ArrayList<>();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF destination = new RectF();
    private Bitmap bitmap;
    private Path current;

    public BrushCanvasView(Context context) {
        super(context);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setColor(Color.RED);
        // The line is 12 dp wide, turned into pixels with the screen density.
        strokePaint.setStrokeWidth(12 * context.getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** A stroke starts at the point (view coordinates). */
    public void startStroke(float x, float y) {
        current = new Path();
        current.moveTo(x, y);
        // The path joins the list at once, so it is drawn while it grows.
        strokes.add(current);
        invalidate();
    }

    public void extendStroke(float x, float y) {
        if (current == null) {
            // A move with no started stroke begins a new stroke at that point.
            startStroke(x, y);
            return;
        }
        current.lineTo(x, y);
        invalidate();
    }

    public void endStroke() {
        current = null;
    }

    public boolean hasEdits() {
        return !strokes.isEmpty();
    }

    /**
     * Drops the strokes and the bitmap reference; the bitmap itself isn't recycled here.
     */
    public void release() {
        strokes.clear();
        current = null;
        bitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {
            destination.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bitmap, null, destination, bitmapPaint);
        }
        for (Path stroke : strokes) {
            canvas.drawPath(stroke, strokePaint);
        }
    }

    /**
     * This also overrides View.isEnabled, so the view reports itself enabled only while it holds
     * strokes.
     */
    @Override
    public boolean isEnabled() {
        return hasEdits();
    }

    /** Draws the strokes onto the bitmap, scaled from this view's size to the bitmap's. */
    @Override
    public Bitmap process(Bitmap target) {
        if (target == null || getWidth() <= 0 || getHeight() <= 0) {
            return target;
        }
        // An immutable bitmap is drawn on as an ARGB_8888 copy, and that copy is returned in its
        // place.
        Bitmap out = target.isMutable() ? target : target.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        float sx = (float) out.getWidth() / getWidth();
        float sy = (float) out.getHeight() / getHeight();
        Matrix scale = new Matrix();
        scale.setScale(sx, sy);
        Paint paint = new Paint(strokePaint);
        // Scales the line width by the larger ratio. For example, a 540x960 view over a 1080x1920
        // image gives 2, so a 12 px line becomes 24 px.
        paint.setStrokeWidth(strokePaint.getStrokeWidth() * Math.max(sx, sy));
        for (Path stroke : strokes) {
            Path scaled = new Path(stroke);
            scaled.transform(scale);
            canvas.drawPath(scaled, paint);
        }
        return out;
    }
}
