/*
 * Draws two thin guide lines over an ItemView: a vertical strip through its horizontal centre and
 * a horizontal strip through its vertical centre. The view's attach-status listener sets which
 * lines show, and its layout listener resizes them. The owner must call drawHandles from its own
 * drawing code.
 */
package unnamed;

import androidx.core.view.ViewCompat;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.milelia.screenrecorder.gui.graphicsitems.ItemView;

public class ResizeHandles {

    private boolean leftVisible = false;
    private boolean rightVisible = false;

    private Drawable leftDrawable;
    private Drawable rightDrawable;
    private int handleWidth;

    public ResizeHandles(Context context, final ItemView view) {
        // Load drawables
        leftDrawable = ResourceCompat.getDrawable(context, R.drawable.guide_line_vertical);
        rightDrawable = ResourceCompat.getDrawable(context, R.drawable.guide_line_horizontal);

        // Thickness of each line: 4 dp converted to pixels.
        handleWidth = DensityUtils.dpToPx(context, 4f);

        // Set attachment and layout listeners
        view.setOnAttachStatusChangedListener((leftHandleHidden, rightHandleHidden) -> onAttachChanged(view, leftHandleHidden, rightHandleHidden));
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
    }

    private void onAttachChanged(ItemView view, boolean leftHandleHidden, boolean rightHandleHidden) {
        boolean newLeft = !leftHandleHidden;
        boolean newRight = !rightHandleHidden;

        // A light haptic fires only when a line goes from hidden to shown, not when it hides or
        // stays shown.
        if ((!leftVisible && !leftHandleHidden) || (!rightVisible && !rightHandleHidden)) {
            HapticUtils.performLightHaptic(view);
        }

        leftVisible = newLeft;
        rightVisible = newRight;

        // Schedules a redraw so that drawHandles picks up the new flags.
        ViewCompat.postInvalidateOnAnimation(view);
    }

    private void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        layoutHandles(left, top, right, bottom);
    }

    private void layoutHandles(int left, int top, int right, int bottom) {
        // Bounds are relative to the view. For width 100, height 60 and handleWidth 8, the
        // vertical strip spans x 46 to 54 over the full height and the horizontal strip spans y 26
        // to 34 over the full width. Odd differences round down through integer division.
        int width = right - left;
        int height = bottom - top;
        leftDrawable.setBounds(
                (width - handleWidth) / 2,
                0,
                (width + handleWidth) / 2,
                height
        );
        rightDrawable.setBounds(
                0,
                (height - handleWidth) / 2,
                width,
                (height + handleWidth) / 2
        );
    }

    public void drawHandles(Canvas canvas) {
        if (leftVisible) leftDrawable.draw(canvas);
        if (rightVisible) rightDrawable.draw(canvas);
    }

    public void setHandleVisibility(boolean left, boolean right) {
        // Sets the flags without the haptic or redraw that onAttachChanged performs, so the caller
        // must invalidate the view.
        leftVisible = left;
        rightVisible = right;
    }

}
