/*
 * Keyframe animation base whose keyframe and output values share type T.
 */
package unnamed;

import java.util.List;

abstract class AbstractValueAnimation<T> extends Hd<T, T> {
    AbstractValueAnimation(final List<? extends Keyframe2<T>> list) {
        super(list);
    }
}
