/*
 * Keyframe holder for point values whose evaluator is a ShapeKeyframeAnimation built over the same
 * keyframe list.
 */
package unnamed;

import java.util.List;

public class ShapeKeyframeAnimation2 extends ValueHolder2<PointValue, PointValue>
{
    public ShapeKeyframeAnimation2(final List<Keyframe2<PointValue>> keyframes) {
        super(keyframes);
    }
    
    @Override
    public BaseKeyframeAnimation<PointValue, PointValue> createEvaluator() {
        // A new evaluator is made on every call, all sharing this holder's item list.
        return new ShapeKeyframeAnimation(this.items);
    }
}
