/*
 * Draws a bitmap clipped to a polygonal shape and can add an outline around it; the shape, the
 * outline settings and the colours are saved under short Gson keys. setShape builds the shape and
 * sets width and height from its bounds, and it must come before drawing, transforms and hit
 * tests, which all read the shape. On screen, drawItem fills the shape path through a BitmapShader
 * that maps the holder's cached bitmap with the item matrix. For export, drawContent with shaped
 * set loads a bitmap scaled to the canvas, and drawBitmapShape rescales the shape and the shader
 * to that canvas size.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

import java.security.InvalidParameterException;
import java.util.List;

public class ClipImageItem extends BitmapItem {
    private static final transient String logTag = StringDecoder2.decode("", "");
    @SerializedName("GII_1")
    protected PathPoints shape;
    @SerializedName("GII_2")
    protected int strokeWidth;
    @SerializedName("GII_3")
    protected boolean flipped;
    @SerializedName("GII_6")
    protected int sides;
    @SerializedName("GII_7")
    protected int innerRadius;
    protected transient Paint strokePaint;
    protected transient Paint fillPaint;
    @SerializedName("GII_4")
    protected boolean selected;
    @SerializedName("GII_5")
    protected boolean cacheKey;
    @SerializedName("GII_8")
    protected int paddingFlipped;
    @SerializedName("GII_9")
    protected int paddingDefault;
    @SerializedName("GII_10")
    protected int paddingRotated;

    public ClipImageItem(Context context) {
        super(context);
        // Flag 3 combines anti-aliasing and bitmap filtering, giving smooth shape edges and smooth
        // scaled bitmaps.
        strokePaint = new Paint(3);
        fillPaint = new Paint(3);
        selected = false;
        cacheKey = false;
        // The outline is 2 dp converted to pixels; the three values set below are the colours that
        // selectPadding chooses from.
        strokeWidth = DensityUtils.dpToPx(appContext, 2.0F);
        paddingFlipped = MT.getFlippedColor(context);
        paddingDefault = MT.getDefaultColor(context);
        paddingRotated = MT.getRotatedColor(context);
    }

    /**
     * Returns an outline colour: paddingDefault unless aspectLocked, otherwise paddingFlipped or
     * paddingRotated depending on the flipped flag. So a flipped item that is not aspectLocked
     * gets the default colour.
     */
    private int selectPadding() {
        int padding = paddingDefault;
        if (aspectLocked) {
            if (flipped) {
                padding = paddingFlipped;
            } else {
                padding = paddingRotated;
            }
        }
        return padding;
    }

    /**
     * Takes the ratios of the item size to width2 and height2, with the pair swapped when the item
     * is turned 90 degrees. For 200x100 against 400x100 unrotated, the max is 1 and the min in
     * computeMinScale is 0.5, so getScaleRatio gives 2.
     */
    private double computeMaxScale() {
        return isRotated90()
                ? Math.max(width / (float) height2, height / (float) width2)
                : Math.max(width / (float) width2, height / (float) height2);
    }

    private void drawBitmapShape(Canvas canvas) {
        TraceLog.trace(StringDecoder2.decode("", ""));
        // An invalid bitmap throws here, whereas drawItem skips it without drawing.
        if (!BitmapUtils.isBitmapValid(bitmap)) {
            throw new InvalidParameterException(StringDecoder2.decode("", ""));
        } else {
            RectF originalBounds = new RectF(shape.getBounds());
            RectF transformed = shape.scaledBounds(canvas.getWidth(), canvas.getHeight());
            Path path = shape.scaledPath(canvas.getWidth(), canvas.getHeight());
            float originalSize = Math.max(originalBounds.width(), originalBounds.height());
            float transformedSize = Math.max(transformed.width(), transformed.height());
            Matrix shaderMatrix = new Matrix(matrix);
            // Maps the bitmap's pixel size onto the width2 by height2 space that the item matrix
            // works in, before the canvas scale is applied below.
            shaderMatrix.preScale(width2 / (float) bitmap.getWidth(), height2 / (float) bitmap.getHeight(), 0.0F, 0.0F);
            // Scale the shader from the shape's own size to the target canvas size.
            float scale = transformedSize / originalSize;
            // Example: a shape 100 units across that spans 300 on the canvas gives a factor of 3,
            // applied about the origin.
            shaderMatrix.postScale(scale, scale, 0.0F, 0.0F);
            if (fitMode == 7) {
                canvas.drawColor(0);
            }

            canvas.save();
            Path clipPath = ShapeGeometry.transformedBoundsPath(this, shaderMatrix);
            canvas.clipPath(clipPath);
            Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(shaderMatrix);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setShader(shader);
            canvas.drawPath(path, fillPaint);
            canvas.restore();
            // The bitmap is recycled after this one draw, so a fresh bitmap must be loaded before
            // the next call, as drawContent does with loadScaled.
            BitmapUtils.recycleBitmap(bitmap);
        }
    }

    @Override
    public void updateTransform() {
        if (isRotated90()) {
            computeTransform(width, height, height2, width2);
        } else {
            computeTransform(width, height, width2, height2);
        }

        // Moves the fitted picture to the shape's top-left corner so that it lines up with the
        // shape's bounds.
        matrix.postTranslate(shape.getBounds().left, shape.getBounds().top);
    }

    @Override
    public void initContent() {
        // drawItem takes the same lock, so the reset cannot run in the middle of a draw.
        synchronized (bitmapHolder.getLock()) {
            bitmapHolder.reset();
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        TraceLog.trace(StringDecoder2.decode("", ""));
        // The given bitmap is drawn onto rather than stored: the item's own current bitmap is
        // rendered through the shape into it.
        Canvas canvas = new Canvas(bitmap);
        drawBitmapShape(canvas);
    }

    /**
     * Fit mode 2 fills the shape by scaling along the side where the shape is relatively larger;
     * other modes fit the picture inside. Example: bounds of 200x100 (ratio 2) with a 100x100
     * picture give 2 in mode 2 and 1 otherwise.
     */
    public float computeFitScale() {
        float bitmapWidth = getWidth3();
        float bitmapHeight = getHeight2();
        if (isRotated90()) {
            bitmapWidth = getHeight2();
            bitmapHeight = getWidth3();
        }

        RectF bounds = shape.getBounds();
        float bitmapRatio = bitmapWidth / bitmapHeight;
        float boundsRatio = bounds.width() / bounds.height();
        return getFitMode() == 2
                ? (boundsRatio > bitmapRatio ? bounds.width() / bitmapWidth : bounds.height() / bitmapHeight)
                : (boundsRatio > bitmapRatio ? bounds.height() / bitmapHeight : bounds.width() / bitmapWidth);
    }

    public boolean overlaps(ClipImageItem other) {
        // True only when this shape's bounds wholly contain the other's. A missing shape on either
        // side, or a null item, gives false.
        if (shape != null && other != null && other.getShape() != null) {
            return shape.getBounds().contains(other.getShape().getBounds());
        } else {
            return false;
        }
    }

    public void drawContent(Canvas canvas, boolean shaped) {
        if (shaped) {
            loadScaled(canvas.getWidth(), canvas.getHeight());
            drawBitmapShape(canvas);
        } else {
            drawItem(canvas);
        }
    }

    @Override
    public void drawItem(Canvas canvas) {
        synchronized (bitmapHolder.getLock()) {
            // The lock is held for the whole draw so the holder cannot swap or reset the bitmap
            // partway through; an invalid bitmap draws nothing.
            Bitmap loadedBitmap = bitmapHolder.getBitmap(cacheKey);
            if (!BitmapUtils.isBitmapValid(loadedBitmap)) {
                return;
            }

            if (fitMode == 7) {
                canvas.drawColor(0);
            }

            canvas.save();
            canvas.clipPath(ShapeGeometry.quadPath(this));
            try {
                Shader shader = new BitmapShader(loadedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                shader.setLocalMatrix(matrix);
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setShader(shader);
                canvas.drawPath(shape.getPath(), fillPaint);
            } catch (Exception exception) {
                // Drawing failures are reported with the bitmap's description appended, and the
                // canvas is still restored afterwards.
                ErrorReporter2.report(
                        appContext,
                        exception,
                        StringDecoder2.decode("", "") + loadedBitmap
                );
            }

            canvas.restore();
        }
    }

    @Override
    public void drawDecorations(Canvas canvas) {
        // The outline is drawn only for aspect-locked or flipped items, in the colour
        // selectPadding picks; a null stroke path draws nothing.
        if (aspectLocked || flipped) {
            int strokeColor = selectPadding();
            strokePaint.setColor(strokeColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);

            Path strokePath = buildStrokePath();
            if (strokePath != null) {
                canvas.drawPath(strokePath, strokePaint);
            }
        }
    }

    protected Path buildStrokePath() {
        return ShapeGeometry.scalePath(shape, sides, innerRadius, strokeWidth, scale4);
    }

    public RectF getClipBounds() {
        return ShapeGeometry.mapBounds(shape, sides, innerRadius, scale4);
    }

    public int getInnerRadius() {
        return innerRadius;
    }

    public int getSides() {
        return sides;
    }

    public float getScaleRatio() {
        return (float) (computeMaxScale() / computeMinScale());
    }

    public double computeMinScale() {
        return isRotated90()
                ? Math.min(width / (float) height2, height / (float) width2)
                : Math.min(width / (float) width2, height / (float) height2);
    }

    public PathPoints getShape() {
        return shape;
    }

    public void rotateBy(float degrees) {
        // The turn is kept as the item's rotation, which the layout reads (isRotated90, updateTransform)
        rotation = (rotation + degrees) % 360;
        MatrixUtils2.getScale(matrix);
        isRotated90();
        // The matrix turns about the item's centre and the stored points are remapped so that hit
        // tests follow it, while contentMatrix turns about its own origin.
        matrix.postRotate(degrees, getCenterX(), getCenterY());
        matrix.mapPoints(transformedPoints, originalPoints);
        contentMatrix.postRotate(degrees, 0.0F, 0.0F);
    }

    /** Scales the picture's own edits (the content matrix, which rotateBy turns too) about its origin. */
    public void postScale(float sx, float sy) {
        contentMatrix.postScale(sx, sy, 0.0F, 0.0F);
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShape(List<PointF> points, float rotation, float position, int sidesCount, int innerCount) {
        sides = sidesCount;
        innerRadius = innerCount;
        shape = new PathPoints(points, sidesCount, innerCount, rotation, position);
        // Sizes are the shape bounds rounded to whole pixels, so bounds of 99.6 by 50.4 give 100
        // by 50.
        width = Math.round(shape.getBounds().width());
        height = Math.round(shape.getBounds().height());
    }

    @Override
    protected int getTargetSize(int targetWidth, int targetHeight) {
        RectF bounds;
        // When the target matches the item's size, the bounds come from the sides and the inner
        // radius; otherwise the shape is scaled to the target. The result is the larger side
        // rounded, so 150.4 by 80 gives 150.
        if (targetWidth != width || targetHeight != height) {
            bounds = shape.scaledBounds(targetWidth, targetHeight);
        } else {
            bounds = shape.boundsFor(sides, innerRadius);
        }

        return Math.max(Math.round(bounds.width()), Math.round(bounds.height()));
    }

    @Override
    boolean needsRescale() {
        return sides == width && innerRadius == height && super.needsRescale();
    }

    @Override
    public boolean containsPoint(float x, float y) {
        return ShapeGeometry.containsPoint(shape, sides, innerRadius, scale4, x, y);
    }
}
