/*
 * Holds an image sticker's picture paths, base size and transform, and draws it on a canvas or
 * feeds an OpenGL model matrix. setImageData stores the paths and loads a BitmapSource through the
 * shared static loader. It then sizes the sticker from the bitmap, places it randomly near the
 * view centre, and builds the padded border points, mapping them through the sticker matrix.
 * Drawing methods load the bitmap lazily, combine the sticker matrix with the effect matrix and
 * flips, and draw the current bitmap. updateGlMatrix and getProperties read mappedPoints, so the
 * points must have been built first. Gson persists the annotated fields and skips the transient
 * ones.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;

import com.milelia.screenrecorder.base.utils.PathUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageSticker extends BaseSticker{

    /**
     * Width of the loaded bitmap in its own pixels, set by setImageData and used as the unpadded
     * content width everywhere below.
     */
    @SerializedName("AI_1")
    private float baseWidth;
    @SerializedName("AI_2")
    private float baseHeight;
    @SerializedName("AI_3")
    private List<String> imagePaths;
    @SerializedName("AI_4")
    private String imagePath;
    /**
     * Reused by every drawImage call and overwritten each time, so it holds only the last frame's
     * combined transform.
     */
    @SerializedName("AI_6")
    private Matrix drawMatrix;
    @SerializedName("AI_9")
    private float ratio;
    /**
     * Five x,y pairs for the unpadded content: top-left, top-right, bottom-right, bottom-left,
     * then the centre at indices 8 and 9.
     */
    @SerializedName("AI_7")
    private float[] unitPoints;
    /**
     * Output of matrix.mapPoints; updateBounds fills it from the padded originalPoints, and
     * updateGlMatrix later overwrites it from unitPoints.
     */
    @SerializedName("AI_8")
    private float[] mappedPoints;
    private static final transient String logTag = StringDecoder2.decode("", "");
    private transient Paint bitmapPaint;
    private transient Paint strokePaint;
    private transient Paint maskPaint;
    /**
     * Shared by all stickers; when it is null, ensureBitmap never loads anything and drawing finds
     * no bitmap.
     */
    static transient BitmapLoader4 bitmapLoader = new BitmapLoader4();
    private transient BitmapSource bitmapSource;

    public ImageSticker(final Context context) {
        super(context);
        this.unitPoints = new float[10];
        this.mappedPoints = new float[10];
        this.ratio = 14.285714f;
        this.drawMatrix = new Matrix();
        (this.bitmapPaint = new Paint(3)).setColor(this.context.getResources().getColor(ColorResources.strokeColor));
        this.bitmapPaint.setStyle(Paint.Style.STROKE);
        (this.strokePaint = new Paint(1)).setColor(this.context.getResources().getColor(ColorResources.strokeColor));
        this.strokePaint.setStyle(Paint.Style.STROKE);
        (this.maskPaint = new Paint(3)).setStyle(Paint.Style.FILL_AND_STROKE);
        // With DST_OUT, opaque pixels of the mask erase the sticker already drawn into the layer
        // instead of painting over it.
        this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        this.maskPaint.setFilterBitmap(true);
        this.color = Color.parseColor(StringDecoder2.decode("", ""));
        this.frameState = Preferences.load(context);
    }

    /**
     * Raises maxTime to this sticker's time when it is larger, then returns the source's current
     * bitmap, or null before loading or after release.
     */
    private Bitmap currentBitmap() {
        if (this.time > maxTime) {
            maxTime = this.time;
        }

        if (this.bitmapSource != null) {
            return this.bitmapSource.getBitmap();
        } else {
            return null;
        }
    }

    // Places the sticker around the view centre with a random offset, then scales it about the centre.
    private void applyRandomTransform() {
        int offsetX = GeometryUtils3.randomInt(-50, 50);
        int offsetY = GeometryUtils3.randomInt(-20, 20);
        offsetX = DensityUtils.dpToPx(this.context, offsetX);
        offsetY = DensityUtils.dpToPx(this.context, offsetY);
        // The offset is divided by scale because the later postScale about the view centre
        // multiplies distances from the centre by scale. For example, viewWidth 1080, baseWidth
        // 400, offsetX 30 px and scale 0.5 give 340 - 60 = 280.
        float translateX = (this.viewWidth - this.baseWidth) / 2.0f - (int) (offsetX / this.scale);
        float translateY = (this.viewHeight - this.baseHeight) / 2.0f - (int) (offsetY / this.scale);

        // When hasValidUri returns true, vertical placement uses two fifths of the free height
        // instead of half, so the sticker sits higher.
        if (this.hasValidUri()) {
            translateY = (this.viewHeight - this.baseHeight) * 2.0f / 5.0f - (int) (offsetY / this.scale);
        }

        this.matrix.postTranslate(translateX, translateY);
        this.matrix.postScale((float) this.scale, (float) this.scale, this.viewWidth / 2.0f, this.viewHeight / 2.0f);
    }

    /**
     * Returns the save count that drawImage passes to restoreToCount; the layer covers the whole
     * canvas with the effect alpha, for example 0.5 giving 127.
     */
    private int saveLayerWithAlpha(final Canvas output) {
        this.clipRect.set(0.0f, 0.0f, (float) output.getWidth(), (float) output.getHeight());
        this.bitmapPaint.setAlpha((int) (this.effects.getAlpha() * 255.0f));
        int layer;

        if (DeviceCompat.isLegacy()) {
            layer = output.saveLayer(this.clipRect, this.bitmapPaint);
        } else {
            layer = output.saveLayer(this.clipRect, this.bitmapPaint, 31);
        }

        return layer;
    }

    /**
     * Copies the content size into frameState so the effects config, which updateFrame hands over,
     * sees the bitmap's dimensions.
     */
    private void syncSize() {
        this.frameState.width = this.baseWidth;
        this.frameState.height = this.baseHeight;
    }

    /**
     * Loads at most once until release clears the source.
     */
    private void ensureBitmap() {
        if (this.bitmapSource == null && ImageSticker.bitmapLoader != null) {
            this.bitmapSource = ImageSticker.bitmapLoader.load(this.context, this);
        }
    }

    /**
     * Paths starting with the first three checked prefixes go through Uri.parse, and the fourth
     * goes through PathUtils.pathToUri; any other path yields null.
     */
    private Uri parseUri(final String path) {
        Uri uri = null;

        if (!path.startsWith(StringDecoder2.decode("", "")) && !path.startsWith(StringDecoder2.decode("", ""))) {
            if (path.startsWith(StringDecoder2.decode("", ""))) {
                uri = Uri.parse(path);
            } else if (path.startsWith(StringDecoder2.decode("", ""))) {
                uri = PathUtils.pathToUri(path);
            }
        } else {
            uri = Uri.parse(path);
        }

        return uri;
    }

    /**
     * Passes the effects the config, the content rectangle and the local time, meaning time since
     * this sticker's timeline start, measured against its trimmed duration.
     */
    private void updateFrame() {
        this.effects.setConfig(this.frameState);
        this.effects.applyBounds(new RectF(0.0f, 0.0f, this.baseWidth, this.baseHeight));
        this.effects.updatePosition(this.time - getTimelineStart(), getTrimmedDuration());
    }

    // Border rectangle around the content, padded on each side; points 8 and 9 hold its centre.
    private void updateBounds() {
        // Previous border size; both are zero when the points were never set, which skips the
        // re-centring below.
        float oldW = this.originalPoints[2] - this.originalPoints[0];
        float oldH = this.originalPoints[5] - this.originalPoints[1];
        float newW = this.baseWidth + (this.padding + this.strokeWidth) * 2;
        float newH = this.baseHeight + (this.padding + this.strokeWidth) * 2;
        // Example: padding 10, strokeWidth 2 and base 400x300 give a border from (-12,-12) to
        // (412,312), so newW is 424 and the centre is (200,150).
        this.originalPoints[0] = -(this.padding + this.strokeWidth);
        this.originalPoints[1] = -(this.padding + this.strokeWidth);
        this.originalPoints[2] = this.originalPoints[0] + newW;
        this.originalPoints[3] = -(this.padding + this.strokeWidth);
        this.originalPoints[4] = this.originalPoints[0] + newW;
        this.originalPoints[5] = this.originalPoints[1] + newH;
        this.originalPoints[6] = -(this.padding + this.strokeWidth);
        this.originalPoints[7] = this.originalPoints[1] + newH;
        this.originalPoints[8] = this.originalPoints[0] + newW / 2.0f;
        this.originalPoints[9] = this.originalPoints[1] + newH / 2.0f;
        this.unitPoints[0] = 0.0f;
        this.unitPoints[1] = 0.0f;
        this.unitPoints[2] = this.baseWidth;
        this.unitPoints[3] = 0.0f;
        this.unitPoints[4] = this.baseWidth;
        this.unitPoints[5] = this.baseHeight;
        this.unitPoints[6] = 0.0f;
        this.unitPoints[7] = this.baseHeight;
        this.unitPoints[8] = this.baseWidth / 2.0f;
        this.unitPoints[9] = this.baseHeight / 2.0f;

        // Shifting by half the size change keeps the on-screen centre fixed: a width going from
        // 424 to 444 moves x by -10.
        if (oldW != 0.0f && oldH != 0.0f) {
            this.matrix.preTranslate((oldW - newW) / 2.0f, (oldH - newH) / 2.0f);
        }

        this.matrix.mapPoints(this.mappedPoints, this.originalPoints);
        this.syncSize();
    }

    /**
     * A scale factor other than 1 wins; otherwise the longer side is fitted to a quarter of
     * sampleLimit, so a sampleLimit of 4000 and a 2000x1000 bitmap give 0.5.
     */
    private double computeScale(final Dimensions size) {
        return this.getScaleFactor() != 1.0 ? this.getScaleFactor() : this.sampleLimit * 0.25 / Math.max(size.getWidth(), size.getHeight());
    }

    /**
     * Uses the mapped top edge and rescales it by the base aspect: an edge of 200, base 100x50 and
     * viewHeight 1000 give 200/100*50/1000 = 0.1.
     */
    public float getScaleHeight() {
        final float h = GeometryUtils3.getDistance(this.mappedPoints[0], this.mappedPoints[1], this.mappedPoints[2], this.mappedPoints[3]);
        return h / this.baseWidth * this.baseHeight / this.viewHeight;
    }

    /**
     * The base width factors cancel, leaving the mapped top edge over viewHeight, so an edge of
     * 200 in a view 1000 high gives 0.2.
     */
    public float getScaleWidth() {
        final float w = GeometryUtils3.getDistance(this.mappedPoints[0], this.mappedPoints[1], this.mappedPoints[2], this.mappedPoints[3]);
        return w / this.baseWidth * this.baseWidth / this.viewHeight;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    /**
     * Zero when no paths have been set.
     */
    public int getImageCount() {
        return this.imagePaths != null ? this.imagePaths.size() : 0;
    }

    public List<String> getImagePaths() {
        return this.imagePaths;
    }

    public float getRatio() {
        return this.ratio;
    }

    public boolean isReady() {
        return false;
    }

    @Override
    public void onTimeChanged(final long time) {
        super.onTimeChanged(time);
        this.updateFrame();
    }

    /**
     * The loop stops after the first path whose check returns without throwing, so only that path
     * decides the result. A RuntimeException moves on to the next path, and a null or empty list
     * gives false.
     */
    public boolean hasValidUri() {
        boolean valid = false;

        if (this.imagePaths != null && this.imagePaths.size() > 0) {
            for (final String path : this.imagePaths) {
                try {
                    valid = FileUtils5.matchesHeader(this.context, this.parseUri(path));
                    break;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

        return valid;
    }

    /** Whether the sticker's picture is a GIF file (its frames are the image paths). */
    public boolean isGifPath() {
        return imagePath != null && imagePath.toLowerCase(java.util.Locale.US).endsWith(".gif");
    }

    /**
     * True as soon as any path ends with the checked suffix; false for a null or empty list.
     */
    public boolean hasMatchingSuffix() {
        boolean matches = false;

        if (this.imagePaths != null && this.imagePaths.size() > 0) {
            final Iterator<String> iterator = this.imagePaths.iterator();

            while (iterator.hasNext()) {
                if (iterator.next().endsWith(StringDecoder2.decode("", ""))) {
                    matches = true;
                    break;
                }
            }
        }

        return matches;
    }

    @Override
    public void drawImage(final Canvas canvas) {
        this.ensureBitmap();
        int saveCount = this.saveLayerWithAlpha(canvas);
        this.drawMatrix.set(this.matrix);
        // The pre-operations apply right to left on the content: the flip about the content centre
        // first, then the effect matrix, then the sticker matrix.
        this.drawMatrix.preConcat(this.effects.getMatrix());
        this.drawMatrix.preScale(this.flipX ? -1.0f : 1.0f, this.flipY ? -1.0f : 1.0f, this.originalPoints[8], this.originalPoints[9]);
        canvas.concat(this.drawMatrix);
        canvas.setDrawFilter(this.drawFilter);
        final Bitmap bitmap = this.currentBitmap();

        if (BitmapUtils.isBitmapValid(bitmap)) {
            // Opacity sets the bitmap's own alpha inside the layer, so 0.8 gives 204 on top of the
            // layer's effect alpha.
            this.bitmapPaint.setAlpha((int) (this.opacity * 255.0f));
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, this.bitmapPaint);
            final Bitmap maskBmp = this.effects.getBitmap();
            final RectF clipRect = this.effects.getBounds();

            // The mask is drawn only when both a bounds rectangle and a valid bitmap exist, and it
            // is stretched into those bounds.
            if (clipRect != null && BitmapUtils.isBitmapValid(maskBmp)) {
                canvas.drawBitmap(maskBmp, null, clipRect, this.maskPaint);
            }
        }

        // Pops both the layer and the concatenated matrix in one step, compositing the layer onto
        // the canvas.
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void drawToBitmap(final Bitmap output) {
        TraceLog.log(StringDecoder2.decode("", ""));
        final Canvas canvas = new Canvas(output);
        final Matrix savedMatrix = new Matrix(this.matrix);
        savedMatrix.preScale(this.flipX ? -1.0f : 1.0f, this.flipY ? -1.0f : 1.0f, this.originalPoints[8], this.originalPoints[9]);
        final float verticalScale = (float) output.getWidth() / this.viewWidth;
        savedMatrix.postScale(verticalScale, verticalScale, 0.0f, 0.0f);
        canvas.save();
        canvas.setMatrix(savedMatrix);
        canvas.setDrawFilter(this.drawFilter);
        final Bitmap bitmap = this.currentBitmap();

        if (BitmapUtils.isBitmapValid(bitmap)) {
            this.bitmapPaint.setAlpha((int) (this.opacity * 255.0f));
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, this.bitmapPaint);
        }

        canvas.restore();
    }

    @Override
    public Bitmap renderBitmap(final Matrix matrix, final int width, final int height) {
        return null;
    }

    public void setRatio(final float ratio) {
        this.ratio = ratio;
    }

    @Override
    public void drawBorder(Canvas output) {
        if (this.strokeEnabled) {
            output.save();
            this.borderMatrix.reset();
            this.borderMatrix.set(this.matrix);
            this.borderMatrix.preScale(this.zoom, this.zoom, this.originalPoints[8], this.originalPoints[9]);
            output.concat(this.borderMatrix);
            output.setDrawFilter(this.drawFilter);
            this.strokePaint.setStrokeWidth((float) (this.strokeWidth / this.scale));
            RectF rect = new RectF(this.originalPoints[0], this.originalPoints[1], this.originalPoints[4], this.originalPoints[5]);
            output.drawRoundRect(rect, (float) (this.cornerRadius / this.scale), (float) (this.cornerRadius / this.scale), this.strokePaint);
            output.restore();
        }
    }

    @Override
    public void updateGlMatrix() {
        // Maps the unpadded points, replacing the padded ones that updateBounds left in
        // mappedPoints.
        this.matrix.mapPoints(this.mappedPoints, this.unitPoints);
        MatrixUtils.setIdentity(this.modelMatrix);
        // Both axes are divided by viewHeight and y is negated for GL's upward axis. A centre x of
        // 740 in a 1080x1920 view gives (740-540)*2/1920, about 0.208.
        android.opengl.Matrix.translateM(this.modelMatrix, 0, (this.mappedPoints[8] - this.viewWidth / 2.0f) * 2.0f / this.viewHeight, -(this.mappedPoints[9] - this.viewHeight / 2.0f) * 2.0f / this.viewHeight, 0.0f);
        // Negated because flipping y between screen and GL reverses the sense of rotation.
        android.opengl.Matrix.rotateM(this.modelMatrix, 0, -this.getRotation(), 0.0f, 0.0f, 1.0f);
        android.opengl.Matrix.scaleM(this.modelMatrix, 0, this.getScaleWidth(), this.getScaleHeight(), 1.0f);
        android.opengl.Matrix.scaleM(this.modelMatrix, 0, this.flipX ? -1.0f : 1.0f, this.flipY ? -1.0f : 1.0f, 1.0f);
    }

    /**
     * Returns false for a null or empty list or when the source reports no positive size. The list
     * is stored by reference before the size check, so failed calls still replace the paths.
     */
    public boolean setImageData(final String path, final List<String> paths) {
        boolean success = false;

        if (paths != null && paths.size() > 0) {
            this.imagePaths = paths;
            this.imagePath = path;
            this.ensureBitmap();
            Dimensions size = null;

            if (this.bitmapSource != null) {
                size = this.bitmapSource.getSize();
            }

            if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
                // Scale is set first because the padding, placement and border points below all
                // depend on it; the matrix is reset so placement starts from identity.
                this.scale = (float) this.computeScale(size);
                this.baseWidth = size.getWidth();
                this.baseHeight = size.getHeight();
                // Padding is stored in content units, so 10 at scale 0.5 becomes 20 and draws as
                // 10 after scaling.
                this.padding = (int) (this.padding / this.scale);
                this.matrix.reset();
                this.applyRandomTransform();
                this.updateBounds();
                this.updateGlMatrix();
                success = true;
            } else {
                Logger3.log(ImageSticker.logTag, StringDecoder2.decode("", ""));
            }
        } else {
            Logger3.log(ImageSticker.logTag, StringDecoder2.decode("", ""));
        }

        return success;
    }

    @Override
    public void release() {
        if (this.bitmapSource != null) {
            this.bitmapSource.release();
            this.bitmapSource = null;
        }
    }

    @Override
    protected Map<String, Object> getProperties() {
        // Same centre normalisation as updateGlMatrix, with x divided by viewHeight where it is
        // stored; this reads whatever mappedPoints last held.
        final float x = (this.mappedPoints[8] - this.viewWidth / 2.0f) * 2.0f;
        final float y = -(this.mappedPoints[9] - this.viewHeight / 2.0f) * 2.0f / this.viewHeight;
        final float rotation = -this.getRotation();
        final float w = this.getScaleWidth();
        final float h = this.getScaleHeight();
        final Map<String, Object> properties = super.getProperties();
        KeyframeProps.putFloat(properties, StringDecoder2.decode("", ""), rotation);
        KeyframeProps.putFloat(properties, StringDecoder2.decode("", ""), w);
        KeyframeProps.putFloat(properties, StringDecoder2.decode("", ""), h);
        KeyframeProps.putFloats(properties, StringDecoder2.decode("", ""), new float[]{x / this.viewHeight, y});
        return properties;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The matrix, path list and point arrays are given fresh copies so edits to the clone
        // leave this sticker unchanged.
        final ImageSticker clone = (ImageSticker) super.clone();
        clone.drawMatrix = new Matrix();
        clone.drawMatrix.set(this.drawMatrix);
        // The clone gets an empty list rather than null when this sticker has no paths.
        clone.imagePaths = new ArrayList<String>();

        if (this.imagePaths != null) {
            clone.imagePaths.addAll(this.imagePaths);
        }

        clone.unitPoints = new float[10];
        System.arraycopy(this.unitPoints, 0, clone.unitPoints, 0, 10);
        clone.mappedPoints = new float[10];
        System.arraycopy(this.mappedPoints, 0, clone.mappedPoints, 0, 10);
        return clone;
    }
}
