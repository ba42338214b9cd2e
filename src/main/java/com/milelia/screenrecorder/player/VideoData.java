/*
 * Clip description passed to the native player. duration is the source span divided by speed, so 0
 * to 10000 at speed 2 gives 5000.
 */
package com.milelia.screenrecorder.player;

import androidx.annotation.Keep;

@Keep
public class VideoData {
    public String path;
    public boolean hasAudio;
    public long startTime;
    public long endTime;
    public long overlapDuration;
    public boolean noTrackCross;
    public float speed;
    public float volume;
    public boolean isImage;
    public Object mData;
    public long startTimeInVideo;
    
    public long duration(){
        return (long) ((endTime - startTime) / speed);
    }
    
    public float progress(long time){
        if (overlapDuration == 0) {
            return 0;
        }
        // Example: with an overlap of 1000, startTimeInVideo 0, a duration of 5000 and time 4500,
        // the result is (1000 + 4500 - 0 - 5000) / 1000 = 0.5.
        return (float) (overlapDuration + time - startTimeInVideo - duration()) / overlapDuration;
    }
}
