/*
 * Animates an Integer value across keyframes. Each value comes from the optional valueCallback
 * when it returns non-null, otherwise from ValueMath.lerp between the keyframe's start and end
 * values at the given progress.
 */
package unnamed;

import java.util.List;

public class IntegerKeyframeInterpolator extends AbstractValueAnimation<Integer> {

    public IntegerKeyframeInterpolator(List<Keyframe2<Integer>> keyframes) {
        super(keyframes);
    }

    int interpolate(Keyframe2<Integer> keyframe, float progress) {
        // Both ends must be present; a keyframe missing either one fails here before any callback
        // or interpolation.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        if (valueCallback != null) {
            Integer value = valueCallback.getValue(
                    keyframe.startFrame, keyframe.endFrame,
                    keyframe.startValue, keyframe.endValue, progress,
                    getLinearKeyframeProgress(), getInterpolatedKeyframeProgress());
            // A null from the callback falls back to interpolating the keyframe's values.
            if (value != null) {
                return value;
            }
        }
        return ValueMath.lerp(keyframe.getStartValueFloat(), keyframe.getEndValueFloat(), progress);
    }

    /**
     * Combines the current keyframe and progress from the base class.
     */
    public int currentValue() {
        return interpolate(getCurrentKeyframe(), getCurrentProgress());
    }

    @Override Integer valueAt(Keyframe2<Integer> keyframe, float progress) {
        return interpolate(keyframe, progress);
    }
}
