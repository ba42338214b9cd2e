package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.milelia.screenrecorder.gui.graphicsitems.HwAccelerationRenderSupported;

/**
 * Whether the item view may draw with hardware acceleration: a renderer class named in the layout
 * (an {@link HwAccelerationRenderSupported}) decides; without one the view draws in software.
 */
public class HwAccelerationChecker {

    public boolean isHwAccelerationRenderSupported(Context context, String rendererName) {
        if (TextUtils.isEmpty(rendererName)) {
            return false;
        }
        try {
            Object renderer = Class.forName(rendererName).getDeclaredConstructor().newInstance();
            return renderer instanceof HwAccelerationRenderSupported
                    && ((HwAccelerationRenderSupported) renderer).isHwAccelerationRenderSupported(context);
        } catch (Throwable e) {
            return false;
        }
    }
}
