/*
 * Paints a background layer in one of three styles chosen by mode: a vertical color gradient (1),
 * a bitmap taken from a file path or from a linked ClipImageItem (2), or a repeating texture (4).
 * Settings come from Preferences in the constructor and are serialized through the Gson keys on
 * the fields, while the transient bitmaps are not. prepareImage or updateSize must run before
 * bitmap mode can draw, since they fill renderedBitmap and sourceBitmap. drawItem paints the live
 * view under a class-wide lock, while setBitmap renders once into a caller's bitmap and recycles
 * the decoded bitmaps afterwards.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.text.TextUtils;

import com.milelia.screenrecorder.base.utils.PathUtils;
import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.gui.graphicsitems.ItemUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class BackgroundItem extends GraphicItem {

    private static final transient String TAG = StringDecoder2.decode("", "");
    /**
     * Linked clip whose bitmaps, rotation and matrix are copied when no file path is set;
     * setSource clears path so this link takes over.
     */
    private transient ClipImageItem source;
    /**
     * Bitmap normally drawn in mode 2, already transformed to the item's aspect; recycled by
     * setBitmap and initContent.
     */
    private transient Bitmap renderedBitmap;
    /**
     * Drawn instead of renderedBitmap when the item is flipped and has no path; built from the
     * source holder's bitmap.
     */
    private transient Bitmap fallbackBitmap;
    /**
     * Sampled decode of the file at path, made by updateSize; drawSourceBitmap transforms it when
     * renderedBitmap is not valid.
     */
    private transient Bitmap sourceBitmap;
    /**
     * Flag value 3 combines Paint.ANTI_ALIAS_FLAG and Paint.FILTER_BITMAP_FLAG; this paint is
     * reused across drawItem calls, so a built shader persists between frames.
     */
    private transient Paint paint = new Paint(3);
    /**
     * Scratch matrix reset on every drawScaledCanvas call, reused rather than allocated per frame.
     */
    private transient Matrix matrix2 = new Matrix();
    private transient Bitmap shaderBitmap;
    /**
     * Canvas height the gradient shader was last built for; drawItem rebuilds the shader only when
     * this changes.
     */
    private transient int lastHeight;
    @SerializedName("BGI_1")
    private String path;
    @SerializedName("BGI_2")
    private int rotation3 = 0;
    @SerializedName("BGI_3")
    private int imageWidth = 0;
    @SerializedName("BGI_4")
    private int imageHeight = 0;
    @SerializedName("BGI_5")
    private boolean flipped = false;
    @SerializedName("BGI_6")
    private int bitmapMode;
    @SerializedName("BGI_7")
    private int mode;
    @SerializedName("BGI_8")
    private int[] gradientColors;
    @SerializedName("BGI_9")
    private String texturePath;

    /**
     * Defaults every style field from Preferences; a bitmap background stored without a bitmap
     * mode gets mode 2, written back so later constructors read the same value.
     */
    public BackgroundItem(Context context) {
        super(context);
        this.bitmapMode = Preferences.getBackgroundBitmapMode(context);
        this.mode = Preferences.getBackgroundMode(context);
        this.gradientColors = Preferences.getGradientColors(context);
        this.texturePath = Preferences.getTexturePath(context);
        if (this.mode == 2 && this.bitmapMode == -1) {
            this.bitmapMode = 2;
            Preferences.setBackgroundBitmapMode(context, 2);
        }

    }

    /**
     * Bitmap modes other than 0 decode against a square target no larger than 320 pixels: a 1080
     * by 1920 view gives max 1920, capped to 320, so the sample size aims at 320 by 320. Mode 0
     * aims at the full view size.
     */
    private int computeSampleSize(int viewWidth, int viewHeight) {
        if (this.bitmapMode != 0) {
            int m = Math.max(viewWidth, viewHeight);
            m = Math.min(320, m);
            return BitmapUtils.calculateInSampleSize(m, m, this.imageWidth, this.imageHeight);
        } else {
            return BitmapUtils.calculateInSampleSize(viewWidth, viewHeight, this.imageWidth, this.imageHeight);
        }
    }

    /**
     * Transforms bmp with the inherited rotation and matrix to the item's width-to-height ratio,
     * for example 1080 / 1920 = 0.5625.
     */
    private Bitmap scaleBitmap(Bitmap bmp) {
        float viewRatio = 1.0F * (float)this.width / (float)this.height;
        return BitmapTransformer.transform(bmp, this.bitmapMode, (int)this.rotation, this.matrix, viewRatio, false);
    }

    /**
     * Decodes in two passes: a bounds-only pass records imageWidth and imageHeight, then a sampled
     * pass sized to the item decodes the pixels. Unlike scaleBitmap it uses a fresh matrix holding
     * only the URI orientation, not the item's matrix. Returns null when the pixel decode fails;
     * rotation3 and the image size are updated either way.
     */
    private Bitmap decodeBitmap(Uri uri) {
        this.rotation3 = BitmapUtils.readUriOrientation(this.appContext, uri);
        StopWatch.getInstance().logElapsed(StringDecoder2.decode("", ""));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapUtils.decodeUriStream(this.appContext, uri, options);
        this.imageHeight = options.outHeight;
        this.imageWidth = options.outWidth;
        Logger3.log(TAG, StringDecoder2.decode("", "") + this.imageHeight + StringDecoder2.decode("", "") + this.imageWidth);
        // The sample size must be set after the bounds pass, because it depends on the outWidth
        // and outHeight that pass reports.
        options.inSampleSize = BitmapUtils.calculateInSampleSize(this.width, this.height, this.imageWidth, this.imageHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapUtils.decodeUriWithRetry(this.appContext, uri, options, 1);
        if (bitmap == null) {
            return null;
        } else {
            Matrix matrix = new Matrix();
            if (this.rotation3 != 0) {
                matrix.postRotate((float)this.rotation3, 0.0F, 0.0F);
            }

            float viewRatio = 1.0F * (float)this.width / (float)this.height;
            return BitmapTransformer.transform(bitmap, this.bitmapMode, this.rotation3, matrix, viewRatio, false);
        }
    }

    /**
     * Stretches the whole bitmap into the item's width by height, not the canvas size; drawing
     * errors are reported through ErrorReporter2 instead of propagating.
     */
    private void drawBitmap(Bitmap bitmap, Canvas canvas, Paint paint) {
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dst = new RectF(0.0F, 0.0F, (float)this.width, (float)this.height);

        try {
            canvas.drawBitmap(bitmap, src, dst, paint);
        } catch (Exception e) {
            ErrorReporter2.report(this.appContext, e, StringDecoder2.decode("", "") + bitmap);
        }

    }

    /**
     * Scales the canvas about its origin so the shader's tiles grow or shrink, then fills the clip
     * with the paint; save and restore keep the scale from affecting later drawing on the same
     * canvas.
     */
    private void drawScaledCanvas(Canvas canvas, Paint paint, PointF scale) {
        this.matrix2.reset();
        this.matrix2.postScale(scale.x, scale.y, 0.0F, 0.0F);
        canvas.save();
        canvas.concat(this.matrix2);
        canvas.drawPaint(paint);
        canvas.restore();
    }

    /**
     * Decodes the content URI at full resolution (sample size 1); a null or empty path or a
     * missing file gives null.
     */
    private Bitmap loadBitmap(String path) {
        Bitmap result = null;
        InputStream in = null;

        try {
            if (!TextUtils.isEmpty(path)) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 1;
                in = this.appContext.getContentResolver().openInputStream(Uri.parse(path));
                result = BitmapUtils.decodeStreamSafely(in, opts);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reloads the texture on every call and tiles it on both axes; if the decode fails, the paint
     * keeps whatever shader it had.
     */
    private void applyTextureShader(Paint paint) {
        this.shaderBitmap = this.loadBitmap(this.texturePath);
        if (BitmapUtils.isBitmapValid(this.shaderBitmap)) {
            Shader.TileMode tmode = Shader.TileMode.REPEAT;
            paint.setShader(new BitmapShader(this.shaderBitmap, tmode, tmode));
        }

    }

    /**
     * Runs under the source's bitmap lock so its bitmaps cannot change mid-copy. It copies
     * rotation and matrix, recycles the previous bitmaps, then rebuilds both from the source. If
     * the source's cached bitmap is not valid, nothing changes.
     */
    private void updateFromSource() {
        synchronized(this.source.bitmapHolder.getLock()) {
            if (BitmapUtils.isBitmapValid(this.source.getCachedBitmap())) {
                this.rotation = this.source.getRotation();
                this.matrix.setValues(this.source.getMatrixValues2());
                BitmapUtils.recycleBitmap(this.fallbackBitmap);
                BitmapUtils.recycleBitmap(this.renderedBitmap);
                this.fallbackBitmap = this.scaleBitmap(this.source.bitmapHolder.getBitmap(true));
                this.renderedBitmap = this.scaleBitmap(this.source.getCachedBitmap());
            }

        }
    }

    /**
     * Vertical gradient from y 0 to height; a null positions array spaces the colors evenly, and
     * CLAMP extends the edge colors past the ends.
     */
    private void applyGradient(Paint paint, int height) {
        Shader shader = new LinearGradient(0.0F, 0.0F, 0.0F, (float)height, this.gradientColors, null, Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    /**
     * Rebuilds renderedBitmap from sourceBitmap when it is missing or not valid. The orientation
     * is added only for file-based backgrounds. The result is stretched over the whole canvas.
     */
    private void drawSourceBitmap(Canvas canvas, Paint paint) {
        if (!BitmapUtils.isBitmapValid(this.renderedBitmap)) {
            Matrix matrix = new Matrix(this.matrix);
            if (this.rotation3 != 0 && this.path != null) {
                matrix.postRotate((float)this.rotation3, 0.0F, 0.0F);
            }

            float viewRatio = (float)this.width / (float)this.height;
            if (BitmapUtils.isBitmapValid(this.sourceBitmap)) {
                this.renderedBitmap = BitmapTransformer.transform(this.sourceBitmap, this.bitmapMode, this.rotation3, matrix, viewRatio, false);
            }
        }

        if (BitmapUtils.isBitmapValid(this.renderedBitmap)) {
            Rect src = new Rect(0, 0, this.renderedBitmap.getWidth(), this.renderedBitmap.getHeight());
            RectF dst = new RectF(0.0F, 0.0F, (float)canvas.getWidth(), (float)canvas.getHeight());
            canvas.drawBitmap(this.renderedBitmap, src, dst, paint);
        }
    }

    /**
     * sx and sy map item size to the target canvas: a 2160-pixel-wide canvas for a 1080-wide item
     * gives sx 2, so tiles keep the same density relative to the picture at the larger size.
     */
    private void drawTextureTiled(Canvas canvas, Paint paint) {
        float sx = 1.0F * (float)canvas.getWidth() / (float)this.width;
        float sy = 1.0F * (float)canvas.getHeight() / (float)this.height;
        float resizeRatio = this.computeTextureScale();
        this.drawScaledCanvas(canvas, paint, new PointF(sx * resizeRatio, sy * resizeRatio));
    }

    /**
     * The texture width cancels out, leaving the item's longer side divided by 1920. For 1080 by
     * 1920 with a 512-wide texture: viewRatio 0.5625, zoom = 0.5625 * 1920 / 512 = 2.109, scale =
     * 1080 / 2.109 / 512 = 1.0. Without a texture the scale is 1.
     */
    private float computeTextureScale() {
        float shaderScale = 1.0F;
        if (this.shaderBitmap != null) {
            float viewRatio = Math.min((float)this.width / (float)this.height, 1.0F);
            float zoom = viewRatio * 1920.0F / (float)this.shaderBitmap.getWidth();
            shaderScale = (float)this.width / zoom / (float)this.shaderBitmap.getWidth();
        }

        return shaderScale;
    }

    /**
     * Releases the cached rendered, fallback and texture bitmaps and clears the references; mode 4
     * reloads its texture on the next draw, while mode 2 waits for prepareImage or updateSize.
     */
    @Override
    public void initContent() {
        BitmapUtils.recycleBitmap(this.renderedBitmap);
        BitmapUtils.recycleBitmap(this.fallbackBitmap);
        BitmapUtils.recycleBitmap(this.shaderBitmap);
        this.renderedBitmap = null;
        this.fallbackBitmap = null;
        this.shaderBitmap = null;
    }

    /**
     * Renders the background once into result with a fresh paint, leaving the live paint's shader
     * untouched. The matrix follows the source when it is a media item and is the identity
     * otherwise. Afterwards sourceBitmap and renderedBitmap are recycled, so both must be loaded
     * again before another bitmap render.
     */
    @Override
    public void setBitmap(Bitmap result) {
        TraceLog.mark(StringDecoder2.decode("", ""));
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        if (ItemUtils.isMediaItem(this.source)) {
            this.matrix.setValues(this.source.getMatrixValues2());
        } else {
            this.matrix.reset();
        }

        if (this.mode == 1) {
            this.applyGradient(paint, canvas.getHeight());
            canvas.drawPaint(paint);
        }

        if (this.mode == 2) {
            this.drawSourceBitmap(canvas, paint);
        }

        if (this.mode == 4) {
            this.applyTextureShader(paint);
            // Tiles are also scaled by the canvas-to-item ratio, so a render at another size keeps
            // the preview's tile density.
            this.drawTextureTiled(canvas, paint);
        }

        BitmapUtils.recycleBitmap(this.sourceBitmap);
        BitmapUtils.recycleBitmap(this.renderedBitmap);
    }

    @Override
    public void saveState() {
        // Copies the style fields into the inherited state bundle after the base fields.
        super.saveState();
        this.state.putString(StringDecoder2.decode("", ""), this.path);
        this.state.putInt(StringDecoder2.decode("", ""), this.mode);
        this.state.putInt(StringDecoder2.decode("", ""), this.imageWidth);
        this.state.putInt(StringDecoder2.decode("", ""), this.imageHeight);
        this.state.putInt(StringDecoder2.decode("", ""), this.bitmapMode);
        this.state.putIntArray(StringDecoder2.decode("", ""), this.gradientColors);
        this.state.putString(StringDecoder2.decode("", ""), this.texturePath);
    }

    /**
     * Paints the live view with the reused paint. Mode 1 rebuilds the gradient only when the
     * canvas height changed or the paint holds another shader type, such as a texture left from
     * mode 4. Mode 2 draws the fallback when flipped without a path. Mode 4 loads the texture when
     * none is held or the shader is not a BitmapShader, and scales only by the texture factor.
     */
    @Override
    public void drawItem(Canvas canvas) {
        // Shared lock across all background items
        synchronized (BackgroundItem.class) {
            if (this.mode == 1) {
                if (this.lastHeight != canvas.getHeight() || !(this.paint.getShader() instanceof LinearGradient)) {
                    this.applyGradient(this.paint, canvas.getHeight());
                }

                this.lastHeight = canvas.getHeight();
                canvas.drawPaint(this.paint);
            }

            if (this.mode == 2) {
                Bitmap toDraw = this.flipped && this.path == null ? this.fallbackBitmap : this.renderedBitmap;
                if (BitmapUtils.isBitmapValid(toDraw)) {
                    this.drawBitmap(toDraw, canvas, this.paint);
                }
            }

            if (this.mode == 4) {
                if (this.shaderBitmap == null || !(this.paint.getShader() instanceof BitmapShader)) {
                    this.applyTextureShader(this.paint);
                }

                float resizeRatio = this.computeTextureScale();
                this.drawScaledCanvas(canvas, this.paint, new PointF(resizeRatio, resizeRatio));
            }
        }

    }

    /**
     * No bounds rectangle is reported; callers receive null.
     */
    @Override
    public RectF getBounds() {
        return null;
    }

    public int getMode() {
        return this.mode;
    }

    public ClipImageItem getSource() {
        return this.source;
    }

    public String getPath() {
        return this.path;
    }

    /**
     * Decodes sourceBitmap from the path with computeSampleSize when a path and a bitmap mode are
     * set. It then reloads the linked source at the new size and rebuilds renderedBitmap from it.
     * The returned value is always 0.
     */
    public int updateSize(int width, int height) {
        if (this.path != null && this.bitmapMode != -1) {
            Uri src = PathUtils.resolveUri(this.appContext, this.path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = this.computeSampleSize(width, height);
            this.sourceBitmap = BitmapUtils.decodeUriWithRetry(this.appContext, src, options, 1);
        }

        if (this.source != null) {
            this.source.loadScaled(width, height);
            if (BitmapUtils.isBitmapValid(this.source.getBitmap())) {
                this.renderedBitmap = this.scaleBitmap(this.source.getBitmap());
            }
        }

        return 0;
    }

    void resetMatrix() {
        this.matrix.reset();
    }

    /**
     * Clearing path makes prepareImage use the source and lets drawItem pick the fallback bitmap
     * when flipped.
     */
    public void setSource(ClipImageItem source) {
        this.path = null;
        this.source = source;
    }

    /**
     * A path is used only when its file exists; otherwise the linked source, if any, supplies the
     * bitmaps.
     */
    public void prepareImage() {
        if (this.path != null && FileUtils5.fileExists(this.path)) {
            this.renderedBitmap = this.decodeBitmap(PathUtils.resolveUri(this.appContext, this.path));
        } else if (this.source != null) {
            this.updateFromSource();
        }

    }

}
