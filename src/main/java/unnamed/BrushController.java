/*
 * Turns one-finger touches on the brush canvas into strokes, with points clamped to the laid-out
 * view size. It registers itself as the canvas's touch listener in its constructor and ignores
 * touches until setReady(true) is called. fitSize gives the view size that keeps the image's
 * aspect.
 */
package unnamed;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drives the brush canvas of the brush screen: once the canvas is laid out and ready, one-finger
 * touches draw strokes on it.
 */
public class BrushController implements View.OnTouchListener {

    private final Activity activity;
    private final BrushCanvasView canvasView;
    private Dimensions viewSize;
    private boolean ready;
    private boolean edited;

    public BrushController(Activity activity, BrushCanvasView canvasView) {
        this.activity = activity;
        this.canvasView = canvasView;
        canvasView.setOnTouchListener(this);
    }

    /** The largest size of the image's aspect that fits width x height. */
    public static Dimensions fitSize(int width, int height, int imageWidth, int imageHeight) {
        // Without a usable image size, the whole box is used.
        if (imageWidth <= 0 || imageHeight <= 0) {
            return new Dimensions(width, height);
        }
        float scale = Math.min((float) width / imageWidth, (float) height / imageHeight);
        // For example, a 1080x1500 box and a 4000x3000 image give scale 0.27 and a size of
        // 1080x810; each side is at least 1 px.
        return new Dimensions(Math.max(1, Math.round(imageWidth * scale)), Math.max(1, Math.round(imageHeight * scale)));
    }

    public void setViewSize(Dimensions size) {
        this.viewSize = size;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /** Strokes were drawn through this controller. */
    public boolean hasEdits() {
        return edited;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unhandled, so each event with more than one pointer is
        // passed on.
        if (!ready || activity.isFinishing() || event.getPointerCount() > 1) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (viewSize != null) {
            // Clamping keeps points inside the view, so a stroke dragged past an edge runs along
            // that edge.
            x = Math.max(0, Math.min(viewSize.getWidth(), x));
            y = Math.max(0, Math.min(viewSize.getHeight(), y));
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                canvasView.startStroke(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                canvasView.extendStroke(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                canvasView.extendStroke(x, y);
                canvasView.endStroke();
                // Only a lift marks an edit; a cancelled gesture leaves its stroke on the canvas
                // without setting edited.
                edited = true;
                return true;
            case MotionEvent.ACTION_CANCEL:
                canvasView.endStroke();
                return true;
            default:
                return false;
        }
    }
}
