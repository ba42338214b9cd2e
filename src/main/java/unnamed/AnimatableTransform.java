/*
 * Holds the five animated properties of a transform: an anchor given as a keyframe list, plus
 * position, scale, rotation and opacity as animatable float values. Values are set once through
 * the package-private constructor and only read afterwards through getters, so an instance never
 * changes after it is built.
 */
package unnamed;

public class AnimatableTransform {

  private final ColorKeyframeList anchor;
  private final AnimatableFloatValue position;
  private final AnimatableFloatValue scale;
  private final AnimatableFloatValue rotation;
  private final AnimatableFloatValue opacity;

  /**
   * Package-private, so only code in this package can build a transform; each argument is stored
   * as given, and null checks are left to the caller.
   */
  AnimatableTransform(ColorKeyframeList anchor,
      AnimatableFloatValue position, AnimatableFloatValue scale,
      AnimatableFloatValue rotation, AnimatableFloatValue opacity) {
    this.anchor = anchor;
    this.position = position;
    this.scale = scale;
    this.rotation = rotation;
    this.opacity = opacity;
  }

  public ColorKeyframeList getAnchor() {
    return anchor;
  }

  public AnimatableFloatValue getScale() {
    return scale;
  }

  public AnimatableFloatValue getRotation() {
    return rotation;
  }

  public AnimatableFloatValue getPosition() {
    return position;
  }

  public AnimatableFloatValue getOpacity() {
    return opacity;
  }

}
