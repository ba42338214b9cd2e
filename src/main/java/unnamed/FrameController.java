/*
 * Drives a three-part frame animation from a FrameState config. The first part plays at the start,
 * the middle part over the final duration, and the last part loops in between. setConfig rebuilds
 * or reuses the parts, updatePosition chooses and advances the current part, and the getters
 * forward to it, with identity or neutral defaults when none is active. reset, applyTransform and
 * applyBounds are passed on to every non-null part. setPlaying(false) resets the parts, and
 * updatePosition then ignores positions until playing is turned back on.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public class FrameController {
    private FrameState config;
    private FramePart firstPart;
    private FramePart middlePart;
    private FramePart lastPart;

    /**
     * Null until updatePosition picks a part; it is cleared at the start of each update and stays
     * null if no part applies.
     */
    private FramePart current;
    private Context context;
    private boolean playing = true;

    /**
     * Returned whenever no part or no part matrix is available; it is one shared instance, so a
     * caller's changes would show in later results.
     */
    private Matrix identityMatrix = new Matrix();

    public FrameController(Context context) {
        this.context = context;
    }

    /**
     * Reuses alt, with the new config applied, when its class already matches the class the
     * factory gives for this type. Otherwise it builds a fresh part and hands BitmapTextureFilter
     * parts the Context.
     */
    private FramePart obtainPart(FramePart alt, int type) {
        if(alt == null || alt.getClass() != FramePartFactory.partClass(type)) {
            FramePart part = FramePartFactory.create(this.config, type);
            if(part instanceof BitmapTextureFilter) {
                ((BitmapTextureFilter)part).setContext(context);
            }
            return part;
        }
        alt.setConfig(this.config);
        return alt;
    }

    private void updateParts() {
        // Without a config no parts are built and any existing parts are left as they were.
        if(config == null) {
            return;
        }
        firstPart = obtainPart(this.firstPart, config.firstPartType);
        middlePart = obtainPart(this.middlePart, this.config.middlePartType);
        lastPart = obtainPart(this.lastPart, this.config.lastPartType);
    }

    public void setPlaying(boolean playing) {
        // reset runs before the flag is stored, so stopping rewinds every part.
        if(!playing) {
            reset();
        }
        this.playing = playing;
    }

    public float[] getPoints() {
        return current == null ? MatrixUtils.identityMatrix : current.getPoints();
    }

    public float getAlpha() {
        return current == null ? 1.0f : current.getAlpha();
    }

    public float[] getTexCoords() {
        return current == null ? MatrixUtils.identityMatrix : current.getTexCoords();
    }

    public Bitmap getBitmap() {
        return current == null ? null : current.getBitmap();
    }

    public RectF getBounds() {
        return current == null ? null : current.getBounds();
    }

    public int getIndex() {
        return current == null ? -1 : current.getIndex();
    }

    public Matrix getMatrix() {
        if(current == null) {
            return identityMatrix;
        } else {
            Matrix matrix = current.getMatrix();
            return matrix == null ? identityMatrix : matrix;
        }
    }

    public boolean isSpecialMode() {
        if(config == null) {
            return false;
        }

        switch(this.config.lastPartType) {
            case 16:
            case 15:
            case 13:
            case 20:
                return true;
            default:
                return false;
        }
    }

    public void setConfig(FrameState config) {
        this.config = config;
        updateParts();
    }

    public void reset() {
        if(this.firstPart != null) {
            this.firstPart.reset();
        }
        if(this.middlePart != null) {
            this.middlePart.reset();
        }
        if(this.lastPart != null) {
            this.lastPart.reset();
        }
    }

    public void applyTransform(float[] matrix) {
        if(this.firstPart != null) {
            this.firstPart.applyTransform(matrix);
        }
        if(this.middlePart != null) {
            this.middlePart.applyTransform(matrix);
        }
        if(this.lastPart != null) {
            this.lastPart.applyTransform(matrix);
        }
    }

    public void updatePosition(long position, long total) {
        if(!playing) {
            Logger3.info(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            return;
        }
        this.current = null;
        // Clamps the position into [0, total].
        position = Math.min(Math.max(0L, position), total);
        // The first part wins when its range overlaps the end range; e.g. with duration 1000,
        // position 400 gives the first part progress 0.4.
        if(this.firstPart != null && position <= this.config.duration) {
            this.firstPart.updatePosition((float)position / (float)this.config.duration);
            this.current = this.firstPart;
        } else if(this.middlePart != null && position >= total - this.config.duration) {
            // Progress runs from 1.0 to 2.0 over the final duration; e.g. position 9500 of total
            // 10000 with duration 1000 gives 1 + 500/1000 = 1.5.
            this.middlePart.updatePosition(1.0f + (float)(position - (total - this.config.duration)) / (float)this.config.duration);
            this.current = this.middlePart;
        } else if(this.lastPart != null) {
            // Loops with period duration + gap, and positions inside the gap are capped at
            // duration so the part holds its end state. E.g. 4200 with duration 1000 and gap 500
            // gives 1200, capped to 1000, so progress is 1.0.
            position %= this.config.duration + this.config.gap;
            position = Math.min(position, this.config.duration);
            this.lastPart.updatePosition((float)position / (float)this.config.duration);
            this.current = this.lastPart;
        }
    }

    public void applyBounds(RectF bounds) {
        if(this.firstPart != null) {
            this.firstPart.applyBounds(bounds);
        }
        if(this.middlePart != null) {
            this.middlePart.applyBounds(bounds);
        }

        if(this.lastPart != null) {
            this.lastPart.applyBounds(bounds);
        }
    }
}
