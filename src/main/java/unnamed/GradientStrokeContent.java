/*
 * Immutable description of a gradient stroke shape: gradient type and colours, opacity and width
 * animations, dash pattern and offset, cap, join and miter limit. createContent turns it into a
 * GradientStrokeDrawer for a given host and layer, and the drawer reads these values back through
 * the getters.
 */
package unnamed;

import java.util.List;

public class GradientStrokeContent implements ShapeItem {
    private final GradientColors color;
    private final AnimatableFloatValue dashOffset;
    private final AnimatableFloatValue dashPattern;
    private final List<AnimatableFloatValue> dashes;
    private final PointKeyframeAnimation endWidth;
    private final boolean hidden;
    private final StrokeStyle.LineCap lineCap;
    private final StrokeStyle.LineJoin lineJoin;
    private final float miterLimit;
    private final String name;
    private final IntegerKeyframeAnimation opacity;
    private final PointKeyframeAnimation width;
    private final GradientType type;

    /**
     * Each argument is stored in order as given; the fourth, an integer animation, goes to opacity
     * and the fifth and sixth, point animations, go to width and endWidth.
     */
    public GradientStrokeContent(String str, GradientType gradientType, GradientColors gradientColors, IntegerKeyframeAnimation integerKeyframeAnimation, PointKeyframeAnimation pointKeyframeAnimation, PointKeyframeAnimation pointKeyframeAnimation2, AnimatableFloatValue animatableFloatValue, StrokeStyle.LineCap lineCap, StrokeStyle.LineJoin lineJoin, float f, List<AnimatableFloatValue> list, AnimatableFloatValue animatableFloatValue2, boolean z) {
        this.name = str;
        this.type = gradientType;
        this.color = gradientColors;
        this.opacity = integerKeyframeAnimation;
        this.width = pointKeyframeAnimation;
        this.endWidth = pointKeyframeAnimation2;
        this.dashPattern = animatableFloatValue;
        this.lineCap = lineCap;
        this.lineJoin = lineJoin;
        this.miterLimit = f;
        this.dashes = list;
        this.dashOffset = animatableFloatValue2;
        this.hidden = z;
    }

    /**
     * A new drawer is built on every call, sharing this description rather than copying it.
     */
    @Override
    public Content createContent(com.airbnb.lottie.n host, LottieComposition lottieComposition, BaseLayer baseLayer) {
        return new GradientStrokeDrawer(host, baseLayer, this);
    }

    public StrokeStyle.LineCap getLineCap() {
        return this.lineCap;
    }

    public AnimatableFloatValue getDashOffset() {
        return this.dashOffset;
    }

    public PointKeyframeAnimation getEndWidth() {
        return this.endWidth;
    }

    public GradientColors getColor() {
        return this.color;
    }

    public GradientType getType() {
        return this.type;
    }

    public StrokeStyle.LineJoin getLineJoin() {
        return this.lineJoin;
    }

    /**
     * The list is returned as passed to the constructor, so changes to it reach every drawer built
     * from this item.
     */
    public List<AnimatableFloatValue> getDashes() {
        return this.dashes;
    }

    public float getMiterLimit() {
        return this.miterLimit;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns the integer animation that was passed as the constructor's fourth argument.
     */
    public IntegerKeyframeAnimation getWidth() {
        return this.opacity;
    }

    /**
     * Returns the point animation that was passed as the constructor's fifth argument.
     */
    public PointKeyframeAnimation getOpacity() {
        return this.width;
    }

    public AnimatableFloatValue getDashPattern() {
        return this.dashPattern;
    }

    public boolean isHidden() {
        return this.hidden;
    }
}
