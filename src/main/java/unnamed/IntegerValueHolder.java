/*
 * Holds Integer keyframes and builds an IntegerKeyframeInterpolator over them when a value is
 * requested.
 */
package unnamed;

import java.util.List;

public class IntegerValueHolder extends ValueHolder2<Integer, Integer> {
    public IntegerValueHolder(List<Keyframe2<Integer>> list) {
        super(list);
    }

    @Override
    public KeyframeAnimation2<Integer, Integer> createValue() {
        return new IntegerKeyframeInterpolator(this.items);
    }
}
