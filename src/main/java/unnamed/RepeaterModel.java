/*
 * Holds a shape's name and animatable amount; toContent turns it into a RoundedCornersContent
 * bound to the given drawable and layer.
 */
package unnamed;

import com.airbnb.lottie.LottieDrawable;

public class RepeaterModel implements ShapeModel {
    private final String name;
    private final PointKeyframes<Float, Float> amount;

    public RepeaterModel(String name, PointKeyframes<Float, Float> amount) {
        this.name = name;
        this.amount = amount;
    }

    @Override
    public Content toContent(LottieDrawable drawable, LottieComposition composition, BaseLayer layer) {
        return new RoundedCornersContent(drawable, layer, this);
    }

    /**
     * Returns the keyframes passed at construction, the same reference.
     */
    public PointKeyframes<Float, Float> getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }
}
