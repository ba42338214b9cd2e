/*
 * Mutable holder for one buffer's flags, byte range and presentation time in microseconds; reset()
 * zeroes every field for reuse.
 */
package com.milelia.screenrecorder.ijkplayer.util;

public class VEBufferInfo {
    public int flags;

    // Byte offset.
    public int offset;
    // Size.
    public int size;

    public long presentationTimeUs;

    public void reset() {
        offset = 0;
        size = 0;
        presentationTimeUs = 0;
        flags = 0;
    }
}
