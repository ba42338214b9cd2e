package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawing session of the brush over the screen: the strokes drawn so far (one per touch down to
 * up), each with the color and width it was drawn with, or as an eraser.
 */
public class AudioSession extends BaseGraphicsItem {

    private static final class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private Stroke current;
    private int color = Color.RED;
    private float size = 10f;
    private boolean eraser;
    private boolean started;
    private float lastX;
    private float lastY;

    public AudioSession() {
        super();
    }

    /** Ready to draw on a canvas of the session's width and height. */
    public void prepare() {
        strokes.clear();
        current = null;
    }

    public void start() {
        started = true;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setSize(float size) {
        this.size = size;
    }

    /** true: the next strokes erase what is under them. */
    public void setFlag(boolean eraser) {
        this.eraser = eraser;
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(size);
        if (eraser) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setColor(color);
        }
        return paint;
    }

    public void onTouchDown(float x, float y) {
        current = new Stroke(newPaint());
        current.path.moveTo(x, y);
        strokes.add(current);
        lastX = x;
        lastY = y;
    }

    public void onTouchMove(float x, float y) {
        if (current == null) {
            onTouchDown(x, y);
            return;
        }
        current.path.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f);
        lastX = x;
        lastY = y;
    }

    public void onTouchUp(float x, float y) {
        if (current != null) {
            current.path.lineTo(x, y);
            current = null;
        }
    }

    public void draw(Canvas canvas) {
        if (strokes.isEmpty()) {
            return;
        }
        int layer = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        canvas.restoreToCount(layer);
    }

    /** Draws the strokes onto the bitmap (the brush's strokes kept in the saved image). */
    public void applyTo(Bitmap bitmap) {
        if (bitmap != null && bitmap.isMutable()) {
            draw(new Canvas(bitmap));
        }
    }

    public void clear() {
        strokes.clear();
        current = null;
    }

    /** -1 when nothing is drawn, else the number of strokes. */
    public int getState() {
        return strokes.isEmpty() ? -1 : strokes.size();
    }

    public boolean isLocked() {
        return locked;
    }

    /** Whether the session is drawing (started and showing). */
    public boolean isEnabled() {
        return started && visible;
    }
}
