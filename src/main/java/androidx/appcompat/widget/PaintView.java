/*
 * Drawing surface that passes touch events to a BrushTouchHelper and renders the graphics item
 * that SessionHolder.getCurrent returns. Size changes are passed on to that item, and any
 * BrushListener set here is forwarded to the helper. Touches are taken only after
 * setCanDraw(true).
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.BaseGraphicsItem;
import unnamed.BrushListener;
import unnamed.BrushTouchHelper;
import unnamed.SessionHolder;

public class PaintView extends View {

    private BrushTouchHelper touchHelper;

    private BrushListener brushListener;

    private boolean canDraw;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        new StringBuilder().append("surfaceChanged width = ").append(w).append(", height = ").append(h);
        // The current item is looked up on each call and may be null; in that case only a redraw
        // is requested.
        BaseGraphicsItem g = SessionHolder.getCurrent();
        if (g != null) {
            g.setWidth(w);
            g.setHeight(h);
        }

        invalidate();
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBrush();

    }

    private void initBrush() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        touchHelper = new BrushTouchHelper(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When the listener reports persistent, this view draws nothing, not even the transparent
        // fill.
        if (brushListener != null && brushListener.isPersistent()) return;
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT);
            if (SessionHolder.getCurrent() != null) {
                SessionHolder.getCurrent().draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // canDraw starts false, so until setCanDraw(true) every event is declined and goes to
        // other views.
        if (!canDraw) {
            return false;
        }
        if (touchHelper.handleTouch(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    public void setOnHandleBrushListener(BrushListener brushListener) {
        this.brushListener = brushListener;
        // touchHelper is created in the constructor, so after construction the listener always
        // reaches it.
        if (touchHelper != null) {
            touchHelper.setBrushListener(brushListener);
        }
    }

    public void setSupportChangeShapeBrush(boolean supportChangeShapeBrush) {
        if (touchHelper != null) {
            touchHelper.setChangeShape(supportChangeShapeBrush);
        }
    }
}
