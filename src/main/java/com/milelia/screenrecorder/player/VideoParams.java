/*
 * Frame-rate setting that defaults to 30 fps, with 60 as the other named option.
 */
package com.milelia.screenrecorder.player;

import androidx.annotation.Keep;

@Keep
public class VideoParams {
    public static final int FRAME_RATE_30 = 30;
    public static final int FRAME_RATE_60 = 60;

    public int frameRate = FRAME_RATE_30;
}
