/*
 * Interpolates between point keyframes. An installed value callback may supply the result;
 * otherwise x and y are interpolated separately by fraction.
 */
package unnamed;

import java.util.List;

public class ShapeKeyframeAnimation extends AbstractValueAnimation<PointValue> {
    /**
     * This single instance is returned by every default interpolation, so a caller that keeps a
     * result must copy it before the next call.
     */
    private final PointValue result = new PointValue();

    public ShapeKeyframeAnimation(List<Keyframe2<PointValue>> list) {
        super(list);
    }

    @Override
    public PointValue interpolate(Keyframe2<PointValue> keyframe, float fraction) {
        boolean z = true;
        // If either value is missing the keyframe cannot be interpolated, and
        // IllegalStateException is thrown.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            z = false;
        }
        if (z) {
            PointValue pointF = (PointValue) keyframe.startValue;
            PointValue pointF2 = (PointValue) keyframe.endValue;
            // A non-null value from the callback is returned as is; a null return falls back to
            // the computed point.
            if (this.valueCallback != null) {
                PointValue pointValue = this.valueCallback.getValue(keyframe.startFrame, keyframe.endFrame, pointF, pointF2, fraction, getStartProgress(), getEndProgress());
                if (pointValue != null) {
                    return pointValue;
                }
            }
            this.result.set(MathUtils2.lerp(pointF.getX(), pointF2.getX(), fraction), MathUtils2.lerp(pointF.getY(), pointF2.getY(), fraction));
            return this.result;
        }
        throw new IllegalStateException("Missing values for keyframe.");
    }
}
