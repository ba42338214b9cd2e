package unnamed;

/** Maps a place in a clip (the clip's index and the time in it) to the time on the editor's timeline. */
public class TimelineSource extends Listener2<FrameRecord, Long> {
    private final TrackTimeline timeline;

    public TimelineSource(TrackTimeline timeline) {
        this.timeline = timeline;
    }

    @Override
    public Long apply(FrameRecord record) {
        long start = timeline.getStartTime(record.index);
        return (start < 0 ? 0L : start) + record.startUs;
    }
}
