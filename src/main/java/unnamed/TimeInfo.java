/*
 * Holds a transition's time, an index and an enabled flag, with value equality, copying and reset.
 * The time only counts when the index is non-zero and the time reaches VideoClip.MIN_DURATION_US.
 */
package unnamed;

import java.util.Objects;

public class TimeInfo {
    @FieldTag(value = "TI_3")
    private boolean enabled = false;
    @FieldTag(value = "TI_2")
    private int index = 0;
    @FieldTag(value = "TI_1")
    private long timeMs;

    public TimeInfo copy() {
        TimeInfo timeInfo = new TimeInfo();
        timeInfo.timeMs = timeMs;
        timeInfo.index = index;
        timeInfo.enabled = enabled;
        return timeInfo;
    }

    public long getValidTime() {
        // For example, index 2 with a time below the minimum yields 0, and so does index 0 with
        // any time; getDuration and getValue both return this result.
        return index == 0 || timeMs < VideoClip.MIN_DURATION_US ? 0 : timeMs;
    }

    /** The transition's length (µs), 0 when there is none. */
    public long getDuration() {
        return getValidTime();
    }

    public long getValue() {
        return getValidTime();
    }

    /** Whether the clips overlap by a transition. */
    public boolean hasOverlap() {
        return hasValidTime();
    }

    public int getIndex() {
        return index;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasValidTime() {
        // Since getValidTime already turns short times into 0, this compares either 0 or a time at
        // or above the minimum.
        return getValidTime() >= VideoClip.MIN_DURATION_US;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        TimeInfo timeInfo = (TimeInfo) other;
        // Compares the same three fields that hashCode hashes and copy copies, so equality and
        // hashing agree.
        return (timeMs != timeInfo.timeMs || index != timeInfo.index || enabled != timeInfo.enabled) ? false : true;
    }

    public void reset() {
        timeMs = 0;
        index = 0;
        enabled = false;
    }

    public void setTime(long timeMs) {
        this.timeMs = timeMs;
    }

    public void setIndexAndEnabled(int index, boolean enabled) {
        this.index = index;
        this.enabled = enabled;
    }

    @Override
    public int hashCode() {
        return Objects.hash(timeMs, index, enabled);
    }
}
