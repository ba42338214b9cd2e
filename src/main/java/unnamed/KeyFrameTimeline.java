/*
 * Holds a begin time and a list of key-frame positions and answers floor and ceiling lookups for a
 * frame; both lookups rely on the list being ascending. Equality and hash use only beginTime.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KeyFrameTimeline {
    @vJ0("BeginTime")
    public int beginTime;

    @vJ0("KeyFrames")
    public List<Long> keyFrames = Collections.synchronizedList(new ArrayList<Long>());


    /**
     * Binary search for the greatest key frame not after frame, or the first key frame when frame
     * is at or before it. Example: with [0, 10, 20, 30] and frame 35, the probe at 20 moves start
     * there, then the probe at 30 is the last entry and is returned.
     */
    public Long getKeyFrameFloor(long frame) {
        if (keyFrames.isEmpty()) return null;

        if (frame <= keyFrames.get(0)) return keyFrames.get(0);

        // binary search for the last key frame not after the given frame
        int start = 0;
        int size = keyFrames.size();
        int end = size - 1;
        int last;

        while (true) {
            int half = size / 2;
            last = start + half;
            if ((keyFrames.get(last) <= frame) && (
                    (last + 1 == keyFrames.size()) || ((last + 1 < keyFrames.size()) && (frame < keyFrames.get(last + 1))))
            )
                break;

            if (keyFrames.get(last) < frame) {
                start = last;
            } else {
                end -= half;
            }
            size = end - start + 1;
        }

        return keyFrames.get(last);
    }


    /**
     * Linear scan for the first key frame strictly after frame; null when none is.
     */
    public Long getKeyFrameCeiling(long frame) {
        if (keyFrames.isEmpty()) return null;
        for (int i = 0; i < keyFrames.size(); i++) {
            if (keyFrames.get(i) > frame) return keyFrames.get(i);
        }
        return null;
    }


    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        else if (!(other instanceof KeyFrameTimeline))
            return false;
        else
            return ((KeyFrameTimeline) other).beginTime == this.beginTime;
    }

    @Override
    public int hashCode() {
        return this.beginTime;
    }

}
