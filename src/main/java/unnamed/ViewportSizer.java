/*
 * Works out a usable viewport size from screen metrics when built, then follows a view's real
 * layout size through OnLayoutChangeListener. When the size changes to a new positive value,
 * currentSize is replaced and the listener is told. getCropRect fits a region of the given scale
 * inside currentSize and trims bottomInset when the fit would fill the full height. setListener
 * must be called before any size changes are reported.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

public class ViewportSizer implements View.OnLayoutChangeListener {
    // region fields
    private final String logTag = StringDecoder2.decode("", "");
    private int screenHeight;
    private Dimensions screenSize;
    private boolean hasNavBar;
    private boolean fullscreen;

    protected Dimensions currentSize;
    protected int bottomInset;
    protected int navHeight;
    private SizeChangeListener listener;

    public interface SizeChangeListener {
        void onSizeChanged(ViewportSizer sizer, int width, int height);
    }
    // endregion

    // region constructors
    public ViewportSizer(Context context, boolean fullscreen) {
        // Uses 167 dp as the default navigation height.
        this(context, 167, fullscreen);
    }

    public ViewportSizer(Context context, int navBarHeightDp, boolean fullscreen) {
        this.fullscreen = fullscreen;
        this.screenHeight = DeviceInfo3.getStatusBarHeight((context));
        this.hasNavBar = DisplayUtils.hasNavigationBar(context);
        this.navHeight = MediaFileUtils.dpToPx(context, navBarHeightDp);
        // screenSize has to be set before computeBounds, which reads it together with the status
        // bar and navigation heights stored above.
        this.screenSize = measureScreen(context);
        this.currentSize = computeBounds();
        this.bottomInset = context.getResources().getDimensionPixelOffset(DimenIds.bottomInset);
    }
    // endregion

    // region private helpers
    private Dimensions measureScreen(Context context) {
        // Uses the short side as width and the long side as height, giving portrait measurements
        // whatever the current orientation.
        int screenWidth = DeviceInfo3.getMinScreenDimension(context);
        int screenHeight = DeviceInfo3.getMaxScreenDimension(context);
        return new Dimensions(screenWidth, screenHeight);
    }

    private Dimensions computeBounds() {
        int width = screenSize.getWidth();
        // For example, a 1080×2340 screen with an 80 px status bar and navHeight 500 px gives
        // 1080×1760 when not fullscreen.
        int height = getAvailableHeight() - navHeight;
        return new Dimensions(width, height);
    }

    private int getAvailableHeight() {
        // The field screenHeight holds the status bar height; it is kept in the height unless the
        // view is fullscreen and there is no navigation bar.
        if (!fullscreen || hasNavBar) {
            return screenSize.getHeight() - screenHeight;
        } else {
            return screenSize.getHeight();
        }
    }

    private boolean isValidChange(Dimensions newSize) {
        onSizeUpdated(newSize);
        // A change counts only when the new size differs from currentSize and both sides are
        // positive.
        return !newSize.equals(currentSize) && newSize.getWidth() > 0 && newSize.getHeight() > 0;
    }

    private boolean isEmpty(Dimensions size) {
        return size.getWidth() <= 0 || size.getHeight() <= 0;
    }

    private void onSizeUpdated(Dimensions size) {
    }

    private void notifyLayout(int left, int top, int right, int bottom,
                              int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }
    // endregion

    // region public API
    /**
     * 根据比例在当前尺寸内计算区域；结果不比当前尺寸矮时，先扣除底部留白再计算
     */
    public Rect getCropRect(float scale) {
        Rect srcRect = new Rect(0, 0, currentSize.getWidth(), currentSize.getHeight());
        // If the fitted region is as tall as the source, bottomInset pixels are cut from the
        // source's bottom and the fit is redone, so the region ends above the inset.
        Rect cropRect = RectUtils.fitRect(srcRect, scale);
        if (cropRect.height() >= srcRect.height()) {
            srcRect.bottom -= bottomInset;
            cropRect = RectUtils.fitRect(srcRect, scale);
        }
        return cropRect;
    }

    public void setListener(View view, SizeChangeListener listener) {
        this.listener = listener;
        // Registering here makes onLayoutChange run on every later layout pass of the view.
        view.addOnLayoutChangeListener(this);
    }
    // endregion

    // region OnLayoutChangeListener implementation
    @Override
    public void onLayoutChange(View v,
                               int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The new size comes from the view's current bounds; the old bounds are only passed on to
        // notifyLayout.
        Dimensions newSize = new Dimensions(right - left, bottom - top);
        if (isValidChange(newSize)) {
            currentSize = newSize;
            if (listener != null) {
                listener.onSizeChanged(this, currentSize.getWidth(), currentSize.getHeight());
            }
        }
        // A zero or negative size never replaces currentSize; it only reaches notifyLayout.
        if (isEmpty(newSize)) {
            notifyLayout(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        }
    }
    // endregion
}
