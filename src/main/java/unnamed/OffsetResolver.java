/*
 * Maps a FrameRecord to a time position on a TrackTimeline by adding the record's startUs to the
 * start of either its segment or its indexed track. The result is capped just below the timeline's
 * total duration.
 */
package unnamed;

public class OffsetResolver extends Listener2<FrameRecord, Long> {
    private final TrackTimeline timeline;

    public OffsetResolver(TrackTimeline recorder) { this.timeline = recorder; }

    /**
     * Guards both lookups in resolve against indices outside 0..size()-1.
     */
    private boolean isOutOfRange(int index) { return (index < 0 || index >= timeline.size()); }

    /**
     * Example: index 2 starting at 5000 with startUs 300 gives 5300, which is returned as 5199 if
     * the total is 5200. A total duration of 0 makes the cap return -1.
     */
    @Override public Long resolve(FrameRecord frameRecord) {
        long result = 0;
        // An index below -1 with a segment set selects lookup by segment. Index -1, or a lower
        // index with no segment, goes to the index branch, fails the range check and yields 0.
        if(frameRecord.index < -1 && frameRecord.segment != null) {
            int trackIndex = timeline.indexOfItem(frameRecord.segment);
            if(!isOutOfRange(trackIndex)) {
                result = timeline.getOffsetBefore(trackIndex) + frameRecord.startUs;
            }
        } else if(!isOutOfRange(frameRecord.index)) {
            result = timeline.getStartTime(frameRecord.index) + frameRecord.startUs;
        }
        // never past the last position of the timeline
        return Math.min(result, timeline.getTotalDuration()-1);
    }
}
