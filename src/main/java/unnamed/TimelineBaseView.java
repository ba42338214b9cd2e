package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.View;

/**
 * A layer drawn over the timeline strip (clip thumbnails, item lines, markers). It is not a view:
 * the strip it is attached to draws it and is told (through {@link Callback}) when it needs a redraw.
 */
public abstract class TimelineBaseView {

    /** The strip a layer is attached to. */
    public interface Callback {
        void onInvalidateRequested(TimelineBaseView view);

        void onLayoutUpdated();
    }

    protected final Context context;
    protected View parent;
    private Callback callback;
    /** Where time 0 is on the strip, in pixels. */
    protected float originOffset;
    /** How far the strip is scrolled, in pixels. */
    protected float scrollOffset;
    /** Extra horizontal offset of the layer, in pixels. */
    protected float offset;
    protected float scale = 1.0f;
    protected int index = -1;
    /** Whether a clip of the strip is being dragged. */
    protected boolean dragging;
    /** Whether the layer follows the player position instead of the strip scroll. */
    protected boolean followPlayback;

    public TimelineBaseView(Context context) {
        this.context = context;
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    protected static float dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public void attach(View view) {
        this.parent = view;
        if (view instanceof Callback) {
            this.callback = (Callback) view;
        }
        onAttach();
    }

    public void release() {
        onDetach();
        onDetached();
        this.parent = null;
        this.callback = null;
    }

    protected void onAttach() {
    }

    protected void onDetach() {
    }

    protected void onDetached() {
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void draw(Canvas canvas) {
        onDraw(canvas);
    }

    protected void onDraw(Canvas canvas) {
    }

    /** Asks the strip to draw the layer again. */
    public void refresh() {
        if (callback != null) {
            callback.onInvalidateRequested(this);
        } else if (parent != null) {
            parent.invalidate();
        }
    }

    protected void requestRedraw() {
        refresh();
    }

    public void setOffset(float offset) {
        this.originOffset = offset;
        refresh();
    }

    public void setScrollOffset(float offsetX) {
        this.scrollOffset = offsetX;
    }

    public void onScrolled(float offsetX) {
        this.scrollOffset += offsetX;
        refresh();
    }

    public void setScale(float scale) {
        onScale(scale);
    }

    public void onScale(float scale) {
        this.scale = scale;
        refresh();
    }

    public void onZoomStart() {
        onScaleBegin();
    }

    public void onZoomEnd() {
        onScaleEnd();
    }

    public void onScaleBegin() {
    }

    public void onScaleEnd() {
        this.scale = 1.0f;
        refresh();
    }

    public void setSelectedIndex(int index) {
        this.index = index;
        refresh();
    }
}
