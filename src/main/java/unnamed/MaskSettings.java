/*
 * Immutable value for one mask. It holds how the mask combines (add, subtract, intersect or none),
 * its animatable shape, an integer keyframe animation and an inversion flag. Each is set once in
 * the constructor and read through getters.
 */
package unnamed;

public class MaskSettings {

    public enum MaskMode {
        MASK_MODE_ADD, MASK_MODE_SUBTRACT, MASK_MODE_INTERSECT, MASK_MODE_NONE
    }

    private final MaskMode mode;
    private final AnimatableShape shape;
    private final IntegerKeyframeAnimation transform;
    private final boolean inverted;

    public MaskSettings(MaskMode mode, AnimatableShape shape, IntegerKeyframeAnimation transform, boolean inverted) {
        this.mode = mode;
        this.shape = shape;
        this.transform = transform;
        this.inverted = inverted;
    }

    public MaskMode getMode() {
        return mode;
    }

    public AnimatableShape getShape() {
        return shape;
    }

    public IntegerKeyframeAnimation getTransform() {
        return transform;
    }

    public boolean isInverted() {
        return inverted;
    }
}
