/*
 * Holds a fixed list of timed cues and answers which cues show at a given time, for a
 * subtitle-style decoded frame. The constructor copies the cues and keeps each cue's start and end
 * twice: once paired by cue index, for the activity test, and once pooled and sorted, as the event
 * times that callers step through. getCues collects the active cues and gives cues with no line
 * position stacked lines in start order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class CueTimeline2 implements DecodedFrame {
    private final List<CueEvent> cues;
    /**
     * Entry 2i is the start of cue i and entry 2i+1 its end, so the array is twice as long as the
     * cue list.
     */
    private final long[] startEndTimesUs;
    /**
     * Every start and end time pooled and sorted with duplicates kept, so the event count is
     * always twice the cue count; cues [0,5] and [3,8] give [0,3,5,8].
     */
    private final long[] sortedTimesUs;

    public CueTimeline2(List<CueEvent> cues) {
        this.cues = Collections.unmodifiableList(new ArrayList<>(cues));
        this.startEndTimesUs = new long[cues.size() * 2];
        for (int i = 0; i < cues.size(); i++) {
            CueEvent cue = cues.get(i);
            startEndTimesUs[i * 2] = cue.startTimeUs;
            startEndTimesUs[i * 2 + 1] = cue.endTimeUs;
        }
        sortedTimesUs = Arrays.copyOf(startEndTimesUs, startEndTimesUs.length);
        Arrays.sort(sortedTimesUs);
    }

    private static int compareStart(CueEvent cue1, CueEvent cue2) {
        return Long.compare(cue1.startTimeUs, cue2.startTimeUs);
    }

    @Override
    public int getNextIndex(long startOf) {
        // The search result is used as an index into the sorted times; a result at or past the
        // array length means no event time is left, and that case becomes -1.
        int foundIndex = BinarySearch.binarySearch(sortedTimesUs, startOf, false, false);
        return foundIndex < sortedTimesUs.length ? foundIndex : -1;
    }

    @Override
    public long getEventTimeUs(int index) {
        Assertions.check(index >= 0);
        Assertions.check(index < sortedTimesUs.length);
        return sortedTimesUs[index];
    }

    @Override
    public List<TextCue> getCues(long timeUs) {
        List<TextCue> decodedCues = new ArrayList<>();
        List<CueEvent> introCues = new ArrayList<>();
        for (int i = 0; i < cues.size(); i++) {
            // A cue is active from its start inclusive to its end exclusive, so a cue spanning
            // 1000 to 2000 shows at 1000 but not at 2000.
            if (startEndTimesUs[2 * i] <= timeUs && timeUs < startEndTimesUs[2 * i + 1]) {
                CueEvent cue = cues.get(i);
                // Cues without a line position are stacked by start time
                if (cue.cue.line == -3.4028235E38F) {
                    introCues.add(cue);
                } else {
                    decodedCues.add(cue.cue);
                }
            }
        }
        // Collections.sort is stable, so stacked cues with equal start times keep their list
        // order.
        Collections.sort(
                introCues, (cue1, cue2) -> CueTimeline2.compareStart(cue1, cue2));
        for (int i = 0; i < introCues.size(); i++) {
            // The i-th stacked cue gets line -1 - i, so the earliest starting takes -1, the next
            // -2, and so on.
            decodedCues.add(introCues.get(i).cue.toBuilder().setLine(-1 - i, 1).build());
        }
        return decodedCues;
    }

    @Override
    public int getEventCount() {
        return sortedTimesUs.length;
    }

}
