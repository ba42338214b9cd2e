/*
 * An editable canvas item placed by an Android Matrix, which maps ten original floats to the
 * transformed points. Those floats are four corners, then a center at indices 8 and 9, and every
 * getter, hit test and keyframe reads the mapped result. rotate, scaleBy, translate and
 * flipHorizontal post-concatenate onto the matrix, remap the points, then rewrite the keyframe
 * nearest the current position. setPosition goes the other way: it reads keyframe properties for a
 * time and rebuilds the matrix through applyState. Keyframes sit in a map keyed by time relative
 * to timelineStart. saveState and restoreState keep a transient Bundle snapshot of the transform,
 * and subclasses supply content, drawing and bounds.
 */
package com.milelia.screenrecorder.gui.graphicsitems;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.ClipInfo;
import unnamed.KeyframeProps;
import unnamed.KeyframeUtils;
import unnamed.Keyframe2;
import unnamed.Logger;
import unnamed.MathUtils;
import unnamed.StringDecoder2;

public abstract class GraphicItem extends ClipInfo {
    /**
     * Used only by saveState and restoreState; transient, so Gson leaves it out of saved JSON.
     */
    protected final transient Bundle state = new Bundle();

    /**
     * The BI_ names are the JSON keys Gson writes and reads, so a Java field can be renamed
     * without breaking saved items, but a key cannot.
     */
    @SerializedName("BI_1") protected int layer = -1;
    @SerializedName("BI_2") protected int order = -1;
    @SerializedName("BI_3") protected double scaleFactor = 1f;
    @SerializedName("BI_4") protected float rotation = 0f;

    @SerializedName("BI_5") protected int width;
    @SerializedName("BI_6") protected int height;
    @SerializedName("BI_7") protected boolean aspectLocked;

    @SerializedName("BI_8") protected boolean visible = true;
    @SerializedName("BI_9") protected boolean enabled = true;
    @SerializedName("BI_10") protected Matrix matrix = new Matrix();
    /**
     * Ten floats: x,y of four corners at indices 0–7 and the center at 8–9. The corners form the
     * hit-test quad and the center is the keyframe pivot.
     */
    @SerializedName("BI_12") protected float[] originalPoints=new float[10];
    @SerializedName("BI_13") protected float[] transformedPoints=new float[10];

    @SerializedName("BI_14") protected boolean flipX = false;
    @SerializedName("BI_15") protected boolean flipY = false;
    @SerializedName("BI_16") protected long position;
    /**
     * Keyed by local time; code here relies on ascending iteration, which ensureSortedKeyframes
     * restores after loading.
     */
    @SerializedName("BI_17")
    protected Map<Long, Keyframe2> keyframes = new TreeMap<Long, Keyframe2>(Long::compareTo);

    /**
     * The application context lives as long as the process, so the item holds on to no activity.
     */
    protected final transient Context appContext;
    protected transient boolean dragging = false;

    protected transient boolean editable = true;
    protected transient float scale = 1f;

    public GraphicItem(Context context) {
        appContext = context.getApplicationContext();
    }

    private float[] getMatrixValues() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    public float getScaleX() {
        // The current length of the first edge, corner 1 to corner 2, in canvas units rather than
        // as a ratio.
        return MathUtils.getDistance(transformedPoints[0], transformedPoints[1], transformedPoints[2], transformedPoints[3]);
    }

    /**
     * Packs the angle, the scale relative to the original, the center, the center offset and the
     * matrix. applyState reads only the first three back.
     */
    protected Map<String, Object> saveToMap() {
        Map<String, Object> props = new HashMap<>();
        KeyframeProps.putFloat(props, StringDecoder2.decode("", ""), getAngle());
        KeyframeProps.putFloat(props, StringDecoder2.decode("", ""), getRelativeScale());
        KeyframeProps.putFloatArray(props, StringDecoder2.decode("", ""), getCenterArray());
        KeyframeProps.putFloatArray(props, StringDecoder2.decode("", ""), getOffset());
        KeyframeProps.putMatrix(props, StringDecoder2.decode("", ""), matrix);
        return props;
    }

