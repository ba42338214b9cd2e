/*
 * Combines two frame sources into one result, using a long percent and a float ratio.
 */
package com.milelia.screenrecorder.player;

import androidx.annotation.Keep;

@Keep
public interface IMuxer {
    Object compose(LibUtils2 fist, LibUtils2 second, long percent, float ratio);
}
