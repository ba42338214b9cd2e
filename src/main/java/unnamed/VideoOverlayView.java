/*
 * Represents an overlaid video clip (the PiP) on top of BaseSticker. It keeps a VideoClip for
 * timing, trimming and the flip flag, a MediaParams for the renderer type, keyframe matrix and
 * opacity, and a scale factor that pads the fitted video box. Geometry follows one path: resize
 * and applyMatrix set the 2D matrix, updateVertices and computeQuad lay out the centred box, and
 * updateTransform maps the points and writes a model matrix normalized by the longer view side.
 * updateTime then hands frameState and that model matrix to a FrameController. collectProperties
 * and applyProperties carry the state into and out of keyframe maps.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SizeF;

import com.milelia.screenrecorder.ijkplayer.videoengine.VideoFileInfo;
import com.milelia.screenrecorder.player.VideoData;

import java.util.Map;

public class VideoOverlayView extends BaseSticker {
    // Scratch buffer shared by all instances; only the copy into modelMatrix is synchronized
    private static final float[] SCRATCH_MATRIX = new float[16];

    /**
     * Gson writes clip, scale and transform under the keys PCI_0, PCI_1 and PCI_2. Renaming a
     * field keeps its key, but changing a key stops older serialized data from filling that field.
     */
    @SerializedName("PCI_0")
    protected VideoClip clip = new VideoClip();

    /**
     * Padding factor around the fitted video: both axes grow by 2 * scale * fitted height pixels.
     * At 0 the box equals the fitted video. For a 400x300 fit and scale 0.25 the box is 550x450.
     */
    @SerializedName("PCI_1")
    protected float scale = 0.0f;
    /**
     * Carries the type that ensureRenderer compares against, plus the keyframe matrix,
     * matrixValues and opacity that collectProperties writes and applyProperties restores.
     */
    @SerializedName("PCI_2")
    protected MediaParams transform = new MediaParams();

    /**
     * Marked transient, so it stays out of Gson output. The constructor sets its colour and stroke
     * style; drawBorder sets its width on each draw.
     */
    private final transient Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * startOffset and endOffset are used only in updateTime. There they are added to the
     * clip-local time and to the duration passed to FrameController.updatePosition.
     */
    private long endOffset;
    /**
     * Built on demand by ensureRenderer and transient, so Gson never stores it.
     */
    private transient BaseOverlayItem renderer;
    private long startOffset;


    /**
     * Needs the Context for the colour resource and dp conversion. handleRadius becomes 12 dp in
     * pixels, and frameState is loaded through PrefsHelper so that updateTime can fill and pass it
     * on.
     */
    public VideoOverlayView(Context context) {
        super(context);


        strokePaint.setColor(this.context.getResources().getColor(ColorResources.BORDER_COLOR));
        strokePaint.setStyle(Paint.Style.STROKE);
        borderColor = Color.parseColor(StringDecoder2.decode("", ""));
        handleRadius = DensityUtils.dpToPx(this.context, 12.0f);
        this.frameState = PrefsHelper.load(context);
    }

    /**
     * Rebuilds the renderer when none exists or when its item type no longer matches
     * transform.type. A change to transform.type therefore takes effect on the next getRenderer
     * call, and the old renderer is dropped.
     */
    private void ensureRenderer() {
        if (renderer == null || renderer.getItemType() != transform.type) {
            renderer = BaseOverlayItem.create(context, this);
        }
    }

    /**
     * Fills the BaseSticker vertex array with five x,y pairs: top-left, top-right, bottom-right,
     * bottom-left and centre. These describe the padded box grown by bleed on every side, shifted
     * so that the box without bleed sits centred in the view.
     */
    private void updateVertices() {
        float[] vertices = getVertices();
        SizeF videoSize = getVideoSize();
        int bleedX = (int) getPaddingX();
        int bleedY = (int) getPaddingY();

        // The width factor turns the vertical padding into the same number of pixels on x: w minus
        // the fitted width equals 2 * scale * height, which is also h minus the fitted height.
        // Both results are truncated by the int cast.
        float scaleX = videoSize.getHeight() * scale * 2 / videoSize.getWidth() + 1;
        float scaleY = scale * 2 + 1;
        int w = (int) (videoSize.getWidth() * scaleX);
        int h = (int) (videoSize.getHeight() * scaleY);

        // Both insets are added together and applied on every side
        int bleed = bleedY + bleedX;
        float vertW = w + bleed * 2;
        float vertH = h + bleed * 2;

        // Example: view 1080 wide, w 550, bleed 10. offsetX is 265, so vertices[0] is -10 + 265 =
        // 255 and vertices[2] is -10 + 570 + 265 = 825.
        float offsetX = (getViewWidth() - w) / 2.0f;
        float offsetY = (getViewHeight() - h) / 2.0f;
        vertices[0] = -bleed;
        vertices[1] = -bleed;
        vertices[2] = -bleed + vertW;
        vertices[3] = -bleed;
        vertices[4] = -bleed + vertW;
        vertices[5] = -bleed + vertH;
        vertices[6] = -bleed;
        vertices[7] = -bleed + vertH;
        vertices[8] = -bleed + vertW / 2;
        vertices[9] = -bleed + vertH / 2;

        for (int i = 0; i < vertices.length / 2; i++) {
            vertices[i * 2] += offsetX;
            vertices[i * 2 + 1] += offsetY;
        }
    }

    /**
     * Asks DisplayUtils2 for the size the clip's source aspect ratio takes inside the current view
     * width and height. Every size calculation in this class starts from this value.
     */
    private SizeF getVideoSize() {
        float sar = clip.getSourceAspectRatio();
        return DisplayUtils2.sizeForAspectRatio(getViewWidth(), getViewHeight(), sar);
    }

    /**
     * The centre (mappedPoints[8], [9]) is read before width and height change and is scaled by
     * the new-to-old ratio, so the overlay keeps its relative position: centre x 540 in a 1080
     * view becomes 360 at width 720. The order of the steps matters: vertices use the new size,
     * applyMatrix places the centre, updateTransform maps points through that matrix, and
     * keyframes are rescaled last.
     */
    public void resize(int newWidth, int newHeight) {
        float fixX = newWidth * mappedPoints[8] / width;
        float fixY = newHeight * mappedPoints[9] / height;
        width = newWidth;
        height = newHeight;
        updateVertices();
        applyMatrix(fixX, fixY);
        updateTransform();
        KeyframeUtils.scaleKeyframes(this, width, height);
    }

    public BaseOverlayItem getRenderer() {
        ensureRenderer();
        return renderer;
    }

    public MediaParams getTransform() {
        return transform;
    }

    public VideoClip getClip() {
        return clip;
    }

    @Override
    public void setCurrentTime(long time) {
        super.setCurrentTime(time);
        // Also stamps the time on the clip as its last frame time.
        clip.setLastFrameTime(time);
    }

    /**
     * Returns width over height of the padded box, without the int truncation used in
     * updateVertices. A 400x300 fit at scale 0.25 gives 550 / 450, about 1.22.
     */
    public float getAspectRatio() {
        SizeF videoSize = getVideoSize();
        float scaleX = videoSize.getHeight() * scale * 2 / videoSize.getWidth() + 1;
        float scaleY = scale * 2 + 1;
        return videoSize.getWidth() * scaleX / (videoSize.getHeight() * scaleY);
    }

    @Override
    public void setTrim(long start, long trimEnd) {
        long sourceEnd = clip.getSourceEndTime();
        trimEnd = Math.min(trimEnd, sourceEnd);
        super.setTrim(start, trimEnd);

        ClipTrimmer trimmer = new ClipTrimmer(clip);
        trimmer.apply(start, trimEnd);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
    }

    /**
     * Builds the same centred box as updateVertices but without bleed, writing into the caller's
     * array, which needs at least ten floats. For a 1080x1920 view and a 550x450 box, quad[0],[1]
     * are 265, 735 and quad[8],[9] are 540, 960.
     */
    public void computeQuad(float[] quad) {
        SizeF videoSize = getVideoSize();
        float scaleX = videoSize.getHeight() * scale * 2 / videoSize.getWidth() + 1;
        float scaleY = scale * 2 + 1;

        int w = (int) (videoSize.getWidth() * scaleX);
        int h = (int) (videoSize.getHeight() * scaleY);
        float vertexW = w;
        float vertexH = h;

        float offsetX = (getViewWidth() - w) / 2.0f;
        float offsetY = (getViewHeight() - h) / 2.0f;
        quad[0] = 0;
        quad[1] = 0;
        quad[2] = 0 + vertexW;
        quad[3] = 0;
        quad[4] = 0 + vertexW;
        quad[5] = 0 + vertexH;
        quad[6] = 0;
        quad[7] = 0 + vertexH;
        quad[8] = 0 + vertexW / 2;
        quad[9] = 0 + vertexH / 2;

        for (int i = 0; i < quad.length / 2; i++) {
            quad[i * 2] += offsetX;
            quad[i * 2 + 1] += offsetY;
        }
    }

    /**
     * Converts the clip to VideoData, links the result back to this view through mData and sets
     * timelineStart as its start time in the video.
     */
    public VideoData createVideoData() {
        VideoData data = getClip().toVideoData();
        data.mData = this;
        data.startTimeInVideo = timelineStart;
        return data;
    }

    @Override
    public void drawContent(Canvas canvas) {

    }

    @Override
    protected void applyProperties(Map<String, Object> state) {
        super.applyProperties(state);
        Matrix restored = KeyframeProps.getMatrix(state, StringDecoder2.decode("", ""));
        if (restored != null) {
            transform.transform.set(restored);
        }
        float[] values = KeyframeProps.getFloatArray(state, StringDecoder2.decode("", ""));
        if (values != null) {
            System.arraycopy(values, 0, transform.matrixValues, 0, values.length);
        }
        Object val = state.get(StringDecoder2.decode("", ""));
        if (val instanceof Double) {
            transform.opacity = (float) (double) (Double) val;
        }
    }

    /**
     * Sets flipped to the argument, and on every call mirrors rotationMatrix on x whatever the
     * argument is. effectParams.update() runs after both steps.
     */
    public void setFlipped(boolean flip) {
        clip.flipped = flip;
        MatrixUtils.scale(clip.rotationMatrix, -1.0f, 1.0f, 1.0f);
        clip.effectParams.update();
    }

    /** The PiP's row, the id the player knows its clip by. */
    public int getIndex() {
        return layerIndex;
    }

    /** How strongly the PiP is laid over the frame (its opacity, what the renderer multiplies in). */
    public float getScale() {
        return transform.opacity;
    }

    public VideoFileInfo getVideoFileInfo() {
        return clip.getFileInfo();
    }


    @Override
    public void updateTime(long time) {
        super.updateTime(time);
        if (effects == null) {
            effects = new FrameController(context);
        }


        frameState.scaleX = isFlipped() ? -2f : 2f;
        frameState.scaleY = isFlippedVertically() ? -2f : 2f;


        effects.setConfig(frameState);


        effects.applyTransform(modelMatrix);


        effects.updatePosition(time - timelineStart + startOffset, getDuration() + startOffset + endOffset);
    }

    /**
     * Rebuilds matrix from scratch, with every step about the view centre: flip, then zoom, then
     * rotation, then a translate that moves the centre to (x, y). For width 1080 and x 300, the x
     * shift is 300 - 540 = -240.
     */
    public void applyMatrix(float x, float y) {
        matrix.reset();
        matrix.postScale(flipX ? -1 : 1, flipY ? -1 : 1, width / 2.0f, height / 2.0f);
        matrix.postScale((float) zoom, (float) zoom, width / 2.0f, height / 2.0f);
        matrix.postRotate(getRotation(), width / 2.0f, height / 2.0f);
        matrix.postTranslate(x - width / 2.0f, y - height / 2.0f);
    }

    @Override
    public void drawBorder(Canvas canvas) {
        if (!strokeEnabled) return;
        canvas.save();
        scratchMatrix.reset();
        scratchMatrix.set(matrix);
        scratchMatrix.preScale(zoom, zoom, originalPoints[8], originalPoints[9]);
        canvas.concat(scratchMatrix);
        canvas.setDrawFilter(drawFilter);
        strokePaint.setStrokeWidth((float) (strokeWidth / zoom));
        // The rect runs from the unmapped top-left (points 0,1) to the unmapped bottom-right
        // (points 4,5).
        RectF rectF = new RectF(originalPoints[0], originalPoints[1], originalPoints[4], originalPoints[5]);
        canvas.drawRoundRect(rectF, (float) (cornerRadius / zoom), (float) (cornerRadius / zoom), strokePaint);
        canvas.restore();
    }

    @Override
    protected Map<String, Object> collectProperties() {
        Map<String, Object> state = super.collectProperties();
        float angle = -getRotation();
        float sar = clip.getSourceAspectRatio();
        float refScale = scale;
        SizeF videoSize = getVideoSize();

        int max = Math.max(width, height);
        float scaleX = (float) (videoSize.getWidth() * zoom / max);
        float scaleY = (float) (videoSize.getHeight() * zoom / max);
        // transX is divided by max when stored and transY is divided here, so both equal twice the
        // centre offset over max, with y negated. Example: a 1080x1920 view with centre x 740
        // gives (740 - 540) * 2 / 1920, about 0.208.
        float transX = (getCenterX() - width / 2.0f) * 2;
        float transY = -(getCenterY() - height / 2.0f) * 2 / max;

        KeyframeProps.putFloat(state, StringDecoder2.decode("", ""), angle);
        // refScale * 2 / sar + 1 equals the width factor in updateVertices when the fitted size
        // has the ratio sar.
        KeyframeProps.putFloat(state, StringDecoder2.decode("", ""), scaleX * (refScale * 2 / sar + 1));
        KeyframeProps.putFloat(state, StringDecoder2.decode("", ""), scaleY * (refScale * 2 + 1));
        KeyframeProps.putFloatArray(state, StringDecoder2.decode("", ""), new float[]{
                transX / max, transY
        });
        KeyframeProps.putFloat(state, StringDecoder2.decode("", ""), transform.opacity);
        KeyframeProps.putFloatArray(state, StringDecoder2.decode("", ""), mappedPoints);
        KeyframeProps.putFloatArray(state, StringDecoder2.decode("", ""), transform.matrixValues);
        KeyframeProps.putMatrix(state, StringDecoder2.decode("", ""), transform.transform);

        return state;
    }

    @Override
    public void copyFrom(ClipInfo other) {
        super.copyFrom(other);
        VideoOverlayView overlayView = (VideoOverlayView) other;
        this.scale = overlayView.scale;
        this.transform.copyFrom(overlayView.transform);
        this.clip.copyFrom(overlayView.clip, true);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        VideoOverlayView cloned = (VideoOverlayView) super.clone();
        cloned.transform = transform.copy();
        cloned.clip = new VideoClip(clip);
        return cloned;
    }

    /**
     * Returns null for every input.
     */
    public Bitmap getFrameBitmap(Matrix matrix, int width, int height) {
        return null;
    }

    @Override
    public long getDuration() {
        return clip.getTimelineDuration();
    }

    @Override
    public long getEndTime() {
        return clip.getEndTime();
    }

    @Override
    public long getStartTime() {
        return clip.getStartTime();
    }

    public long getSourceEndTime() {
        return clip.getSourceEndTime();
    }

    public long getSourceStartTime() {
        return clip.getSourceStartTime();
    }

    public boolean isFlipped() {
        return clip.flipped;
    }

    @Override
    public float getSpeed() {
        return clip.getSpeed();
    }


    /**
     * Maps originalPoints through matrix into mappedPoints, then builds a 4x4 model matrix
     * normalized by the longer view side. translateM, rotateM and scaleM post-multiply, so a
     * vertex is flipped first, then scaled, then rotated, and finally translated.
     */
    public void updateTransform() {
        matrix.mapPoints(mappedPoints, originalPoints);

        float[] modelValues = SCRATCH_MATRIX;
        MatrixUtils.setIdentity(modelValues);
        int dim = Math.max(width, height);
        // Example: a 1080x1920 view gives dim 1920, and centre x 780 gives dx 480, which becomes
        // 0.25 after division by dim. A centre below the middle gives a negative dy.
        float dx = (getCenterX() - width / 2.0f) * 2;
        float dy = -(getCenterY() - height / 2.0f) * 2;
        android.opengl.Matrix.translateM(modelValues, 0, dx / dim, dy / dim, 0);
        android.opengl.Matrix.rotateM(modelValues, 0, -getRotation(), 0, 0, 1);
        SizeF videoSize = getVideoSize();
        float sizeScaleX = (float) (videoSize.getWidth() * zoom / dim);
        float sizeScaleY = (float) (videoSize.getHeight() * zoom / dim);
        float sar = clip.getSourceAspectRatio();
        float ms = scale;
        // Uses the same padding factors as collectProperties, multiplied by the fitted size over
        // dim.
        float finalScaleX = (ms * 2 / sar + 1) * sizeScaleX;
        float finalScaleY = (ms * 2 + 1) * sizeScaleY;
        android.opengl.Matrix.scaleM(modelValues, 0, finalScaleX, finalScaleY, 1);
        android.opengl.Matrix.scaleM(modelValues, 0, flipX ? -1 : 1, flipY ? -1 : 1, 1);
        synchronized (this) {
            System.arraycopy(modelValues, 0, modelMatrix, 0, modelValues.length);
        }
    }

    /**
     * Keeps the current start and clamps the new end to the source end before calling setTrim,
     * which clamps again.
     */
    public void setTrimEnd(long trimEnd) {
        long sourceEnd = clip.getSourceEndTime();
        trimEnd = Math.min(trimEnd, sourceEnd);
        setTrim(clip.getStartTime(), trimEnd);
    }

    /**
     * Keeps the current end and raises any start below the source start up to it. For example,
     * source start 1000 with trimStart 500 trims from 1000.
     */
    public void setTrimStart(long trimStart) {
        long sourceStart = clip.getSourceStartTime();
        trimStart = Math.max(trimStart, sourceStart);
        setTrim(trimStart, clip.getEndTime());
    }
}