    public void restoreState() {
        // Restore saved state
        if (state.size() > 0) {
            // Restores only when the bundle is non-empty and the int read first is positive;
            // otherwise every field keeps its value.
            if (state.getInt(StringDecoder2.decode("", "")) > 0) {
                scaleFactor = state.getDouble(StringDecoder2.decode("", ""), 1f);
                rotation = state.getFloat(StringDecoder2.decode("", ""), 0f);
                width = state.getInt(StringDecoder2.decode("", ""));

                // transformedPoints are not remapped in this method, so they follow the restored
                // matrix only after a later mapPoints call.
                float[] matrixValues = state.getFloatArray(StringDecoder2.decode("", ""));
                if (matrixValues != null) {
                    matrix.setValues(matrixValues);
                }

                // A width of zero or less is only logged and is kept.
                if (width <= 0) {
                    Logger.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                }

                height = state.getInt(StringDecoder2.decode("", ""));
                flipX = state.getBoolean(StringDecoder2.decode("", ""), false);
                flipY = state.getBoolean(StringDecoder2.decode("", ""), false);
                aspectLocked = state.getBoolean(StringDecoder2.decode("", ""), false);
            }
        }
    }

    public void saveState() {
        // Save current transform state
        state.putFloatArray(StringDecoder2.decode("", ""), getMatrixValues());
        state.putDouble(StringDecoder2.decode("", ""), scaleFactor);
        state.putFloat(StringDecoder2.decode("", ""), rotation);
        state.putInt(StringDecoder2.decode("", ""), width);
        state.putInt(StringDecoder2.decode("", ""), height);
        state.putBoolean(StringDecoder2.decode("", ""), flipX);
        state.putBoolean(StringDecoder2.decode("", ""), flipY);
        state.putBoolean(StringDecoder2.decode("", ""), aspectLocked);
    }

    public boolean isVisible() {
        return visible;
    }

    public List<Keyframe2> getKeyframesAt(long position) {
        return KeyframeUtils.nearestKeyframes(position, this);
    }

    public void setAspectLocked(boolean locked) {
        this.aspectLocked = locked;
    }

    public boolean isAspectLocked() {
        return aspectLocked;
    }

    private void ensureSortedKeyframes() {
        // A map built by a deserializer for this Map-typed field need not be a TreeMap. Copying it
        // into one restores ascending time order, since natural Long order matches
        // Long::compareTo.
        if (!(keyframes instanceof TreeMap)) {
            TreeMap<Long, Keyframe2> sorted = new TreeMap<>();
            sorted.putAll(keyframes);
            keyframes = sorted;
        }
    }

    public float getOriginalScaleY() {
        // The length of the second original edge, corner 2 to corner 3.
        return MathUtils.getDistance(originalPoints[2], originalPoints[3], originalPoints[4], originalPoints[5]);
    }

    @Override
    public void copyFrom(ClipInfo other) {
        super.copyFrom(other);
        // Throws ClassCastException when other is not a GraphicItem.
        GraphicItem item = (GraphicItem) other;
        this.layer = item.layer;
        this.order = item.order;
        this.scaleFactor = item.scaleFactor;
        this.rotation = item.rotation;
        this.width = item.width;
        this.height = item.height;
        this.aspectLocked = item.aspectLocked;
        this.visible = item.visible;
        this.enabled = item.enabled;
        // Copies values into this item's own matrix, arrays and keyframe copies rather than
        // sharing the other item's, so later edits to either item stay apart.
        this.matrix.set(item.matrix);
        this.flipX = item.flipX;
        this.flipY = item.flipY;
        this.position = item.position;
        this.keyframes = cloneKeyframes(item);

        System.arraycopy(item.originalPoints, 0, originalPoints, 0, originalPoints.length);
        System.arraycopy(item.transformedPoints, 0, transformedPoints, 0, transformedPoints.length);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly. The lines below give the clone its own matrix,
        // point arrays and keyframes.
        GraphicItem clone = (GraphicItem) super.clone();

        clone.matrix = new Matrix(matrix);
        clone.originalPoints = new float[10];
        System.arraycopy(originalPoints, 0, clone.originalPoints, 0, 10);

        clone.transformedPoints = new float[10];
        System.arraycopy(transformedPoints, 0, clone.transformedPoints, 0, 10);

        // A clone always starts visible, whatever this item's flag is.
        clone.visible = true;
        clone.keyframes = cloneKeyframes(this);

        return clone;
    }

