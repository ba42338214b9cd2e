/*
 * Gives access to a Surface, releases it, and latches new frames; LibUtils2 implements it.
 */
package com.milelia.screenrecorder.player;

import android.view.Surface;

import androidx.annotation.Keep;

@Keep
public interface ISurfaceHolder {
    Surface getSurface();
    
    void releaseSurface();
    
    void updateTexImage();
}
