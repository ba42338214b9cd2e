/*
 * Declares an empty class, with NewApi lint checks suppressed.
 */
package com.milelia.screenrecorder.ijkplayer.data;

import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class ParamInfoV14 {

}
