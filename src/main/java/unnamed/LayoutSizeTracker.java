/*
 * Tracks the usable content size of a view and fits aspect-ratio rectangles inside it. The
 * constructor derives a default size from the screen, status bar and action bar. attachTo
 * registers the tracker as a layout listener. After that, each layout whose size, less a 30 dp
 * margin, is positive and new replaces contentSize and is forwarded to the SizeChangeListener,
 * which computeBounds then reads.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * Utility to detect layout size changes of a view.
 *
 */
public class LayoutSizeTracker implements View.OnLayoutChangeListener {

    private final String TAG = StringDecoder2.decode("", "");


    protected Dimensions contentSize;
    private Dimensions screenSize;

    protected int actionBarHeight;
    private int statusBarHeight;
    protected int marginBottom;
    private int marginRight;
    protected int marginPx;

    private SizeChangeListener sizeListener;
    private boolean isHorizontal, isTablet;

    public LayoutSizeTracker(Context context, boolean horizontal) {
        // Uses 167 dp as the action-bar height, which the full constructor converts to pixels.
        this(context, 167, horizontal);
    }

    private boolean isValidSize(Dimensions size) {
        logSize(size);
        // Rejects a size equal to the current one, so unchanged layouts do not notify again, and
        // rejects any zero or negative side.
        return !size.equals(contentSize) && size.getWidth() > 0 && size.getHeight() > 0;
    }

    private int availableHeight() {
        // Landscape phones keep the whole screen height, while portrait screens and all tablets
        // subtract the status bar.
        if (isHorizontal && !isTablet){
            // 如果是横屏，不需要的高度包含status bar
            return screenSize.getHeight();
        } else {
            return screenSize.getHeight() - statusBarHeight;
        }
    }

    private void adjustLayout(int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    private void logSize(Dimensions size) {
    }

    private Dimensions computeDefaultSize() {
        int width = screenSize.getWidth();
        // Example: in portrait, a screen height of 2000 px, a status bar of 80 px and an action
        // bar of 500 px give 2000 - 80 - 500 = 1420 px.
        int height = availableHeight() - actionBarHeight;
        return new Dimensions(width, height);
    }

    /**
     * Width takes the shorter screen side and height the longer, so the default size is
     * portrait-shaped whatever the current orientation.
     */
    private Dimensions computeScreenSize(Context context) {
        // Get real screen size
        int width = DeviceInfo3.getMinScreenDimension(context);
        int height = DeviceInfo3.getMaxScreenDimension(context);
        return new Dimensions(width, height);
    }

    private boolean isEmptySize(Dimensions size) {
        return size.getWidth() <= 0 || size.getHeight() <= 0;
    }

    public Rect computeBounds(float widthToHeightRatio) {
        Rect content = new Rect(0, 0, contentSize.getWidth(), contentSize.getHeight());
        Rect fittedBounds = RectUtils.fit(content, widthToHeightRatio);
        // When the fitted rect fills the whole height, the bottom margin is removed and the fit
        // repeated. The width check then does the same with the right margin, starting from the
        // possibly shrunk rect.
        if (fittedBounds.height() >= content.height()) {
            content.bottom -= marginBottom;

            fittedBounds = RectUtils.fit(content, widthToHeightRatio);
        }
        if (fittedBounds.width() >= content.width()) {
            content.right -= marginRight;

            fittedBounds = RectUtils.fit(content, widthToHeightRatio);
        }
        return fittedBounds;
    }

    public void attachTo(View view, SizeChangeListener listener) {
        sizeListener = listener;
        view.addOnLayoutChangeListener(this);
    }

    public interface SizeChangeListener {
        void onSizeChanged(LayoutSizeTracker controller, int contentWidth, int contentHeight);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Example: bounds 0..1080 by 0..1800 with a 90 px marginPx give 1080 x 1710.
        Dimensions sizeChecking = new Dimensions(right - left, bottom - top - marginPx);
        if (isValidSize(sizeChecking)) {
            contentSize = sizeChecking;

            if (sizeListener != null) {
                sizeListener.onSizeChanged(this, contentSize.getWidth(), contentSize.getHeight());
            }
        }

        if (isEmptySize(sizeChecking)) {
            adjustLayout(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        }
    }

    /**
     * Constructor to create tracker for view
     *
     * @param context         Context
     * @param actionBarHeight Action bar height(dp)
     */
    public LayoutSizeTracker(Context context, int actionBarHeight, boolean horizontal) {
        isHorizontal = horizontal;
        statusBarHeight = DeviceInfo3.getStatusBarHeight(context);
        isTablet = DeviceType.isTablet(context);
        this.actionBarHeight = MediaFileUtils.dpToPx(context, actionBarHeight);
        marginPx = MediaFileUtils.dpToPx(context, 30.0F);
        // screenSize must be set before computeDefaultSize, which also reads isHorizontal,
        // isTablet, statusBarHeight and actionBarHeight, so these assignments must stay above it.
        screenSize = computeScreenSize(context);
        contentSize = computeDefaultSize();
        marginBottom = context.getResources().getDimensionPixelOffset(DimenIds.marginBottom);
        marginRight = context.getResources().getDimensionPixelOffset(DimenIds.marginRight);
    }
}
