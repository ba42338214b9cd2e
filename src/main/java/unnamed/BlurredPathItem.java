/*
 * Draws a translucent, blurred copy of an existing clip image item, built by copyOf. copyOf copies
 * the source's transform, size, cached bitmap, shape, path and bounds, then shifts the copy's
 * matrix by the offset between the source's clip-bounds centre and its centre point. The copy
 * keeps its own path and bounds, and translate moves them together with the base item's state.
 * drawItem draws the bitmap clipped to those bounds while holding the lock taken from the source's
 * bitmap holder, and containsPoint returns false, so hit tests never select the copy.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.milelia.screenrecorder.gui.graphicsitems.ItemUtils;

public class BlurredPathItem extends ClipImageItem {
    private static final String TAG = StringDecoder2.decode("", "");

    private final RectF bounds = new RectF();
    private Path path2;
    private BlurMaskFilter blurFilter;

    /**
     * Taken from the source item's bitmap holder in copyOf; the bitmap copy in copyOf and every
     * drawItem call synchronize on this one object.
     */
    private final Object lock;

    private BlurredPathItem(final Context context, Object lock2) {
        super(context);
        this.lock=lock2;
        // Radius 10 with NORMAL style blurs the drawn bitmap both inside and outside its edges.
        blurFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
    }

    /**
     * Creates a blurred copy of the given ClipImageItem
     */
    public static BlurredPathItem copyOf(final Context context, ClipImageItem from) {
        // A null source is logged and yields null, so callers must check the result.
        if (from == null) {
            Logger3.error(TAG, StringDecoder2.decode("", ""));
            return null;
        }

        BlurredPathItem copy = new BlurredPathItem(context,from.bitmapHolder.getLock());

        // Any exception while copying is printed and swallowed; the copy is still offset and
        // returned with whatever fields were set before the failure.
        try {
            copy.matrix = new Matrix(from.getMatrix());
            copy.scaleFactor = from.getScaleFactor();
            copy.rotation = from.getRotation();
            copy.width = from.getWidth();
            copy.height = from.getHeight();
            copy.aspectLocked = from.isAspectLocked();
            copy.enabled = from.isEnabled();
            copy.originalPoints = ArrayUtil.copyFloats(from.getOriginalPoints());
            copy.transformedPoints = ArrayUtil.copyFloats(from.getTransformedPoints());
            copy.path = from.getPath();
            copy.height2 = from.getHeight2();
            copy.width2 = from.getWidth3();
            synchronized (copy.lock) {
                // The cached bitmap is stored under both flag values; drawItem reads the one
                // stored with false.
                copy.bitmapHolder.setBitmap(from.getCachedBitmap(), true);
                copy.bitmapHolder.setBitmap(from.getCachedBitmap(), false);
            }
            copy.scale4 = from.getScale();
            copy.shape = from.getShape().copy();
            // A new Path built from the source shape's path, so offsetting it in translate leaves
            // the source's path where it was.
            copy.path2 = new Path(from.getShape().getPath());
            copy.bounds.set(from.shape.getBounds());
            copy.layer = from.getLayer();
            copy.flipped = false;
            copy.sides = from.getSides();
            copy.innerRadius = from.getInnerRadius();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: source clip bounds centred at (120, 80) and source centre at (100, 100) give a
        // shift of (20, -20), applied after the copied matrix.
        float[] offSet = copy.computeOffset(from);
        float shiftX = offSet[0];
        float shiftY = offSet[1];

        copy.getMatrix().postTranslate(shiftX, shiftY);
        return copy;
    }

    @Override
    public void translate(float deltaX, float deltaY) {

        // drawItem scales the canvas by scale4, so deltas are divided by it first; with scale4 =
        // 2, a drag of 10 moves the content 5 in item space, which shows as 10 on screen.
        deltaX /= scale4;
        deltaY /= scale4;

        super.translate(deltaX, deltaY);
        // path2 and bounds move by the same scaled delta so the clip region stays over the image.
        path2.offset(deltaX, deltaY);
        bounds.offset(deltaX, deltaY);
    }

    @Override
    public void drawItem(final Canvas canvas) {
        synchronized (lock) {
            final Bitmap bitmap = bitmapHolder.getBitmap(false);
            if (!BitmapUtils.isBitmapValid(bitmap)) {
                return;
            }
            if (this.fitMode == 7) {
                canvas.drawColor(0);
            }
            canvas.save();
            // The scale pivots on half of sides and half of innerRadius, both copied from the
            // source item in copyOf.
            canvas.scale(this.scale4, this.scale4, this.sides / 2f, this.innerRadius / 2f);
            canvas.clipRect(this.getClipBounds());
            try {
                // Alpha 191 of 255 gives about 75 percent opacity; the alpha and the blur mask
                // filter stay set on fillPaint after this draw.
                fillPaint.setAlpha(191);
                fillPaint.setMaskFilter(blurFilter);
                canvas.drawBitmap(bitmap, matrix, fillPaint);
            } catch (Exception e) {
                // A failed draw is reported with the bitmap holder in the message instead of being
                // thrown, and restore still runs afterwards.
                ErrorReporter2.report(appContext, e, StringDecoder2.decode("", "") + bitmapHolder);
            }
            canvas.restore();
        }
    }

    @Override
    protected Path buildStrokePath() {
        // The stroke follows the copied shape path, which translate keeps in step with the item.
        return path2;
    }

    @Override
    public RectF getClipBounds() {
        return this.bounds;
    }

    @Override
    public boolean containsPoint(final float pointX, final float pointY) {
        return false;
    }

    /**
     * Returns the vector from the item's centre to the centre of its clip bounds, or null when the
     * item is not a media item or has no clip bounds.
     */
    protected float[] computeOffset(ClipImageItem item) {
        if (!ItemUtils.isMediaItem(item)) {
            return null;
        }

        final RectF clipBounds = item.getClipBounds();
        if (clipBounds == null) {
            return null;
        }

        return new float[] {
                clipBounds.centerX() - item.getCenterX(),
                clipBounds.centerY() - item.getCenterY()
        };
    }
}
