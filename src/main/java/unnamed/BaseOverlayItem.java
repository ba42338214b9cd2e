/*
 * Base for overlay items drawn over a video view. It builds a square of handle points from the
 * view's quad, maps those points through the view transform's matrix, and turns the resulting
 * offset, scale and rotation into a 16-value model matrix stored back in the transform. create
 * picks the concrete subclass from the transform's type. The constructor runs this update once.
 * The point buffers and static scratch objects are reused on each update rather than allocated
 * anew.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.milelia.screenrecorder.gui.graphicsitems.GeometryUtils;

public abstract class BaseOverlayItem {
    private static final String tag = StringDecoder2.decode("", "");
    static final String clipPathType2 = StringDecoder2.decode("", "");
    static final String clipPathType3 = StringDecoder2.decode("", "");
    static final String clipPathType4 = StringDecoder2.decode("", "");
    /**
     * Scratch objects shared by every instance; their contents mean something only inside the call
     * that just filled them.
     */
    static final RectF tempRect = new RectF();
    static final float[] tempMatrixValues = new float[16];
    static final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    final Rect boundsRect = new Rect();
    final Matrix drawMatrix = new Matrix();
    final Paint fillPaint;
    final float[] currentPoints;
    final float[] handlePoints;
    final VideoOverlayView model;
    final PhotoFrame maskTexture;
    final Matrix inverseMatrix;
    /**
     * handlePoints after mapping through the transform's matrix, in the same layout, so indices 8
     * and 9 hold the moved center.
     */
    final float[] mappedPoints;
    /**
     * Buffer that computeQuad fills with the view's quad; the code reads it with indices 0 and 1
     * as the first corner, 4 and 5 as the opposite corner, and 8 and 9 as the center.
     */
    final float[] startPoints;
    /**
     * Two density-independent pixels converted to screen pixels for this context.
     */
    final float handleSize;
    final Context context;
    final int itemType;
    final int selectColor;

    public abstract int getMaskTextureId();

    static {
        borderPaint.setColor(Color.YELLOW);
        borderPaint.setStrokeWidth(2.0f);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    BaseOverlayItem(Context context, VideoOverlayView overlayView, int itemType) {
        this.inverseMatrix = new Matrix();
        this.startPoints = new float[10];
        this.currentPoints = new float[10];
        this.handlePoints = new float[10];
        this.mappedPoints = new float[10];
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.context = context;
        this.itemType = itemType;
        this.model = overlayView;
        this.maskTexture = new PhotoFrame();
        this.selectColor = Color.parseColor(StringDecoder2.decode("", ""));
        this.handleSize = DensityUtils.dpToPx(context, 2.0f);
        this.fillPaint.setStyle(Paint.Style.STROKE);
        this.fillPaint.setColor(this.selectColor);
        // Runs during construction, so any override of updateBounds, getRotationAngle or
        // getScaleRatios executes before the subclass's own fields are initialised.
        updateMatrix();
    }

    public static BaseOverlayItem create(Context context, VideoOverlayView overlayView) {
        int itemType = overlayView.getTransform().type;
        // Built before the switch, so its constructor runs whatever the type is; it is returned
        // only for types outside 0 to 4.
        BaseOverlayItem defaultItem = new ContextBoundLoader(context, overlayView, itemType);
        switch (itemType) {
            case 0:
                return new TopHalfClipPath(context, overlayView, itemType);
            case 1:
                return new RotateOverlayItem(context, overlayView, itemType);
            case 2:
                // Types 2, 3 and 4 share one class and differ only in the clip-path constant and
                // the second string passed in.
                return new ImageTileView(context, overlayView, clipPathType2, StringDecoder2.decode("", ""), itemType);
            case 3:
                return new ImageTileView(context, overlayView, clipPathType3, StringDecoder2.decode("", ""), itemType);
            case 4:
                return new ImageTileView(context, overlayView, clipPathType4, StringDecoder2.decode("", ""), itemType);
            default:
                return defaultItem;
        }
    }

    // Builds the 4x4 model matrix (scale, rotate, translate) from the handle points and stores it in the transform.
    private void updateMatrix() {
        updateBounds();
        this.model.getTransform().matrix.mapPoints(this.mappedPoints, this.handlePoints);
        this.model.computeQuad(this.startPoints);
        float[] quad = this.startPoints;
        float quadSize = Math.max(quad[4] - quad[0], quad[5] - quad[1]);
        float[] scaleRatios = getScaleRatios();
        float angle = getRotationAngle();
        float[] mapped = this.mappedPoints;
        float mappedCenterX = mapped[8];
        // Converts the center offset in pixels to units where quadSize spans 2; for example,
        // quadSize 400 and a center moved 50 px right gives (50 * 2) / 400 = 0.25.
        float translateX = ((mappedCenterX - quad[8]) * 2.0f) / quadSize;
        float translateY = ((mapped[9] - quad[9]) * 2.0f) / quadSize;
        float aspectRatio = this.model.getAspectRatio();
        float scaleX;
        float scaleY;
        // Both branches scale by the smaller of aspectRatio and its inverse: an aspect of 0.5
        // multiplies by 0.5, and an aspect of 2.0 divides by 2, which also gives 0.5.
        if (aspectRatio <= 1.0f) {
            scaleX = scaleRatios[0] * aspectRatio;
            scaleY = scaleRatios[1] * aspectRatio;
        } else {
            scaleX = scaleRatios[0] / aspectRatio;
            scaleY = scaleRatios[1] / aspectRatio;
        }
        MatrixUtils.setIdentity(tempMatrixValues);
        MatrixUtils.scale(tempMatrixValues, scaleX, scaleY, 1.0f);
        // The rotation axis is negative z, so a positive angle turns the opposite way from a
        // rotation about positive z.
        MatrixUtils.rotate(tempMatrixValues, angle, 0.0f, 0.0f, -1.0f);
        // translateY enters negated, so a center moved down in view coordinates gives a negative y
        // translation.
        MatrixUtils.translate(tempMatrixValues, translateX, -translateY, 0.0f);
        // The copy is made while holding this instance's lock, the same lock that getMatrix takes.
        synchronized (this) {
            System.arraycopy(tempMatrixValues, 0, this.model.getTransform().modelMatrix, 0, tempMatrixValues.length);
        }
    }

    public float getRotationAngle() {
        // Compares the unmapped handle points with their mapped positions, so the angle reflects
        // the transform's matrix as of the last updateMatrix call.
        return GeometryUtils.getAngleBetween(this.handlePoints, this.mappedPoints);
    }

    public float[] getScaleRatios() {
        return GeometryUtils.getScaleRatios(this.handlePoints, this.mappedPoints);
    }

    public float[] getMatrix() {
        float[] modelMatrix;
        synchronized (this) {
            // No copy is made here; the caller gets the same array that updateMatrix copies into.
            modelMatrix = this.model.getTransform().modelMatrix;
        }
        return modelMatrix;
    }

    public int getItemType() {
        return this.itemType;
    }

    // Fills the handle points with the corners and center of a square inscribed in the item's quad.
    void updateBounds() {
        this.model.computeQuad(this.startPoints);
        float[] quad = this.startPoints;
        // Uses the shorter side so the square fits inside the quad; for example, a 300 x 200 quad
        // centered at (150, 100) gives halfSide 100 and a square from (50, 0) to (250, 200).
        float halfSide = Math.min(quad[4] - quad[0], quad[5] - quad[1]) / 2.0f;
        float centerX = quad[8];
        float centerY = quad[9];
        tempRect.set(centerX - halfSide, centerY - halfSide, centerX + halfSide, centerY + halfSide);
        float[] handles = this.handlePoints;
        // Corners are stored as top-left, top-right, bottom-right, bottom-left, and the center
        // goes last at indices 8 and 9.
        handles[0] = handles[6] = tempRect.left;
        handles[1] = handles[3] = tempRect.top;
        handles[4] = handles[2] = tempRect.right;
        handles[5] = handles[7] = tempRect.bottom;
        handles[8] = tempRect.centerX();
        handles[9] = tempRect.centerY();
    }
}
