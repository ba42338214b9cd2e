package unnamed;

/**
 * A music clip of the editor's audio list (a copy of an AudioClip), also the audio taken from a video
 * in the extract panel: that one knows the usable range of its source and a name of its own.
 */
public class CopiedState extends AudioClip {
    private long sourceStart;
    private long timelineEnd = -1;
    private String label;

    public CopiedState(AudioClip audioState) {
        super(audioState);
    }

    /** Where the usable part of the source starts (its length is set with setDuration). */
    public void setSourceStart(long sourceStart) {
        this.sourceStart = sourceStart;
    }

    public long getRangeStart() {
        return sourceStart;
    }

    public long getRangeEnd() {
        return sourceStart + sourceDuration;
    }

    public void setTimelineEnd(long timelineEnd) {
        this.timelineEnd = timelineEnd;
    }

    @Override
    public long getTimelineEnd() {
        return timelineEnd >= 0 ? timelineEnd : super.getTimelineEnd();
    }

    public void setCutStart(long cutStart) {
        this.cutStart = cutStart;
    }

    public void setCutEnd(long cutEnd) {
        this.cutEnd = cutEnd;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label != null && !label.isEmpty() ? label : super.getLabel();
    }
}
