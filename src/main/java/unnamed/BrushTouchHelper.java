/*
 * Passes touch points from a view to the session that SessionHolder reports as current, then
 * redraws the view. A lift or a cancel ends the stroke and tells the brush listener.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds the paint view's touches into the current brush session as strokes.
 */
public class BrushTouchHelper {
    private final View view;
    private BrushListener brushListener;
    private boolean changeShape;

    public BrushTouchHelper(View view) {
        this.view = view;
    }

    public void setBrushListener(BrushListener brushListener) {
        this.brushListener = brushListener;
    }

    /** Whether a second finger may reshape the stroke; with it off, multi-touch is left alone. */
    public void setChangeShape(boolean changeShape) {
        this.changeShape = changeShape;
    }

    public boolean handleTouch(MotionEvent event) {
        AudioSession session = SessionHolder.getCurrent();
        if (session == null) {
            // With no current session the event isn't consumed.
            return false;
        }
        if (event.getPointerCount() > 1 && !changeShape) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                session.onTouchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Feeds the batched points of this move first, oldest first, so fast strokes keep
                // every sample.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    session.onTouchMove(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                session.onTouchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                session.onTouchUp(x, y);
                if (brushListener != null) {
                    brushListener.onBrushChanged();
                }
                break;
            default:
                // Other actions, such as extra pointers going down or up, are consumed without a
                // redraw.
                return true;
        }
        view.invalidate();
        return true;
    }
}
