/*
 * Represents a text element that lays out its string with a StaticLayout, keeps its box corners in
 * originalPoints, and paints itself in layers. drawContent draws the frame first, then the style's
 * background shape, then the text, and each of the last two sits in its own saved alpha layer that
 * restoreToCount closes. The layout must exist before drawing or updating the bounds:
 * refreshLayout or updateTextPaint builds it, and updateBounds then recomputes the corners and
 * maps them through matrix into transformedPoints. Fields marked with SerializedName travel
 * through Gson, while transient ones such as the paint, typeface and layout are rebuilt at
 * runtime. saveState and restoreState round-trip the user-facing values through the state store,
 * and collectProperties and applyProperties exchange placement as numbers normalized by the view
 * height.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

public class TextItem extends BaseSticker {
    /**
     * Created for each item and handed out as the same instance by getSettings; it is transient,
     * so Gson leaves it out of the serialized form.
     */
    private transient SettingsBean settings = new SettingsBean();
    /** Shows the default text until the user types. */
    private transient boolean placeholderMode;
    /** Being edited: drawn still, without its animation. */
    private transient boolean editingMode;

    /**
     * Mutable static: new items take it in the constructor, and restoreState falls back to it when
     * no limit was stored.
     */
    public static int DEFAULT_CHAR_LIMIT = 20;
    public static final String LOG_TAG = StringDecoder2.decode("", "");
    /**
     * State keys written by saveState and read back by restoreState, so each must stay stable
     * across saves.
     */
    public static final String KEY_COLOR = StringDecoder2.decode("", "");
    public static final String KEY_SPARE = StringDecoder2.decode("", "");
    public static final String KEY_ALIGNMENT = StringDecoder2.decode("", "");
    public static final String KEY_FONT = StringDecoder2.decode("", "");
    public static final String KEY_NOTE = StringDecoder2.decode("", "");
    public static final String KEY_CHAR_LIMIT = StringDecoder2.decode("", "");
    /**
     * Passed to Color.parseColor in the constructor to set fillColor, so it must hold a string
     * that method accepts, or construction throws.
     */
    public static String DEFAULT_COLOR_HEX = StringDecoder2.decode("", "");
    /**
     * Reused on every drawText call: a copy of the draw matrix with the effects matrix applied
     * before it.
     */
    private final Matrix textMatrix;
    /**
     * Holds originalPoints scaled through layoutMatrix: four corners followed by the center pair
     * at indices 8 and 9, ten floats in all.
     */
    private final float[] mappedCorners;
    /**
     * Scales about the box center by the relative scale; rebuilt on each drawOutline call.
     */
    private final Matrix layoutMatrix;
    private final int borderColor;
    private final int highlightColor;
    private final int backgroundColor;
    private final TextPaint textPaint;
    private final Paint borderPaint;
    private final Paint backgroundPaint;
    private final BackgroundRenderer backgroundRenderer;
    private final TextGradientPainter outlineRenderer;
    /**
     * The background shape's full transform, rebuilt on each drawOutline call from the inverse
     * scale, the effects matrix and the item matrix.
     */
    private final Matrix shapeMatrix;
    private final TextRenderer textRenderer;
    /**
     * Serialized names are fixed strings, so renaming a Java field keeps saved data readable, but
     * changing one of these strings does not.
     */
    @SerializedName("TI_2")
    private int textColor;
    @SerializedName("TI_3")
    private int textSize;
    @SerializedName("TI_4")
    private Layout.Alignment alignment;
    @SerializedName("TI_5")
    private PorterDuff.Mode blendMode;
    @SerializedName("TI_6")
    private String fontName;
    @SerializedName("TI_1")
    private String text;
    @SerializedName("TI_7")
    private boolean editable;
    @SerializedName("TI_8")
    private boolean roundBackground;
    @SerializedName("TI_9")
    private TemplateBuilder textStyle;
    @SerializedName("TI_11")
    private String note;
    @SerializedName("TI_12")
    private int charLimit;
    /**
     * Runtime-only state; layout stays null until refreshLayout or updateTextPaint builds it, and
     * getLineCount reports 0 until then.
     */
    private transient Paint bitmapPaint;
    private transient Typeface typeface;
    private transient StaticLayout layout;

    /**
     * Never returns less than 1: when the larger side is under 180 the result scales it up to 180.
     * For example, 90 by 60 gives 180 / 90 = 2, while 400 by 300 gives max(1, 0.45) = 1.
     */
    private float computeFitScale(float width, float height) {
        return Math.max(1.0f, 180.0f / Math.max(width, height));
    }

    /**
     * Defaults are set first and several are then overwritten from Preferences, so the stored
     * defaults win; textSize stays 24 and typeface stays null here until a font is loaded.
     */
    public TextItem(Context context) {
        super(context);

        textColor = Color.WHITE;
        textSize = 24;
        alignment = Layout.Alignment.ALIGN_NORMAL;
        blendMode = PorterDuff.Mode.SRC_IN;
        fontName = StringDecoder2.decode("", "");
        editable = false;
        note = "";
        charLimit = DEFAULT_CHAR_LIMIT;

        this.textMatrix = new Matrix();
        this.shapeMatrix = new Matrix();
        this.layoutMatrix = new Matrix();
        this.mappedCorners = new float[10];
        this.fontName = Preferences.getDefaultFontName(context);
        this.textColor = Preferences.getDefaultTextColor(context);
        this.alignment = Preferences.getDefaultAlignment(context);
        // textStyle must be set here, before applyLetterSpacing and the renderers below read it.
        this.textStyle = Preferences.getDefaultTextStyle(this.appContext);

        this.borderColor = this.appContext.getResources().getColor(ColorResources.BORDER_COLOR);
        this.highlightColor = this.appContext.getResources().getColor(ColorResources.HIGHLIGHT_COLOR);
        this.backgroundColor = this.appContext.getResources().getColor(ColorResources.BACKGROUND_COLOR);
        // padding is assigned before createOutlineRenderer, which receives it.
        padding = DensityUtils.dpToPx(this.appContext, 12);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        applyLetterSpacing();
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(this.borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtils.dpToPx(this.appContext, 2));
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Both renderers receive textStyle and originalPoints at construction, so these calls must
        // come after those fields exist.
        backgroundRenderer = createBackgroundRenderer();
        outlineRenderer = createOutlineRenderer();
        textRenderer = new TextRenderer(this.appContext, this.textStyle);
        bitmapPaint = new Paint(
                Paint.ANTI_ALIAS_FLAG |
                        Paint.FILTER_BITMAP_FLAG
        );
        bitmapPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // With DST_OUT, the layer keeps only what the bitmap's alpha leaves uncovered, so an
        // effect bitmap drawn with this paint erases part of the layer rather than adding color.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bitmapPaint.setFilterBitmap(true);
        fillColor = Color.parseColor(DEFAULT_COLOR_HEX);
        this.frameState = Preferences.getDefaultShadow(context);
    }

    /**
     * The fresh matrix is identity, so mapped equals the view center, and the translation moves
     * the viewport so its center lands on the item's center scaled by width over the item's width.
     * For example, with a 1000 by 500 view, center (300, 200) and scaler 1, the shift is (-200,
     * -50), giving (-200, -50, 800, 450). When the item is this object, scaler is 1.
     */
    private RectF computeBounds(GraphicItem graphicItem, int viewWidth, int viewHeight) {
        RectF result = new RectF();
        Matrix matrix = new Matrix();
        float[] mapped = new float[2];
        float[] origin = {viewWidth / 2f, viewHeight / 2f};
        RectF viewport = new RectF(0, 0, viewWidth, viewHeight);
        final float scaler = (float) width / graphicItem.getWidth();
        matrix.mapPoints(mapped, origin);
        matrix.postTranslate(
                graphicItem.getCenterX() * scaler - mapped[0],
                graphicItem.getCenterY() * scaler - mapped[1]
        );
        matrix.mapRect(result, viewport);
        return result;
    }

    /**
     * The rounded text width plus the style's extra width; both layout build paths use it as the
     * StaticLayout width.
     */
    private int measureTextWidth(TextPaint paint) {
        return Math.round(ZoomMath.textWidth(paint, text) + textStyle.getExtraWidth());
    }

    /**
     * buildLayout calls this before replacing layout, so it reports the previous layout's line
     * count, or 0 before the first build.
     */
    public int getLineCount() {
        return layout != null ? layout.getLineCount() : 0;
    }

    /**
     * True only for a non-null array of at least two entries whose first two differ: {red, red}
     * and a one-element array give false, {red, blue} gives true.
     */
    private boolean hasDistinctBounds(int[] bounds) {
        return bounds != null &&
                bounds.length >= 2 &&
                bounds[0] != bounds[1];
    }

    /**
     * The sample size from the maximum bitmap size shrinks the target first; each OutOfMemoryError
     * then halves both sides and retries. For example, 4000 by 2000 with a sample size of 2 starts
     * at 2000 by 1000, then tries 1000 by 500.
     */
    private Bitmap createTargetBitmap(int width, int height) {
        int px;
        int py;
        final int mbs = Preferences.getMaxBitmapSize(this.appContext);
        int maxSampleSize = BitmapUtils.calculateSampleSizeStrict(mbs, mbs, width, height);
        px = width / maxSampleSize;
        py = height / maxSampleSize;
        Bitmap bitmap = null;
        // Halve the size until the allocation succeeds
        while (bitmap == null) {
            try {
                bitmap = Bitmap.createBitmap(px, py, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                px /= 2;
                py /= 2;
            }
        }
        return bitmap;
    }

    private void logWarning(String message) {
    }

    private void onLayoutUpdated() {
    }

    /**
     * NaN is checked first and returns at once, so at most one warning goes out per call; finite
     * values pass without any.
     */
    private void validateScale(float scale) {
        if (Float.isNaN(scale)) {
            logWarning(StringDecoder2.decode("", ""));
            return;
        }

        if (Float.isInfinite(scale)) {
            logWarning(StringDecoder2.decode("", ""));
        }
    }

    /**
     * Letter spacing is synced first because measuring the width depends on the paint. Both
     * branches build the same layout: no added spacing, a line-spacing multiplier taken from the
     * style when the previous layout had more than one line (otherwise 1), and include-pad on.
     * text must be non-null because its length is read.
     */
    private StaticLayout buildLayout(TextPaint paint) {
        applyLetterSpacing();
        if (DeviceCompat.supportsStaticLayoutBuilder()) {
            return StaticLayout.Builder
                    .obtain(text, 0, text.length(), paint, measureTextWidth(paint))
                    .setAlignment(alignment)
                    .setLineSpacing(0, getLineCount() > 1 ? textStyle.getLineSpacing() : 1)
                    .setIncludePad(true)
                    .build();
        }

        return new StaticLayout(
                text,
                paint,
                measureTextWidth(paint),
                alignment,
                getLineCount() > 1 ? textStyle.getLineSpacing() : 1,
                0,
                true
        );
    }

    private TextGradientPainter createOutlineRenderer() {
        return new TextGradientPainter(textStyle, textPaint, originalPoints, padding);
    }

    private BackgroundRenderer createBackgroundRenderer() {
        return new BackgroundRenderer(this.textStyle, originalPoints);
    }

    /**
     * Scale is the bounds size over the view height, so both axes use one unit. Translation puts
     * the view center at 0 with the height spanning 2 units and y flipped upward. For example, in
     * a 1080 by 1920 view, a bounds center of (810, 480) gives x = 270 * 2 / 1920 = 0.28125 and y
     * = -(480 - 960) * 2 / 1920 = 0.5.
     */
    private float[] computeModelMatrix(BaseSticker graphicItem, PointF viewSize, float fitScale, Matrix trackMatrix) {
        RectF bounds = computeBounds(graphicItem, Math.round(viewSize.x), Math.round(viewSize.y));
        float bw = bounds.width() / height;
        float bh = bounds.height() / height;
        float angle = graphicItem.getAngle();
        trackMatrix.postScale(fitScale, fitScale);
        float[] modelMatrix = new float[16];
        MatrixUtils.setIdentity(modelMatrix);
        MatrixUtils.scale(modelMatrix, bw, bh, 1.0f);
        MatrixUtils.rotate(modelMatrix, angle, 0.0f, 0.0f, -1.0f);
        MatrixUtils.translate(modelMatrix, (bounds.centerX() - width / 2.0f) * 2.0f / height, -(bounds.centerY() - height / 2.0f) * 2.0f / height, 0.0f);
        return modelMatrix;
    }

    /**
     * Saves a layer over the whole canvas with alpha sc (0 to 255) and returns the save count that
     * the caller passes to restoreToCount.
     */
    private int saveAlphaLayer(Canvas canvas, int sc) {
        tempRect.set(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight());
        if (DeviceCompat.useSimpleSaveLayer()) {
            return canvas.saveLayerAlpha(tempRect, sc);
        }
        return canvas.saveLayerAlpha(tempRect, sc, 31);
    }

    /**
     * computeCenterMatrix fills viewSize and trackMatrix, and the fit scale is derived from that
     * view size before the model matrix is built.
     */
    @Override
    public void updateMatrices() {
        PointF viewSize = new PointF();
        Matrix trackMatrix = new Matrix();
        computeCenterMatrix(width, height, viewSize, trackMatrix);
        modelMatrix = computeModelMatrix(this, viewSize, computeFitScale(viewSize.x, viewSize.y), trackMatrix);
    }

    /**
     * Produces the same numbers computeModelMatrix uses: size over view height and center offset
     * in height-normalized units with y up. The angle is stored negated here.
     */
    @Override
    protected Map<String, Object> collectProperties() {
        PointF viewSize = new PointF();
        Matrix trackMatrix = new Matrix();
        computeCenterMatrix(width, this.height, viewSize, trackMatrix);
        RectF bounds = computeBounds(this, Math.round(viewSize.x), Math.round(viewSize.y));
        float bw = bounds.width() / this.height;
        float bh = bounds.height() / this.height;
        float angle = -getAngle();
        float translateX = (bounds.centerX() - width / 2.0f) * 2.0f / this.height;
        float centerY = bounds.centerY();
        int height = this.height;
        Map<String, Object> map = super.collectProperties();
        PropertyMaps.putFloat(map, StringDecoder2.decode("", ""), angle);
        PropertyMaps.putFloat(map, StringDecoder2.decode("", ""), bw);
        PropertyMaps.putFloat(map, StringDecoder2.decode("", ""), bh);
        PropertyMaps.putFloatArray(map, StringDecoder2.decode("", ""), new float[]{translateX, -(centerY - height / 2.0f) * 2.0f / height});
        PropertyMaps.putFloat(map, StringDecoder2.decode("", ""), textStyle.getTextScale());
        return map;
    }

    @Override
    protected void applyProperties(Map<String, Object> map) {
        super.applyProperties(map);
        Object value = map.get(StringDecoder2.decode("", ""));
        if (value instanceof Double) {
            double doubleValue = (Double) value;
            textStyle.setTextSize((int) doubleValue);
        }
    }

    // Draws the text style's background shape in its own alpha layer
    private void drawOutline(Canvas canvas, Matrix matrix, boolean useColorLayer) {
        // updateLayoutMatrix fills mappedCorners with the box scaled by the relative scale; the
        // effect bounds and the background renderer both read that array.
        float scale = getRelativeScale();
        updateLayoutMatrix(scale);
        float sourceScale = 1.0f;
        // With the color layer, the effects are configured over the scaled box, and their alpha
        // multiplies the layer alpha below.
        if (useColorLayer) {
            tempRect.set(
                    this.mappedCorners[0],
                    this.mappedCorners[1],
                    this.mappedCorners[4],
                    this.mappedCorners[5]
            );
            applyColorLayer(tempRect);
            sourceScale = effects.getAlpha();
        }
        // Background mode 1 halves the alpha before the effect alpha is applied, and the int
        // compound assignment truncates the result. For example, 200 in mode 1 gives 100, and an
        // effect alpha of 0.5 gives 50.
        int margin = textStyle.getBackgroundAlpha();
        margin = textStyle.getBackgroundMode() == 1 ? margin / 2 : margin;
        margin *= sourceScale;
        int sc = saveAlphaLayer(canvas, margin);
        // The shape is scaled by 1 / scale about the center, which undoes the scale already baked
        // into mappedCorners. postConcat then applies the effects matrix and the item matrix last,
        // so the effects act in box space.
        this.shapeMatrix.reset();
        this.shapeMatrix.postScale(
                1.0f / scale,
                1.0f / scale,
                this.originalPoints[8],
                this.originalPoints[9]
        );
        if (useColorLayer) {
            this.shapeMatrix.postConcat(effects.getMatrix());
        }
        this.shapeMatrix.postConcat(matrix);
        canvas.concat(this.shapeMatrix);
        this.backgroundRenderer.setLineCount(getLineCount());
        this.backgroundRenderer.setScale(scale);
        this.backgroundRenderer.update(this.textStyle, this.mappedCorners);
        this.backgroundRenderer.draw(canvas);
        Bitmap bitmap = effects.getBitmap();
        RectF dest = this.effects.getBounds();
        // The effect bitmap is drawn with the DST_OUT paint inside the saved layer, so it cuts
        // into the shape before the layer is composited.
        if (useColorLayer && dest != null && BitmapUtils.isBitmapValid(bitmap)) {
            canvas.drawBitmap(bitmap, null, dest, this.bitmapPaint);
        }
        // Restoring to sc composites the layer with its alpha; skipping this would leave the layer
        // and the concatenated matrix on the canvas.
        canvas.restoreToCount(sc);
    }

    /**
     * Runs only while aspectLocked is set. It works in box coordinates under this.matrix: first
     * the rounded fill, then the highlight inset by padding, then the border stroke on top. The
     * shared backgroundPaint gets its style and color reset before each shape because the previous
     * shape changed them.
     */
    private void drawBackground(Canvas canvas) {
        canvas.save();
        canvas.concat(this.matrix);
        if (aspectLocked) {
            float r = (float) (cornerRadius / scaleFactor);
            if (isRoundBackground()) {
                this.backgroundPaint.setStyle(Paint.Style.FILL);
                this.backgroundPaint.setColor(backgroundColor);
                tempRect.set(
                        this.originalPoints[0],
                        this.originalPoints[1],
                        this.originalPoints[4],
                        this.originalPoints[5]
                );
                canvas.drawRoundRect(tempRect, r, r, this.backgroundPaint);
            }

            if (hasHighlight()) {
                this.backgroundPaint.setStyle(Paint.Style.FILL);
                this.backgroundPaint.setColor(highlightColor);
                tempRect.set(
                        this.originalPoints[0] + padding,
                        this.originalPoints[1] + padding,
                        this.originalPoints[4] - padding,
                        this.originalPoints[5] - padding
                );
                canvas.drawRect(tempRect, this.backgroundPaint);
            }
            // This leaves backgroundPaint as a stroke in borderColor; drawSelectionBorder sets
            // only the stroke width, so it draws with the color and style left here.
            this.backgroundPaint.setColor(borderColor);
            this.backgroundPaint.setStyle(Paint.Style.STROKE);
            this.backgroundPaint.setStrokeWidth((float) (strokeWidth / scaleFactor));
            tempRect.set(
                    this.originalPoints[0],
                    this.originalPoints[1],
                    this.originalPoints[4],
                    this.originalPoints[5]
            );
            canvas.drawRoundRect(tempRect, r, r, this.backgroundPaint);
        }
        canvas.restore();
    }

    /**
     * Maps the box about its center by the given scale. For example, a box from (-10, -8) to (110,
     * 48) with center (50, 20) and scale 2 becomes (-70, -36) to (170, 76).
     */
    private void updateLayoutMatrix(float relativeScale) {
        this.layoutMatrix.reset();
        this.layoutMatrix.postScale(
                relativeScale,
                relativeScale,
                this.originalPoints[8],
                this.originalPoints[9]
        );
        this.layoutMatrix.mapPoints(mappedCorners, this.originalPoints);
        validateScale(relativeScale);
    }

    /**
     * Layer alpha is the effect alpha times the style's text alpha; without the color layer, only
     * the text alpha applies.
     */
    private void drawText(Canvas canvas, Matrix matrix, boolean useColorLayer) {
        float colorScale = 1.0f;
        if (useColorLayer) {
            tempRect.set(
                    this.originalPoints[0],
                    this.originalPoints[1],
                    this.originalPoints[4],
                    this.originalPoints[5]
            );
            applyColorLayer(tempRect);
            colorScale = effects.getAlpha();
        }
        int sc = saveAlphaLayer(
                canvas,
                (int) (colorScale * textStyle.getTextAlpha())
        );
        // preConcat applies the effects matrix in box space before the item matrix, matching the
        // order drawOutline builds with postConcat.
        this.textMatrix.set(matrix);
        if (useColorLayer) {
            this.textMatrix.preConcat(effects.getMatrix());
        }
        canvas.concat(this.textMatrix);
        applyLetterSpacing();
        this.textRenderer.setStyle(this.textStyle);
        this.outlineRenderer.update(this.textStyle, this.originalPoints);
        // Drawn in this order: the renderer's pass, the outline painter, and finally the
        // StaticLayout on top. layout must already be built.
        this.textRenderer.draw(canvas);
        this.outlineRenderer.applyTo(canvas);
        this.layout.draw(canvas);

        Bitmap bitmap = effects.getBitmap();
        RectF dest = this.effects.getBounds();
        if (useColorLayer && dest != null && BitmapUtils.isBitmapValid(bitmap)) {
            canvas.drawBitmap(bitmap, null, dest, this.bitmapPaint);
        }
        canvas.restoreToCount(sc);
    }

    /**
     * Ties the frame scale to the item's scale factor at 70%; for example, a scale factor of 2
     * gives 1.4 on both axes.
     */
    private void updateTransformScale() {
        frameState.scaleX = (float) (getScaleFactor() * 0.7f);
        frameState.scaleY = (float) (getScaleFactor() * 0.7f);
    }

    /**
     * oldORY holds the previous box width and oldORX the previous height. The box adds padding
     * left and right and the inset top and bottom around the layout, with the layout's origin at
     * 0,0. For example, a layout of 200 by 50 with padding 36 and inset 24 gives corners (-36,
     * -24), (236, -24), (236, 74), (-36, 74) and center (100, 25).
     */
    private void updateBounds() {
        float oldORY = originalPoints[2] - originalPoints[0];
        float oldORX = originalPoints[5] - originalPoints[1];
        float width = (float) layout.getWidth() + getPadding() * 2;
        float height = (float) layout.getHeight() + getInset() * 2;
        originalPoints[0] = -getPadding();
        originalPoints[1] = -getInset();
        originalPoints[2] = originalPoints[0] + width;
        originalPoints[3] = -getInset();
        originalPoints[4] = originalPoints[0] + width;
        originalPoints[5] = originalPoints[1] + height;
        originalPoints[6] = -getPadding();
        originalPoints[7] = originalPoints[1] + height;
        originalPoints[8] = originalPoints[0] + width / 2.0f;
        originalPoints[9] = originalPoints[1] + height / 2.0f;
        // Keep the box centered where it was when its size changes
        if (oldORY != 0 && oldORX != 0) {
            float dx = (oldORY - width) / 2.0f;
            float dy = (oldORX - height) / 2.0f;
            matrix.preTranslate(dx, dy);
        }
        // transformedPoints must be refreshed after any change to originalPoints or matrix,
        // because it holds their on-screen positions.
        matrix.mapPoints(transformedPoints, originalPoints);
        updateTransformScale();
    }

    /**
     * The effect position is the playhead minus the item's timeline start, passed with the trimmed
     * duration, so effects run relative to the item's own clip.
     */
    private void applyColorLayer(RectF target) {
        effects.setConfig(frameState);
        effects.applyBounds(target);
        effects.updatePosition(this.position - getTimelineStart(), getTrimmedDuration());
    }

    /**
     * The paint is written only when the values differ by more than 0.001; the draw and layout
     * paths call this repeatedly, and an unchanged spacing leaves the paint alone.
     */
    private void applyLetterSpacing() {
        if (Math.abs(textPaint.getLetterSpacing() - textStyle.getLetterSpacing()) > 0.001) {
            textPaint.setLetterSpacing(textStyle.getLetterSpacing());
        }
    }

    /**
     * textStyle is replaced with its own clone so that editing one item's style does not change
     * the other's.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        TextItem clone = (TextItem) super.clone();
        clone.textStyle = (TemplateBuilder) this.textStyle.clone();
        clone.charLimit = charLimit;
        return clone;
    }

    public boolean hasHighlight() {
        return false;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isRoundBackground() {
        return this.roundBackground;
    }

    public void setRoundBackground(boolean roundBackground) {
        this.roundBackground = roundBackground;
    }

    /**
     * The scale happens in view coordinates about (cx, cy), and updateBounds then refreshes
     * transformedPoints and the frame scale.
     */
    public void scaleAbout(float scale, float cx, float cy) {
        matrix.postScale(scale, scale, cx, cy);
        updateBounds();
    }

    /**
     * The layout is rebuilt first because updateBounds reads its width and height.
     */
    public void refreshLayout() {
        layout = buildLayout(textPaint);
        textRenderer.setText(text, alignment);
        updateBounds();
    }

    /**
     * A new rectangle from the top-left and bottom-right corners in untransformed box coordinates.
     */
    @Override
    public RectF getBounds() {
        return new RectF(
                this.originalPoints[0],
                this.originalPoints[1],
                this.originalPoints[4],
                this.originalPoints[5]
        );
    }

    /**
     * The caller's matrix is changed in place when the bitmap comes out smaller; a 4000 by 2000
     * request served at 2000 by 1000 adds a scale of 0.5 on each axis. Any Throwable is logged,
     * and the bitmap is still returned, possibly null or partly drawn.
     */
    @Override
    public Bitmap renderToBitmap(Matrix matrix, int width, int height) {
        Bitmap bitmap = null;
        try {
            bitmap = createTargetBitmap(width, height);
            if (bitmap.getWidth() != width && bitmap.getHeight() != height) {
                matrix.postScale(
                        (float) bitmap.getWidth() / width,
                        (float) bitmap.getHeight() / height
                );
            }

            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(drawFilter);
            drawOutline(canvas, matrix, false);
            drawText(canvas, matrix, false);
        } catch (Throwable e) {
            TraceLog.log(getLogTag(), StackTraces.stackTraceToString(e));
        }
        return bitmap;
    }

    @Override
    public String getContent() {
        return this.text;
    }

    public String getNote(Context context) {
        return note;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Updates the field and the style only; the layout is not rebuilt until refreshLayout or
     * updateTextLayout runs.
     */
    public void setText(String text) {
        this.text = text;
        this.textStyle.setText(text);
    }

    public int getCharLimit() {
        return this.charLimit;
    }

    public void setCharLimit(int charLimit) {
        this.charLimit = charLimit;
    }

    public Typeface getTypeface() {
        return this.typeface;
    }

    /**
     * The paint picks up the new typeface only on the next updateTextPaint.
     */
    public void setTypefaceByName(String typeface) {
        this.textStyle.setFontName(typeface);
        this.typeface = TypefaceLoader.load(this.appContext, typeface);
    }

    public int getTextColor() {
        return this.textColor;
    }

    /**
     * Acts only on a real change: it updates the paint, rebuilds the layout and bounds, and stores
     * the color as the default for new items.
     */
    public void setTextColor(int color) {
        if (this.textColor != color) {
            this.textColor = color;
            textPaint.setColor(color);
            refreshLayout();
            Preferences.saveTextColor(this.appContext, color);
        }
    }

    /**
     * Changes the style's size, not the textSize field, and records a keyframe at the current
     * position.
     */
    public void setTextSizeValue(int textSize) {
        this.textStyle.setTextSize(textSize);
        updateKeyframe(this.position);
    }

    /** The text's animation setting, copied with its style. */
    public SettingsBean getSettings() {
        return settings;
    }

    /** The text a new item shows until the user types. */
    public String getDefaultText(Context context) {
        return context.getString(com.milelia.screenrecorder.R.string.text_item_default);
    }

    public void setPlaceholderMode(boolean placeholder) {
        this.placeholderMode = placeholder;
    }

    public void setEditingMode(boolean editing) {
        this.editingMode = editing;
    }

    /** Whether the frame (selection border and background box) is drawn. */
    public void setFrameVisible(boolean visible) {
        this.aspectLocked = visible;
    }

    /** The size of the view the item is laid out in. */
    public void setLayoutWidth(int width) {
        setWidth(width);
    }

    public void setLayoutHeight(int height) {
        setHeight(height);
    }

    /** Lays the item out for a frame of that aspect (width / height): the layout height follows the width. */
    public void setCanvasRatio(float ratio) {
        if (ratio > 0f && width > 0) {
            setHeight(Math.round(width / ratio));
        }
    }

    /** Lays the text out again after its text or style changed. */
    public void updateTextLayout() {
        refreshLayout();
    }

    public void refreshBounds() {
        updateBounds();
    }

    /** The text's box as placed in the view. */
    public RectF getTextBounds() {
        RectF rect = getBounds();
        matrix.mapRect(rect);
        return rect;
    }

    public double getScale() {
        return getScaleFactor();
    }

    /** How far down the box may reach: the bottom of the view. */
    public int getMaxBottom() {
        return height;
    }

    /**
     * Clamps before scaling to 0 to 1: 300 gives 1.0, -5 gives 0, and 128 gives about 0.502.
     */
    public void setAlpha(int alpha) {
        this.opacity = Math.max(0, Math.min(255, alpha)) / 255f;
    }

    public void addKeyframeAt(long position) {
        addKeyframe(position);
    }

    /** Whether the other item has the same text, look and place. */
    public boolean contentEquals(TextItem other) {
        return isSameAs(other);
    }

    public TemplateBuilder getTextStyle() {
        return this.textStyle;
    }

    @Override
    public void drawSelectionBorder(Canvas canvas) {
        // The border is scaled about the box center by scale before the item matrix, so it follows
        // the box as placed on screen.
        if (aspectLocked) {
            canvas.save();
            scratchMatrix.reset();
            scratchMatrix.set(matrix);
            scratchMatrix.preScale(scale, scale, originalPoints[8], originalPoints[9]);
            canvas.concat(scratchMatrix);
            canvas.setDrawFilter(drawFilter);
            backgroundPaint.setStrokeWidth((float) (strokeWidth / scaleFactor));
            RectF rect = new RectF(originalPoints[0], originalPoints[1], originalPoints[4], originalPoints[5]);
            double radius = cornerRadius;
            canvas.drawRoundRect(rect, (float) (radius / scaleFactor), (float) (radius / scaleFactor), backgroundPaint);
            canvas.restore();
        }
    }

    @Override
    public void drawContent(Canvas canvas) {
        canvas.setDrawFilter(null);
        canvas.save();
        drawBackground(canvas);
        drawOutline(canvas, this.matrix, !editingMode);
        drawText(canvas, this.matrix, !editingMode);
        canvas.restore();
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        EventLog.log(StringDecoder2.decode("", ""));
        bitmap.getWidth();
        bitmap.getHeight();
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix2 = new Matrix();
        matrix2.set(this.matrix);
        matrix2.postScale(
                (float) bitmap.getWidth() / width,
                (float) bitmap.getWidth() / width,
                0.0f,
                0.0f
        );
        canvas.setDrawFilter(drawFilter);
        drawOutline(canvas, matrix2, false);
        drawText(canvas, matrix2, false);
    }

    @Override
    public void saveState() {
        super.saveState();
        // This flag marks the state as written by this class; restoreState returns early without
        // it.
        this.state.putBoolean(StringDecoder2.decode("", ""), true);
        // A color is stored only when the style's colors are not a distinct pair, as in {red,
        // red}.
        if (!hasDistinctBounds(this.textStyle.getColors())) {
            this.state.putInt(KEY_COLOR, this.textStyle.getColors()[0]);
        }

        // The enum is stored by name so that Layout.Alignment.valueOf can read it back.
        this.state.putString(KEY_ALIGNMENT, this.alignment.toString());
        this.state.putString(KEY_FONT, this.fontName);
        this.state.putString(StringDecoder2.decode("", ""), this.text);
        this.state.putString(StringDecoder2.decode("", ""), Arrays.toString(this.originalPoints));
        this.state.putString(KEY_NOTE, this.note);
        this.state.putInt(KEY_CHAR_LIMIT, this.charLimit);
    }

    @Override
    public void restoreState() {
        super.restoreState();
        if (this.state.size() <= 0 || !this.state.getBoolean(StringDecoder2.decode("", ""), false)) {
            return;
        }
        this.textColor = this.state.getInt(KEY_COLOR, Color.WHITE);
        this.alignment = Layout.Alignment.valueOf(this.state.getString(KEY_ALIGNMENT));
        setFontName(this.state.getString(KEY_FONT));
        this.typeface = TypefaceLoader.load(this.appContext, this.fontName);
        this.note = this.state.getString(KEY_NOTE, "");
        this.charLimit = this.state.getInt(KEY_CHAR_LIMIT, DEFAULT_CHAR_LIMIT);
        setText(this.state.getString(StringDecoder2.decode("", "")));
        // The points are zeroed so that updateBounds sees a zero previous size and does not shift
        // the matrix. updateTextPaint must rebuild the layout before updateBounds reads it.
        Arrays.fill(this.originalPoints, 0);
        Arrays.fill(this.transformedPoints, 0);
        updateTextPaint();
        updateTextRenderer();
        updateBounds();
    }

    /**
     * Compares style, text, transform and frame state. Opacity is compared by bit pattern, so NaN
     * matches NaN while 0.0 and -0.0 differ.
     */
    public boolean isSameAs(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof TextItem)) {
            return false;
        }

        TextItem otherProps = (TextItem) object;
        return this.textColor == otherProps.textColor &&
                this.textSize == otherProps.textSize &&
                this.roundBackground == otherProps.roundBackground &&
                Objects.equals(this.text, otherProps.text) &&
                this.alignment == otherProps.alignment &&
                this.blendMode == otherProps.blendMode &&
                this.matrix.equals(otherProps.getMatrix()) &&
                Objects.equals(this.fontName, otherProps.fontName) &&
                Objects.equals(this.textStyle, otherProps.textStyle) &&
                Objects.equals(this.frameState, otherProps.frameState) &&
                Float.floatToIntBits(this.opacity) == Float.floatToIntBits(otherProps.opacity);
    }

    public Layout.Alignment getAlignment() {
        return this.alignment;
    }

    public String getFontName() {
        return this.fontName;
    }

    /**
     * Besides the item and its style, the name is also saved as the default font for new items.
     */
    public void setFontName(String fontName) {
        this.fontName = fontName;
        this.textStyle.setFontName(fontName);
        Preferences.saveFontName(this.appContext, fontName);
    }

    /**
     * The text size scales the base 24 by the density-adjusted smaller screen side over 360 and is
     * truncated to int: 360 gives 24, and 720 gives 48. The layout is then centered in the view
     * and scaled about the view center to fit 80% of it. For example, a 1000 by 500 view with a
     * 2000 by 400 box gives min(0.8, 0.4, 1.0) = 0.4. It always returns false.
     */
    public boolean refreshFromContext() {
        this.textColor = Preferences.getDefaultTextColor(this.appContext);
        this.textSize = 24;
        this.textSize = (int) (DensityUtils.getDensityAdjusted(this.appContext, DeviceInfo3.getMinScreenDimension(this.appContext)) * this.textSize / 360);
        this.alignment = Preferences.getDefaultAlignment(this.appContext);
        this.fontName = Preferences.getDefaultFontName(this.appContext);
        this.typeface = TypefaceLoader.load(this.appContext, this.fontName);
        updateTextPaint();
        updateTextRenderer();
        this.matrix.reset();
        this.matrix.postTranslate((width - ((float) this.layout.getWidth())) / 2.0f, (height - ((float) this.layout.getHeight())) / 2.0f);
        float scale = 0.8f;
        float boxWidth = ((float) this.layout.getWidth()) + ((float) (getPadding() * 2));
        float boxHeight = ((float) this.layout.getHeight()) + ((float) (getInset() * 2));
        // Fit the box into 80% of the view
        if (boxWidth > 0.0f && boxHeight > 0.0f) {
            scale = Math.min(0.8f, Math.min(((width / boxWidth) * scale), ((height / boxHeight) * scale)));
        }

        this.matrix.postScale(
                scale,
                scale,
                width / 2.0f,
                height / 2.0f
        );

        updateBounds();
        onLayoutUpdated();
        TraceLog.log(LOG_TAG, StringDecoder2.decode("", "") + Arrays.toString(MatrixUtils2.getMatrixValues(this.matrix)));
        return false;
    }

    /**
     * Pushes the typeface, the size converted from sp to px, the style and the text to the
     * renderer that draws under the layout.
     */
    public void updateTextRenderer() {
        this.textRenderer.setTypeface(this.typeface);
        this.textRenderer.setTextSize(DensityUtils.spToPx(this.appContext, this.textSize));
        this.textRenderer.setStyle(this.textStyle);
        this.textRenderer.setText(this.text, this.alignment);
    }

    /**
     * Sets the paint and then rebuilds the layout, so it must run before updateBounds wherever
     * both are called.
     */
    public void updateTextPaint() {
        this.textPaint.setColor(this.textColor);
        this.textPaint.setTypeface(this.typeface);
        this.textPaint.setTextSize(DensityUtils.spToPx(this.appContext, this.textSize));
        this.layout = buildLayout(this.textPaint);
    }

    private int getPadding() {
        return padding;
    }

    /**
     * The vertical margin is 4 dp smaller than the horizontal padding, so the box is tighter above
     * and below the text.
     */
    private int getInset() {
        return this.padding - DensityUtils.dpToPx(this.appContext, 4);
    }

    /**
     * Maps the box through the given matrix, then translates that matrix so the mapped box's
     * top-left sits at the origin. The mapped width and height go into outPivot, and the method
     * always returns true.
     */
    @Override
    boolean adjustBounds(Matrix matrix, float x, float y, PointF outPivot) {
        RectF layoutBounds = getBounds();
        RectF bounds = new RectF();
        matrix.mapRect(bounds, layoutBounds);
        float left = bounds.left;
        float top = bounds.top;
        float width = bounds.width();
        float height = bounds.height();
        TraceLog.log(getLogTag(), StringDecoder2.decode("", "") + width + StringDecoder2.decode("", "") + height);
        matrix.postTranslate(
                -left,
                - top
        );
        TraceLog.log(getLogTag(), StringDecoder2.decode("", "") + width + StringDecoder2.decode("", "") + height);
        outPivot.x = bounds.width();
        outPivot.y = bounds.height();
        return true;
    }
}
