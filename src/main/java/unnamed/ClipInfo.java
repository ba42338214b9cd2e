/*
 * Stores where an item sits (layer and track, both -1 until placed) and which part of its source
 * it plays, and derives its timeline end and length from these. sourceDuration holds the trim end
 * rather than the source's full length, so getTrimEnd, getSourceDuration, setDuration and setTrim
 * all use that one field. getStartTime, getEndTime, getDuration and getLabel return the same
 * values as their counterparts.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Base of every item that sits on a timeline track (graphic items, stickers, texts, audio clips).
 * Times are in microseconds: the item starts at {@code timelineStart} on the timeline and plays the
 * source from {@code trimStart} to {@code sourceDuration} (the trim end); {@code cutStart}/{@code cutEnd}
 * bound how far the trim can be widened.
 */
public class ClipInfo implements Cloneable {
    /**
     * Gson writes and reads each field under these fixed keys, so a field can be renamed without
     * harm, but changing a key leaves older saved data unread for that field.
     */
    @SerializedName("BCI_1")
    protected int trackIndex = -1;
    @SerializedName("BCI_2")
    protected int layerIndex = -1;
    @SerializedName("BCI_3")
    protected long timelineStart;
    @SerializedName("BCI_4")
    protected long trimStart;
    @SerializedName("BCI_5")
    protected long sourceDuration;
    @SerializedName("BCI_6")
    protected long cutStart;
    @SerializedName("BCI_7")
    protected long cutEnd;
    @SerializedName("BCI_8")
    protected int color = -1;
    @SerializedName("BCI_9")
    protected String name;

    public void copyFrom(ClipInfo other) {
        if (other == null) {
            return;
        }
        this.trackIndex = other.trackIndex;
        this.layerIndex = other.layerIndex;
        this.timelineStart = other.timelineStart;
        this.trimStart = other.trimStart;
        this.sourceDuration = other.sourceDuration;
        this.cutStart = other.cutStart;
        this.cutEnd = other.cutEnd;
        this.color = other.color;
        this.name = other.name;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies each field as it is; the only reference field is the name, an
        // immutable String.
        return super.clone();
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    public void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    public void setTrack(int layerIndex, int trackIndex) {
        this.layerIndex = layerIndex;
        this.trackIndex = trackIndex;
    }

    public boolean isTrackValid() {
        // An item counts as placed only once both indexes are set; a fresh item has -1 in each.
        return layerIndex >= 0 && trackIndex >= 0;
    }

    public long getTimelineStart() {
        return timelineStart;
    }

    public void setTimelineStart(long timelineStart) {
        this.timelineStart = timelineStart;
    }

    public long getTimelineEnd() {
        // Example: timelineStart 1,000,000, trimStart 500,000 and trim end 2,500,000 give an end
        // of 1,000,000 + 2,000,000 = 3,000,000 µs.
        return timelineStart + getTrimmedDuration();
    }

    public long getStartTime() {
        return getTimelineStart();
    }

    public long getEndTime() {
        return getTimelineEnd();
    }

    public long getDuration() {
        return getTrimmedDuration();
    }

    public long getTrimStart() {
        return trimStart;
    }

    public long getTrimEnd() {
        return sourceDuration;
    }

    public long getSourceDuration() {
        return sourceDuration;
    }

    /** Sets the trim end (the point in the source where the item stops). */
    public void setDuration(long trimEnd) {
        // This moves the trim end, so the played length becomes trimEnd minus trimStart.
        this.sourceDuration = trimEnd;
    }

    public void setTrim(long trimStart, long trimEnd) {
        this.trimStart = trimStart;
        this.sourceDuration = trimEnd;
    }

    public long getTrimmedDuration() {
        // Example: trimStart 500,000 and trim end 2,500,000 play 2,000,000 µs of the source.
        return sourceDuration - trimStart;
    }

    public long getCutStart() {
        return cutStart;
    }

    public long getCutEnd() {
        return cutEnd;
    }

    public void setCut(long cutStart, long cutEnd) {
        // Only records the bounds; setTrim does not check against them.
        this.cutStart = cutStart;
        this.cutEnd = cutEnd;
    }

    public float getSpeed() {
        // Fixed at 1 in this class; getTimelineEnd does not use it.
        return 1.0f;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return name;
    }
}
