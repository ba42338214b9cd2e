/*
 * Plain timing, fade, volume and speed settings for one audio segment.
 */
package com.milelia.screenrecorder.player;

import androidx.annotation.Keep;

@Keep
public class AudioData {
    public long startTime = 0;
    public long endTime = 0;
    public long startTimeInTrack = 0;
    public long fadeInDuration = 0;
    public long fadeInStartOffsetUs = 0;
    public long fadeOutDuration = 0;
    public long fadeOutEndOffsetUs = 0;
    public float volume = 1.0f;
    public float speed = 1;
    public boolean reverse = false;

    public long duration() {
        // The span is divided by speed as a float, then truncated: start 0, end 4000000 at speed 2
        // gives 2000000.
        return (long)((endTime - startTime) / speed);
    }
}
