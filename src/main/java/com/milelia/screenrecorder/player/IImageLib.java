/*
 * Single-method contract that takes a string and returns a long; @Keep stops code shrinking from
 * removing or renaming it.
 */
package com.milelia.screenrecorder.player;

import androidx.annotation.Keep;

@Keep
public interface IImageLib {
    long loadImage(String str);
}
