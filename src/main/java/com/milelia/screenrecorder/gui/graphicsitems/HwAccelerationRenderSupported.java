/*
 * Declares one check for whether hardware-accelerated rendering can be used with a given context.
 */
package com.milelia.screenrecorder.gui.graphicsitems;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public interface HwAccelerationRenderSupported {
    boolean isHwAccelerationRenderSupported(Context context);
}
