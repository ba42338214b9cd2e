/*
 * Forwards start and stop touch events to a RangeSlider listener, casting the untyped slider; an
 * object of another type fails with ClassCastException.
 */
package unnamed;

import com.google.android.material.slider.RangeSlider;

public final class SliderTouchDispatcher{

    public static void dispatchStartTouch(RangeSlider.OnSliderTouchListener listener,Object slider){
        listener.onStartTrackingTouch((RangeSlider)slider);
    }

    public static void dispatchStopTouch(RangeSlider.OnSliderTouchListener listener,Object slider){
        listener.onStopTrackingTouch((RangeSlider) slider);
    }
}
