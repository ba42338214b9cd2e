/*
 * Holds one bitmap sticker, identified by a URI string, and places, draws and exports it through
 * the inherited view matrix. loadImage is the entry point: it fetches the bitmap from
 * BitmapCache2, works out the scale, records the image size, centres the image with a small random
 * offset, rebuilds the frame and image vertices, and then calls updateMatrix to derive
 * transformedPoints and the GL model matrix. draw, drawToBitmap and renderToBitmap each fetch the
 * bitmap again by imageUri, so imageUri must be set before they run. Horizontal and vertical flips
 * are applied about the frame centre, originalPoints[8..9], in both draw paths. getScaleX,
 * getScaleY and getShaderParams read transformedPoints, so they reflect the state as of the last
 * updateMatrix call.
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

import java.util.Map;

public class ImageLayer extends BaseSticker implements Comparable<ImageLayer> {

    /**
     * Tag used by the warning loadImage logs when the bitmap cannot be loaded.
     */
    public static final String logTag = StringDecoder2.decode("", "");
    @SerializedName("SI_1")
    private String imageUri;

    @SerializedName("SI_2")
    private Matrix transform;

    @SerializedName("SI_3")
    private float width;

    @SerializedName("SI_4")
    private float height;

    /**
     * Five x,y pairs in image space: the top-left, top-right, bottom-right and bottom-left corners
     * spanning 0..width and 0..height, then the centre at indices 8 and 9; index 0 keeps its
     * initial zero.
     */
    @SerializedName("SI_5")
    private float[] normalizedPoints = new float[10];

    /**
     * normalizedPoints mapped through matrix by updateMatrix, in view pixels; the scale getters
     * and the shader centre are read from here.
     */
    @SerializedName("SI_6")
    private float[] transformedPoints = new float[10];

    /** The sticker's name in its pack and its kind (0 a picture sticker, else an emoji). */
    @SerializedName("SI_7")
    private String stickerName;
    @SerializedName("SI_8")
    private int stickerType;

    /**
     * Serves both as the paint for the saved layer and as the bitmap paint; each draw path
     * overwrites its alpha before use.
     */
    private transient Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private transient Paint strokePaint;
    private transient Paint eraserPaint;

    public ImageLayer(Context context) {
        super(context);

        transform = new Matrix();

        fillPaint.setColor(this.context.getResources().getColor(AppColors.borderColor));
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(this.context.getResources().getColor(AppColors.borderColor));
        strokePaint.setStyle(Paint.Style.STROKE);

        // DST_OUT removes destination pixels wherever the source is opaque, so the effect overlay
        // drawn with this paint erases parts of the sticker inside its own saved layer.
        eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        eraserPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        eraserPaint.setXfermode(xfermode);
        eraserPaint.setFilterBitmap(true);

        color = Color.parseColor(StringDecoder2.decode("", ""));
        frameState = Preferences.forContext(context);
    }

    /**
     * Translates the image so its centre meets the view centre, shifted by a random dp offset,
     * then scales about the view centre. Because scaling happens after the shift, the jitter is
     * divided by scale. Example: view 1000x800, image 400x200, scale 2, no jitter: the translate
     * gives x 300..700, and scaling about x=500 turns that into 100..900, still centred.
     */
    private void centerWithJitter() {
        int horizontalJitter = DensityUtils.dpToPx(context, MathUtils.randomInt(-50, 50));
        int verticalJitter = DensityUtils.dpToPx(context, MathUtils.randomInt(-20, 20));
        matrix.postTranslate((viewWidth - width) / 2.0F - (int) (horizontalJitter / scale),
                (viewHeight - height) / 2.0F - (int) (verticalJitter / scale));
        matrix.postScale((float) scale, (float) scale, viewWidth / 2.0F, viewHeight / 2.0F);
    }

    /**
     * Opens an offscreen layer over the whole canvas whose paint carries the effect alpha, so the
     * eraser overlay clears only sticker pixels. The DeviceCompat check picks which saveLayer
     * overload is used, and the returned count is what draw restores to.
     */
    private int saveLayerWithAlpha(Canvas canvas) {
        bounds.set(0, 0, canvas.getWidth(), canvas.getHeight());

        fillPaint.setAlpha((int) (effects.getAlpha() * 255));

        if (DeviceCompat.isLegacyDevice()) {
            return canvas.saveLayer(bounds, fillPaint);
        }

        return canvas.saveLayer(bounds, fillPaint, Canvas.ALL_SAVE_FLAG);
    }

    /**
     * Update vertexes
     */
    private void updateVertices() {
        // The frame size from the previous call is zero on the first call, and in that case the
        // recentring translate below is skipped.
        float oldWidth = originalPoints[2] - originalPoints[0];
        float oldHeight = originalPoints[5] - originalPoints[1];

        // The frame grows by padding plus stroke on every side; with width 200, padding 10 and
        // stroke 5 it becomes 230 wide, running from x -15 to 215.
        float newWidth = width + (padding + strokeWidth) * 2;
        float newHeight = height + (padding + strokeWidth) * 2;

        // Reset vertice to original status
        originalPoints[0] = -(padding + strokeWidth);
        // Corners run top-left, top-right, bottom-right, bottom-left, and indices 8 and 9 hold the
        // centre.
        originalPoints[1] = -(padding + strokeWidth);
        originalPoints[2] = originalPoints[0] + newWidth;
        originalPoints[3] = -(padding + strokeWidth);
        originalPoints[4] = originalPoints[2];
        originalPoints[5] = originalPoints[1] + newHeight;
        originalPoints[6] = -(padding + strokeWidth);
        originalPoints[7] = originalPoints[5];

        originalPoints[8] = originalPoints[0] + newWidth / 2;
        originalPoints[9] = originalPoints[1] + newHeight / 2;

        // Reset vertice to unit point
        normalizedPoints[1] = 0f;
        normalizedPoints[2] = width;
        normalizedPoints[3] = 0f;
        normalizedPoints[4] = width;
        normalizedPoints[5] = height;
        normalizedPoints[6] = 0f;
        normalizedPoints[7] = height;

        // Center
        normalizedPoints[8] = width / 2;
        normalizedPoints[9] = height / 2;

        // Keeps the frame centre in place when the size changes; growing from 230 to 250 shifts
        // the local origin by -10.
        if (oldWidth != 0 && oldHeight != 0) {
            matrix.preTranslate((oldWidth - newWidth) / 2, (oldHeight - newHeight) / 2);
        }

        // mappedPoints receives the frame corners and centre in view coordinates.
        matrix.mapPoints(mappedPoints, originalPoints);
    }

    /**
     * A scale factor set through setInitialScale wins unless it equals 1.0; otherwise BitmapCache2
     * derives a ratio from the URI, sampleLimit and the bitmap's size.
     */
    private double computeScale(Bitmap bitmap) {
        if (getScaleFactor() != 1.0) {
            return getScaleFactor();
        }

        return BitmapCache2.calculateSampleRatio(context, imageUri, sampleLimit,
                new Dimensions(bitmap.getWidth(), bitmap.getHeight()));
    }

    /**
     * Gives the copy its own transform and its own point arrays, so moving the clone leaves the
     * original untouched.
     */
    @Override
    public ImageLayer clone() throws CloneNotSupportedException {
        ImageLayer imageLayer = (ImageLayer) super.clone();
        imageLayer.transform = new Matrix();
        imageLayer.transform.set(transform);
        imageLayer.normalizedPoints = new float[10];
        System.arraycopy(normalizedPoints, 0, imageLayer.normalizedPoints, 0, 10);
        imageLayer.transformedPoints = new float[10];
        System.arraycopy(transformedPoints, 0, imageLayer.transformedPoints, 0, 10);
        return imageLayer;
    }

    @Override
    public int compareTo(ImageLayer imageLayer) {
        float sample1 = BitmapCache2.getSampleSize(Uri.parse(imageUri));
        float width1 = sample1 * getWidth();

        float sample2 = BitmapCache2.getSampleSize(imageLayer.getImageUri());
        float width2 = sample2 * imageLayer.getWidth();

        return width1 == width2 ? 0 : (width1 < width2 ? -1 : (width1 > width2 ? 1 : 0));
    }

    /** The scale the sticker starts at (1: fitted to the picture's size). */
    public void setInitialScale(double scale) {
        setScaleFactor(scale);
    }

    public void setStickerName(String name) {
        this.stickerName = name;
    }

    public void setStickerType(int type) {
        this.stickerType = type;
    }

    public String getSourceName() {
        return stickerName;
    }

    public int getSourceType() {
        return stickerType;
    }

    /**
     * The length of the top edge in view pixels divided by width is the scale, and multiplying by
     * height gives the mapped height. Example: width 200, height 100, an edge of 400 px and
     * viewHeight 1000 give 200 / 1000 = 0.2.
     */
    public float getScaleY() {
        float distance = MathUtils.getDistance(transformedPoints[0], transformedPoints[1], transformedPoints[2], transformedPoints[3]);
        float scaleY = distance / (float) width * height;
        return scaleY / (float) viewHeight;
    }

    @Override
    public void releaseLock() {
        synchronized (ImageLayer.class) {

        }
    }

    public int getWidth() {
        return (int) width;
    }

    /**
     * width cancels out, leaving the top-edge length over viewHeight; an edge of 400 px with
     * viewHeight 1000 gives 0.4.
     */
    public float getScaleX() {
        float distance = MathUtils.getDistance(transformedPoints[0], transformedPoints[1], transformedPoints[2], transformedPoints[3]);
        float scaleX = distance / (float) width * width;
        return scaleX / (float) viewHeight;
    }

    public String getImageUriString() {
        return imageUri;
    }

    @Override
    public void drawToBitmap(Bitmap bitmap) {
        TraceLog.begin(StringDecoder2.decode("", ""));
        Canvas canvas = new Canvas(bitmap);

        Matrix matrix = new Matrix(this.matrix);

        float scaleX = flipX ? -1f : 1f;
        float scaleY = flipY ? -1f : 1f;
        matrix.preScale(scaleX, scaleY, originalPoints[8], originalPoints[9]);

        float factor = (float) bitmap.getWidth() / viewWidth;
        matrix.postScale(factor, factor, 0, 0);

        canvas.save();
        canvas.setMatrix(matrix);
        canvas.setDrawFilter(drawFilter);
        Uri uri = Uri.parse(imageUri);
        Bitmap bitMapImg = BitmapCache2.loadBitmap(context, uri);
        fillPaint.setAlpha((int) (opacity * 255));
        if (BitmapUtils.isBitmapValid(bitMapImg)) {
            canvas.drawBitmap(bitMapImg, 0, 0, fillPaint);
        }
        canvas.restore();
    }

    public Uri getImageUri() {
        // Returns null rather than parsing when no image has been set.
        return imageUri != null ? Uri.parse(imageUri) : null;
    }

    @Override
    public void saveState() {
        super.saveState();
        state.putString(StringDecoder2.decode("", ""), imageUri);
    }

    public boolean isTouchable() {
        return true;
    }

    public
    @Override
    void update(long currentTime) {
        super.update(currentTime);

        if (Math.abs(startTime - lastUpdateTime) > 10000L) {
            setActive(false);
        }

        frameState.width = width;
        frameState.height = height;
        effects.setConfig(frameState);

        effects.applyBounds(new RectF(0, 0, width, height));
        effects.updatePosition(currentTime - getTimelineStart(), getTrimmedDuration());
    }

    public boolean loadImage(Uri uri) {
        // The URI is recorded before loading, so it is kept even when the load fails; on failure
        // the method returns false and the geometry is left as it was.
        imageUri = (uri != null) ? uri.toString() : null;

        Bitmap bitmap = BitmapCache2.loadBitmap(context, uri);
        if (!BitmapUtils.isBitmapValid(bitmap)) {
            Logger3.warn(logTag, StringDecoder2.decode("", ""));
            return false;
        }

        scale = (float) computeScale(bitmap);

        width = (float) bitmap.getWidth();
        height = (float) bitmap.getHeight();
        // Padding is divided by scale so that after the matrix scale it shows at its original
        // pixel size; 20 at scale 2 becomes 10, and the cast truncates.
        padding = (int) (padding / scale);

        // The order matters: reset, then centre, then build the vertices (whose recentring acts on
        // the fresh matrix), then derive transformedPoints and the GL matrix from the result.
        matrix.reset();
        centerWithJitter();
        updateVertices();

        RectF rect = new RectF(0, 0, width, height);
        RectF mappedRect = new RectF();

        matrix.mapRect(mappedRect, rect);

        updateMatrix();

        return true;
    }

    public
    @Override
    void draw(Canvas canvas) {
        int count = saveLayerWithAlpha(canvas);

        transform.set(matrix);
        transform.preConcat(effects.getMatrix());

        float scaleX = flipX ? -1f : 1f;
        float scaleY = flipY ? -1f : 1f;
        transform.preScale(scaleX, scaleY, originalPoints[8], originalPoints[9]);

        canvas.concat(transform);
        canvas.setDrawFilter(drawFilter);
        Uri uri = Uri.parse(imageUri);
        Bitmap bitMapImg = BitmapCache2.loadBitmap(this.context, uri);
        if (BitmapUtils.isBitmapValid(bitMapImg)) {
            fillPaint.setAlpha((int) (opacity * 255));
            if (strokeEnabled) {
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setStrokeWidth((float) (strokeWidth / scale));
                canvas.drawBitmap(bitMapImg, 0, 0, fillPaint);
            } else {
                canvas.drawBitmap(bitMapImg, 0, 0, fillPaint);
            }

            Bitmap overlayBitmap = effects.getBitmap();
            RectF overlayRect = effects.getBounds();

            if (overlayRect != null) {
                if (BitmapUtils.isBitmapValid(overlayBitmap)) {
                    canvas.drawBitmap(overlayBitmap, null, overlayRect, eraserPaint);
                }
            }
        }

        canvas.restoreToCount(count);
    }

    public
    @Override
    void drawBorder(Canvas canvas) {
        if (strokeEnabled) {
            canvas.save();

            borderMatrix.reset();
            borderMatrix.set(matrix);
            borderMatrix.preScale(zoom, zoom, originalPoints[8], originalPoints[9]);

            canvas.concat(borderMatrix);
            canvas.setDrawFilter(drawFilter);
            strokePaint.setStrokeWidth((float) (strokeWidth / this.scale));
            RectF rect = new RectF(originalPoints[0], originalPoints[1], originalPoints[4], originalPoints[5]);
            canvas.drawRoundRect(rect, (float) (cornerRadius / this.scale), (float) (cornerRadius / this.scale), strokePaint);

            canvas.restore();
        }
    }

    @Override
    protected Map<String, Object> getShaderParams() {
        float cX = (transformedPoints[8] - viewWidth / 2.0F) * 2;
        float cY = -(transformedPoints[9] - viewHeight / 2.0F) * 2;

        cX = cX / viewHeight;
        cY = cY / viewHeight;

        float rotation = -getRotation();
        float sX = getScaleX();
        float sY = getScaleY();

        Map<String, Object> params = super.getShaderParams();
        KeyframeProps.put(params, StringDecoder2.decode("", ""), rotation);
        KeyframeProps.put(params, StringDecoder2.decode("", ""), sX);
        KeyframeProps.put(params, StringDecoder2.decode("", ""), sY);
        KeyframeProps.putArray(params, StringDecoder2.decode("", ""), new float[]{cX, cY});
        return params;
    }

    @Override
    public Bitmap renderToBitmap(Matrix comMatrix, int renderWidth, int renderHeight) {
        Bitmap bitmap = Bitmap.createBitmap(renderWidth, renderHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        canvas.setMatrix(comMatrix);
        canvas.setDrawFilter(drawFilter);

        Uri uri = Uri.parse(imageUri);
        Bitmap bitMapImg = BitmapCache2.loadBitmap(this.context, uri);
        if (BitmapUtils.isBitmapValid(bitMapImg)) {
            canvas.drawBitmap(bitMapImg, 0, 0, fillPaint);
        }
        return bitmap;
    }

    public
    @Override
    void updateMatrix() {
        matrix.mapPoints(transformedPoints, normalizedPoints);

        MatrixUtils.setIdentity(mvpMatrix);

        float cX = (transformedPoints[8] - viewWidth / 2.0F) * 2;
        float cY = -(transformedPoints[9] - viewHeight / 2.0F) * 2;

        android.opengl.Matrix.translateM(mvpMatrix, 0, cX / viewHeight, cY / viewHeight, 0);

        android.opengl.Matrix.rotateM(mvpMatrix, 0, -getRotation(), 0, 0, 1);

        android.opengl.Matrix.scaleM(mvpMatrix, 0,
                getScaleX(),
                getScaleY(), 1);

        float scaleX = flipX ? -1f : 1f;
        float scaleY = flipY ? -1f : 1f;

        android.opengl.Matrix.scaleM(mvpMatrix, 0, scaleX, scaleY, 1);
    }
}