    private Map<Long, Keyframe2> cloneKeyframes(GraphicItem item) {
        Map<Long, Keyframe2> clonedKeyframes = new TreeMap<Long, Keyframe2>();
        for (Map.Entry<Long, Keyframe2> entry : item.getKeyframes().entrySet()) {
            // Each keyframe is copied through Keyframe2.copy under the same time, into a TreeMap
            // in ascending order.
            Keyframe2 kf = entry.getValue().copy();
            clonedKeyframes.put(entry.getKey(), kf);
        }
        return clonedKeyframes;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public float[] getTransformedPoints() {
        return transformedPoints;
    }

    public float getRelativeScale() {
        // The current first edge over the original one: 80 over 40 gives 2.
        return GeometryUtils.getScaleRatio(originalPoints, transformedPoints);
    }

    protected void applyState(Map<String, Object> properties) {
        // Reads the angle, scale and center that saveToMap wrote.
        float angle = KeyframeProps.getFloat(properties, StringDecoder2.decode("", ""));
        float scale = KeyframeProps.getFloat(properties, StringDecoder2.decode("", ""));
        float[] center = KeyframeProps.getFloatArray(properties, StringDecoder2.decode("", ""));

        // Without a center of at least two values, the matrix is kept and only the points are
        // remapped.
        if (center != null && center.length >= 2) {
            // Example: original center (100,100), target (150,80), scale 2, angle 90. The center
            // moves by (50,-20), then scaling and rotation both pivot on (150,80), so the center
            // ends exactly there.
            float deltaX = center[0] - originalPoints[8];
            float deltaY = center[1] - originalPoints[9];

            // Reset matrix
            matrix.reset();
            matrix.postTranslate(deltaX, deltaY);
            matrix.postScale(scale, scale, center[0], center[1]);
            matrix.postRotate(angle, center[0], center[1]);
        }

        // Apply matrix to item
        matrix.mapPoints(transformedPoints, originalPoints);

        // Keeps scaleFactor equal to the scale the matrix now yields.
        this.scaleFactor = getRelativeScale();
    }

    public int getLayer() {
        return layer;
    }

    public int getKeyframeCount() {
        return keyframes.size();
    }

    public void rotate90() {
        // Only the rotation field changes, not the matrix: 270 becomes 0.
        this.rotation = (rotation + 90) % 360;
    }

    public void normalizeRotation() {
        // A rotation that rounds to a multiple of 90 keeps its unrounded value, so 89.6 stays
        // 89.6. Any other value, such as 45.4, becomes 0.
        int normalizedAngle = Math.round(getRotation());
        if (normalizedAngle % 90 != 0) {
            setRotation(0f);
        }
    }

    public void setFlipY(boolean flipVertical) {
        this.flipY = flipVertical;
    }

    public void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public double getScaleFactor() {
        return scaleFactor;
    }

    public void setOrder(int drawOrder) {
        this.order = drawOrder;
    }

    public void flipHorizontal(float centerX, float centerY) {
        matrix.postScale(-1, 1, centerX, centerY);
        matrix.mapPoints(transformedPoints, originalPoints);

        // Swap horizontal/vertical flip depending on rotation
        if ((getRotation() / 90) % 2f == 0f) {
            flipY = !flipY;
        } else {
            flipX = !flipX;
        }
        updateKeyframe(position);
    }

    public void applyFlips() {
        // Writes the item's current two flip flags into every keyframe, so all times share them.
        for (Map.Entry<Long, Keyframe2> entry : keyframes.entrySet()) {
            // flip
            KeyframeProps.putBoolean(entry.getValue().getProperties(),
                    StringDecoder2.decode("", ""), flipY);
            KeyframeProps.putBoolean(entry.getValue().getProperties(),
                    StringDecoder2.decode("", ""), flipX);
        }
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        // Stored even when the item is not editable or the time is out of range; in those cases
        // the transform is left unchanged.
        this.position = position;

        if (editable) {
            // Both ends are inclusive, and timelineStart comes from ClipInfo. A null from
            // KeyframeUtils leaves the matrix unchanged.
            if (position >= timelineStart && position <= getEndTime()) {
                Map<String, Object> properties = KeyframeUtils.getPropertiesAt(position, this);
                if (properties != null) {
                    applyState(properties);
                }
            }
        }
    }

    public boolean isFlipX() {
        return flipX;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public boolean isFlipY() {
        return flipY;
    }

    public int getOrder() {
        return order;
    }

    public float[] getOriginalPoints() {
        return originalPoints;
    }

    public void drawDecorations(Canvas canvas) {
    }

    public void setFlipX(boolean flipHorizontal) {
        this.flipX = flipHorizontal;
    }

    public boolean isSelectable() {
        return true;
    }

    public void setDragging(boolean dragging) {
        // Apply the fit when dragging ends
        if (this.dragging && !dragging) {
            KeyframeUtils.applyFit(this, width, height);
        }
        this.dragging = dragging;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setWidth(int width) {
        this.width = width;

        if (width <= 0) {
            Logger.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getHeight() {
        return height;
    }

    public float getRotation() {
        return rotation;
    }

    public float getCenterY() {
        return transformedPoints[9];
    }

    public abstract void initContent();

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public PointF getCenter() {
        return new PointF(transformedPoints[8], transformedPoints[9]);
    }

    public float[] getCenterArray() {
        return new float[]{transformedPoints[8], transformedPoints[9]};
    }

    /**
     * @noinspection UnnecessaryLocalVariable
     */
    public boolean containsPoint(float x, float y) {
        // Maps into a scratch array from the current matrix, so the test needs no earlier remap
        // and leaves transformedPoints unchanged.
        float[] localTransformedPoints = new float[10];
        matrix.mapPoints(localTransformedPoints, originalPoints);

        boolean contains = GeometryUtils.isPointInQuad(localTransformedPoints, x, y);

        return contains;
    }

    public float[] getOffset() {
        // How far the center has moved from its original place, x then y.
        return new float[]{transformedPoints[8] - originalPoints[8], transformedPoints[9] - originalPoints[9]};
    }

    public float getScaleY() {
        // The current length of the second edge, corner 2 to corner 3.
        return MathUtils.getDistance(transformedPoints[2], transformedPoints[3], transformedPoints[4], transformedPoints[5]);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getAngle() {
        // The angle from the original first edge to the transformed one, folded into 0–360 by
        // GeometryUtils.
        return GeometryUtils.getAngleBetween(originalPoints, transformedPoints);
    }

    public abstract void setBitmap(Bitmap bitmap);

    public abstract void drawItem(Canvas canvas);

    public abstract RectF getBounds();

    public float getCenterX() {
        return transformedPoints[8];
    }

    public void rotate(float angle, float centerX, float centerY) {
        // Post-concatenation applies the change after the existing placement, with the pivot in
        // canvas coordinates.
        this.matrix.postRotate(angle, centerX, centerY);
        this.matrix.mapPoints(this.transformedPoints, this.originalPoints);
        updateKeyframe(position);
    }

    public void scaleBy(float factor, float centerX, float centerY) {
        // scaleFactor accumulates: two scaleBy(2) calls multiply it by 4.
        this.scaleFactor *= (double)factor;
        this.matrix.postScale(factor, factor, centerX, centerY);
        this.matrix.mapPoints(this.transformedPoints, this.originalPoints);
        updateKeyframe(position);
    }

    public Map<Long, Keyframe2> getKeyframes() {
        return keyframes;
    }

    public void translate(float tx, float ty) {
        this.matrix.postTranslate(tx, ty);
        this.matrix.mapPoints(this.transformedPoints, this.originalPoints);
        updateKeyframe(position);
    }

    public void setMatrixValues(float[] values) {
        // Unlike rotate, scaleBy and translate, this leaves keyframes untouched.
        this.matrix.setValues(values);
        this.matrix.mapPoints(this.transformedPoints, this.originalPoints);
    }

    public boolean updateKeyframe(long position) {
        // Runs before the editable check, so a non-editable item still gets a sorted map.
        ensureSortedKeyframes();

        if (!editable) {
            return false;
        }
        // This local list shadows the field; this.keyframes below is the map.
        List<Keyframe2> keyframes = KeyframeUtils.nearestKeyframes(position, this);
        if (keyframes.isEmpty()) {
            return false;
        }
        // Remove old keyframe
        this.keyframes.remove(keyframes.get(0).getTime());
        // And add one for the current state at this position
        addKeyframe(position);
        return true;
    }

    /**
     * Keeps the nearest keyframe and its time, writing the current state into its properties
     * instead of adding an entry.
     */
    public boolean replaceKeyframe(long position) {
        ensureSortedKeyframes();

        if (!editable) {
            return false;
        }
        List<Keyframe2> keyframes = KeyframeUtils.nearestKeyframes(position, this);
        if (keyframes.isEmpty()) {
            return false;
        }
        long localTime = position - timelineStart;
        if (localTime < 0) {
            return false;
        }
        Keyframe2 primaryKeyframe = keyframes.get(0);
        Map<String, Object> properties = primaryKeyframe.getProperties();
        Map<String, Object> newProperties = saveToMap();

        // Combines the fresh saveToMap values with the keyframe's existing map, then sets that map
        // back.
        KeyframeUtils.copyKeyframeProperties(properties, newProperties);
        primaryKeyframe.setProperties(properties);
        return true;
    }

    public void addKeyframe(long position) {
        // Negative positions and positions before timelineStart add nothing.
        if (position < 0) {
            return;
        }
        // Position relative to item start
        long localTime = position - timelineStart;
        if (localTime < 0) {
            return;
        }

        ensureSortedKeyframes();

        Keyframe2 keyframe = new Keyframe2();
        keyframe.setProperties(saveToMap());
        keyframe.setTime(localTime);

        // put replaces any keyframe already at that time, so there is at most one keyframe per
        // time.
        this.keyframes.put(localTime, keyframe);
    }
}
