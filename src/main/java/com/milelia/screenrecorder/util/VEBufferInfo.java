/*
 * Mutable holder for one buffer's flags, offset, size and presentation timestamp. `set` fills it
 * and `reset` zeroes it, so one instance can be reused.
 */
package com.milelia.screenrecorder.util;

public class VEBufferInfo {
    public int flags;
    public int offset;
    public int size;
    public long pts;

    public void set(int flags, int offset, int size, long pts) {
        this.flags = flags;
        this.offset = offset;
        this.pts = pts;
        this.size = size;
    }

    public void reset() {
        flags = 0;
        offset = 0;
        pts = 0;
        size = 0;
    }
}
