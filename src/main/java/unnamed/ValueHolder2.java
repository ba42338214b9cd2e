/*
 * Abstract PointKeyframes base that stores the keyframe list it is given and returns that same
 * list. Emptiness and the printable form are both derived from it.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

abstract class ValueHolder2<V, O> implements PointKeyframes<V, O> {

    final List<Keyframe2<V>> items;

    ValueHolder2(List<Keyframe2<V>> items) {
        this.items = items;
    }

    @Override
    public List<Keyframe2<V>> getValues() {
        return items;
    }

    /**
     * Empty means no keyframes, or exactly one keyframe that reports itself static.
     */
    @Override
    public boolean isEmptyValue() {
        return items.isEmpty() || (items.size() == 1 && items.get(0).isStatic());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (!items.isEmpty()) {
            sb.append("values=").append(Arrays.toString(items.toArray()));
        }
        return sb.toString();
    }
}
