package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;

import java.util.Map;

/**
 * Base of the items laid over the video (texts, stickers, images): where it sits in the preview
 * ({@code originalPoints}: the four corners and the centre of its box before the matrix), how it
 * is drawn on the preview and into an export frame, and its animation ({@code effects}, driven by
 * {@code frameState}) over its time on the timeline.
 */
public abstract class BaseSticker extends GraphicItem implements TransformableItem {
    protected final transient Context context;
    protected transient int viewWidth;
    protected transient int viewHeight;
    protected transient int padding;
    protected transient float strokeWidth;
    protected transient float cornerRadius;
    protected transient boolean strokeEnabled = true;
    protected float opacity = 1.0f;
    protected int fillColor;
    protected transient float zoom = 1.0f;
    protected transient int sampleLimit = 1080;
    protected transient float[] mappedPoints = new float[10];
    protected transient float[] modelMatrix = new float[16];
    protected transient final float[] mvpMatrix = new float[16];
    protected transient final Matrix scratchMatrix = new Matrix();
    protected transient final Matrix borderMatrix = new Matrix();
    protected transient final RectF tempRect = new RectF();
    protected transient final RectF clipRect = new RectF();
    protected transient final RectF bounds = new RectF();
    protected transient final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, 3);
    /** The animation of the item and its settings. */
    protected transient FrameController effects;
    protected FrameState frameState;
    /** The playhead on the timeline, in microseconds, as last given to the item. */
    protected transient long time;
    /** The furthest playhead time the item has been drawn at. */
    protected transient long maxTime;
    /** Playhead time of the current update and of the one before. */
    protected transient long startTime;
    protected transient long lastUpdateTime;
    protected transient long initialPosition;
    protected transient boolean active = true;
    protected transient boolean animating;
    protected transient long addedTime;
    /** The colour and the handle size of the selection frame. */
    protected transient int borderColor;
    protected transient float handleRadius;

    public BaseSticker(Context context) {
        super(context);
        this.context = appContext;
        this.effects = new FrameController(appContext);
        this.padding = DensityUtils.dpToPx(appContext, 8);
        this.strokeWidth = DensityUtils.dpToPx(appContext, 2);
        this.cornerRadius = DensityUtils.dpToPx(appContext, 4);
        this.addedTime = System.currentTimeMillis();
    }

    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    public long getAddedTime() {
        return addedTime;
    }

    @Override
    public void initContent() {
    }

    /** Sets the size of the preview the item is placed in. */
    public void setRenderSize(Size2 size) {
        if (size != null) {
            this.viewWidth = size.getWidth();
            this.viewHeight = size.getHeight();
        }
    }

    /** Lays the item out for the preview size it was given. */
    public void initLayout() {
        if (viewWidth <= 0) {
            viewWidth = getWidth();
        }
        if (viewHeight <= 0) {
            viewHeight = getHeight();
        }
        initContent();
    }

    /** The size of the view the item is centred in, and the matrix that centres it there. */
    protected void computeCenterMatrix(int width, int height, PointF outViewSize, Matrix outMatrix) {
        outViewSize.set(width, height);
        outMatrix.reset();
    }

    public FrameState getFrameState() {
        return frameState;
    }

    public FrameController getShape() {
        return effects;
    }

    public void setAnimated(boolean animated) {
        this.animating = animated;
        effects.setPlaying(animated);
    }

    public void setAnimating(boolean animating) {
        setAnimated(animating);
    }

    protected void setActive(boolean active) {
        this.active = active;
    }

    /** Called with the playhead time whenever it moves. */
    public void onTimeChanged(long time) {
        this.time = time;
        if (time > maxTime) {
            maxTime = time;
        }
    }

    /** The playhead moved to time (µs). */
    public void setCurrentTime(long time) {
        onTimeChanged(time);
    }

    /** Brings the item to the playhead time before it is drawn. */
    public void updateTime(long time) {
        update(time);
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public float getPaddingX() {
        return padding;
    }

    public float getPaddingY() {
        return padding;
    }

    /** The box's corners and centre as placed by the matrix. */
    public float[] getVertices() {
        return transformedPoints;
    }

    public boolean isFlippedVertically() {
        return flipY;
    }

    /** Called before the item is drawn for the given playhead time. */
    void update(long currentTime) {
        lastUpdateTime = startTime;
        startTime = currentTime;
        onTimeChanged(currentTime);
    }

    public void draw(Canvas canvas) {
        drawItem(canvas);
    }

    public void drawItem(Canvas canvas) {
        if (!isVisible()) {
            return;
        }
        drawContent(canvas);
        drawImage(canvas);
    }

    @Override
    public void drawDecorations(Canvas canvas) {
        super.drawDecorations(canvas);
        drawSelectionBorder(canvas);
        drawBorder(canvas);
    }

    public void drawContent(Canvas canvas) {
    }

    public void drawImage(Canvas canvas) {
    }

    public void drawSelectionBorder(Canvas canvas) {
    }

    public void drawBorder(Canvas canvas) {
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        drawToBitmap(bitmap);
    }

    public void drawToBitmap(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        float factor = viewWidth > 0 ? (float) bitmap.getWidth() / viewWidth : 1f;
        canvas.scale(factor, factor);
        drawItem(canvas);
    }

    /** Draws the item into a new bitmap of the given size through the given matrix. */
    public Bitmap renderToBitmap(Matrix matrix, int width, int height) {
        return renderBitmap(matrix, width, height);
    }

    public Bitmap renderBitmap(Matrix matrix, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (matrix != null) {
            canvas.concat(matrix);
        }
        drawItem(canvas);
        return bitmap;
    }

    public String getContent() {
        return null;
    }

    @Override
    public RectF getBounds() {
        return new RectF(originalPoints[0], originalPoints[1], originalPoints[4], originalPoints[5]);
    }

    /** The item's box in preview coordinates. */
    public RectF getContentBounds() {
        RectF mapped = new RectF();
        matrix.mapRect(mapped, getBounds());
        return mapped;
    }

    /**
     * Fits the item's box into a frame of the given size: {@code outMatrix} gets the transform from
     * the preview to the frame, {@code outSize} the size of the box there. False when the item lies
     * outside the frame.
     */
    public boolean hitTest(int width, int height, PointF outSize, Matrix outMatrix) {
        if (viewWidth <= 0 || viewHeight <= 0) {
            return false;
        }
        float factor = Math.min((float) width / viewWidth, (float) height / viewHeight);
        outMatrix.set(matrix);
        outMatrix.postScale(factor, factor);
        RectF box = new RectF();
        outMatrix.mapRect(box, getBounds());
        outSize.set(box.width(), box.height());
        return adjustBounds(outMatrix, width, height, outSize)
                && RectF.intersects(box, new RectF(0, 0, width, height));
    }

    boolean adjustBounds(Matrix matrix, float width, float height, PointF outPivot) {
        return true;
    }

    /** The item's place in the frame as a GL model matrix. */
    public float[] getTransformValues() {
        updateMatrices();
        return modelMatrix;
    }

    public void updateMatrices() {
        updateGlMatrix();
    }

    public void updateGlMatrix() {
    }

    /** Recomputes the item's matrices after its box or place changed. */
    public void updateMatrix() {
        updateGlMatrix();
    }

    /** Brings the item up to date after the frame it sits in was resized. */
    public void refresh() {
        applyMatrix();
        updateMatrix();
    }

    protected Map<String, Object> collectProperties() {
        return saveToMap();
    }

    protected void applyProperties(Map<String, Object> map) {
        applyState(map);
    }

    protected Map<String, Object> getProperties() {
        return collectProperties();
    }

    protected Map<String, Object> getShaderParams() {
        return collectProperties();
    }

    public void release() {
        effects.reset();
    }

    public void releaseLock() {
    }

    /** Maps the box through the (changed) matrix. */
    @Override
    public void applyMatrix() {
        matrix.mapPoints(transformedPoints, originalPoints);
    }
}
