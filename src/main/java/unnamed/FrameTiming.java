/*
 * Mutable holder for a frame's start time, end time, duration and index, with plain getters and
 * setters and no checks.
 */
package unnamed;

public class FrameTiming extends TimeBase {
    /**
     * Every field starts at -1, which the getters return until the matching setter runs.
     */
    private long duration = -1;
    private long startTime = -1;
    private long endTime = -1;
    private int index = -1;

    public long getStartTime() {
        return startTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getIndex() {
        return this.index;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }
}
