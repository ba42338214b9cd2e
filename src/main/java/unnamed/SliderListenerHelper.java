/*
 * Casts an untyped object to a Material Slider, throwing ClassCastException if it is not one, and
 * passes it with the value to a change listener.
 */
package unnamed;

import com.google.android.material.slider.Slider;

public final class SliderListenerHelper {

    public static void notifyValueChange(
            Slider.OnChangeListener onChangeListener,
            Object sliderAsObject,
            float value,
            boolean fromUser
    ) {
        Slider slider = (Slider) sliderAsObject;
        onChangeListener.onValueChange(slider, value, fromUser);
    }
}
