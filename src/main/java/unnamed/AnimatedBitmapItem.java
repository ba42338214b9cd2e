/*
 * Draws a touchable graphic item made of an icon bitmap and an optional overlay bitmap, both
 * loaded from resources in the constructor. resetLayout places both rectangles in the bottom-right
 * corner using scale2 and dp paddings. It must run after the size and scale2 are set, because
 * drawItem, containsPoint and getScaledBounds read the rectangles it fills. Separately, setBitmap
 * paints one resource frame per call into a bitmap the caller supplies, looping through the frames
 * array.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;

public class AnimatedBitmapItem extends GraphicItem {

    private static final String TAG = StringDecoder2.decode("", "");
    /**
     * Icon size factor read by resetLayout: the icon is scale2*46/480 wide and scale2*12/480 tall.
     */
    private float scale2;
    private int defaultResId;
    private float strokeWidth;
    private RectF innerBounds = new RectF();
    private RectF bounds = new RectF();

    private boolean showOverlay = false;
    private boolean enabled2 = true;

    private RectF touchArea = new RectF();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);


    private Bitmap iconBitmap;
    private Bitmap overlayBitmap;

    /**
     * Position in frames of the resource setBitmap decodes next; it wraps to 0 after the last
     * entry.
     */
    private int frameIndex;
    /**
     * Resource ids played by setBitmap; when null or empty, defaultResId is drawn on every call
     * instead.
     */
    private int[] frames;

    public AnimatedBitmapItem(final Context context, final int overlayResId, final int defaultResId) {
        super(context);
        this.defaultResId = defaultResId;
        strokePaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokeWidth = DensityUtils.dpToPx(appContext, 5.0f);
        overlayBitmap = BitmapUtils.loadBitmap(context.getResources(), overlayResId);
        iconBitmap = BitmapUtils.loadBitmap(context.getResources(), this.defaultResId);
    }

    @Override
    public void initContent() {
        BitmapUtils.recycle(iconBitmap);
        BitmapUtils.recycle(overlayBitmap);
    }

    @Override
    public void setBitmap(final Bitmap bitmap) {
        final Canvas canvas = new Canvas(bitmap);
        final boolean b = frames != null && frames.length > 0;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With equal source and target densities, decoding applies no density scaling; the result
        // is stretched to the whole canvas when drawn below.
        options.inDensity = 640;
        options.inTargetDensity = 640;
        options.inScaled = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmapFromResources = null;
        try {
            bitmapFromResources = BitmapUtils.decodeBitmap(appContext.getResources(),
                    b ? frames[frameIndex] : defaultResId, options);
        } catch (OutOfMemoryError error) {
            options.inDensity = 480;
            options.inTargetDensity = 480;
            try {
                bitmapFromResources = BitmapUtils.decodeBitmap(appContext.getResources(), b ? frames[frameIndex] : defaultResId, options);
            } catch (Throwable t) {
                StringDecoder2.decode("", "");
            }
        } catch (Throwable t) {
            StringDecoder2.decode("", "");
        }
        // The frame index advances only after a successful draw, so a failed decode tries the same
        // frame again on the next call; with 3 frames, index 2 becomes 3 and wraps to 0.
        if (bitmapFromResources != null && !bitmapFromResources.isRecycled()) {
            canvas.drawBitmap(bitmapFromResources, new Rect(0, 0, bitmapFromResources.getWidth(), bitmapFromResources.getHeight()),
                    new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight()), bitmapPaint);
            // The decoded bitmap is only a temporary source, recycled as soon as it has been
            // copied onto the canvas.
            BitmapUtils.recycle(bitmapFromResources);
            if (b && ++frameIndex >= frames.length) {
                frameIndex = 0;
            }
        }
    }

    @Override
    public void drawItem(final Canvas canvas) {
        // The overlay is drawn first so the icon paints over it; nothing is drawn while enabled2
        // is false.
        if (enabled2) {
            if (BitmapUtils.isValid(overlayBitmap) && showOverlay) {
                canvas.drawBitmap(overlayBitmap, null, innerBounds, bitmapPaint);
            }
            if (BitmapUtils.isValid(iconBitmap)) {
                canvas.drawBitmap(iconBitmap, null, bounds, bitmapPaint);
            }
        }
    }

    public boolean isShowOverlay() {
        return this.showOverlay;
    }

    public boolean isInteractive() {
        // Requires both this item's own enabled2 flag and the inherited enabled flag.
        return enabled2 && enabled;
    }

    /**
     * Rescales bounds from the item's width to a target width n, rounding each edge on its own;
     * with width 1080 and n 540 the factor is 0.5, so a left edge of 900 becomes 450.
     */
    public Rect getScaledBounds(int n) {
        float n2 = n / (float) this.getWidth();
        Rect rect = new Rect();
        rect.left = Math.round(this.bounds.left * n2);
        rect.top = Math.round(this.bounds.top * n2);
        rect.right = Math.round(this.bounds.right * n2);
        rect.bottom = Math.round(this.bounds.bottom * n2);
        return rect;
    }

    @Override
    public AnimatedBitmapItem clone() throws CloneNotSupportedException {
        // Gives the copy its own rectangles, so later layout changes to one item don't move the
        // other; the copy always starts with the overlay shown and enabled2 on, whatever the
        // source had.
        AnimatedBitmapItem btn = (AnimatedBitmapItem) super.clone();
        (btn.innerBounds = new RectF()).set(innerBounds);
        (btn.bounds = new RectF()).set(bounds);
        (btn.touchArea = new RectF()).set(touchArea);
        btn.showOverlay = true;
        btn.enabled2 = true;
        return btn;
    }

    @Override
    public RectF getBounds() {
        return this.bounds;
    }

    public boolean resetLayout() {
        matrix.reset();
        float width0 = DensityUtils.dpToPx(appContext, 24.0f);
        float width1 = DensityUtils.dpToPx(appContext, 24.0f);
        float radius0 = DensityUtils.dpToPx(appContext, 0.0f);
        float radius1 = DensityUtils.dpToPx(appContext, 20.0f);
        float paddingLeft = DensityUtils.dpToPx(appContext, 8.0f);
        float paddingBottom = DensityUtils.dpToPx(appContext, 8.0f);
        // The icon rectangle is anchored 8 dp in from the right and bottom edges; with scale 480
        // it is 46 by 12 pixels.
        float scale = scale2;
        bounds.set(
                this.width - scale * 46.0f / 480.0f - paddingLeft,
                this.height - scale * 12.0f / 480.0f - paddingBottom,
                this.width - paddingLeft,
                this.height - paddingBottom
        );
        // The overlay rectangle is a 24 dp square flush with the right edge and 20 dp above the
        // bottom.
        innerBounds.set(
                this.width - width0 - radius0,
                this.height - width1 - radius1,
                this.width - radius0,
                this.height - radius1
        );
        new StringBuilder().append(StringDecoder2.decode("", "")).append(bounds)
                .append(StringDecoder2.decode("", "")).append(innerBounds)
                .append(StringDecoder2.decode("", "")).append(this.width)
                .append(StringDecoder2.decode("", "")).append(this.height);
        // Always reports success.
        return true;
    }

    public void setShowOverlay(final boolean showOverlay) {
        this.showOverlay = showOverlay;
    }

    public void setEnabled2(final boolean enabled2) {
        this.enabled2 = enabled2;
    }

    public void setScale2(final float scale2) {
        this.scale2 = scale2;
    }

    public void setFrames(final int[] frames) {
        this.frames = frames;
    }

    @Override
    public boolean containsPoint(final float n, final float n2) {
        if (!enabled2) {
            return false;
        }
        // touchArea is reused rather than allocated per call; the overlay area grows by
        // strokeWidth (5 dp) on every side, so touches just outside it still count.
        touchArea.set(innerBounds);
        touchArea.inset(-strokeWidth, -strokeWidth);
        return bounds.contains(n, n2) || touchArea.contains(n, n2);
    }

}
