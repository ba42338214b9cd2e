/*
 * Converts a clip duration into its playback duration at a given speed, and uses the native
 * calculation once the libraries are loaded.
 */
package com.milelia.screenrecorder.player;

import unnamed.NativeLibs;

public class LibUtils {
    public static long calcPlaybackDuration(long duration, float speed) {
        if (NativeLibs.isLoaded()) {
            return native_calcPlaybackDuration(duration, speed);
        }
        if (Math.abs(speed - 1f) <= 0.001f) {
            return duration;
        }
        // Java fallback: 10000 at speed 2.0 gives 10000000 / 2000 = 5000, while a speed within
        // 0.001 of 1 returns the duration unchanged.
        return (long) (duration * 1000L / (long)(speed * 1000));
    }
    
    private static native long native_calcPlaybackDuration(long duration, float speed);
    
}
