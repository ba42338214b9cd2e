/*
 * Forwards a value change to a RangeSlider listener; the untyped slider argument must be a
 * RangeSlider, or the cast throws.
 */
package unnamed;

import com.google.android.material.slider.RangeSlider;

public final class SliderChangeDispatcher {

    public static void dispatch(RangeSlider.OnChangeListener listener, Object slider, float value, boolean fromUser) {
        listener.onValueChange((RangeSlider) slider, value, fromUser);
    }
}
