package unnamed;

import java.util.List;

public final class CueTimeline {
    /** A comparator to order {@link TextCue} by their anchor type. */
    private static final KeyComparator<TextCue> cueOrder =
            KeyComparator.natural().byKey(CueTimeline::getAnchorType);

    public static final CueTimeline EMPTY = new CueTimeline( ReadOnlyList.empty(),
/* startOffset= */ 0L);

    /** The cues, ordered by anchor type. */
    public final ReadOnlyList<TextCue> cues;

    /** The start offset of the cues. */
    public final long startOffset;

    public CueTimeline( List<TextCue> cuesList,  long startOffset) {
        this.cues = ReadOnlyList.sortedCopyOf(cueOrder, cuesList);
        this.startOffset = startOffset;
    }

    private static Integer getAnchorType(TextCue cue) {
        return cue.anchorType;
    }

    private static final String keyZero =
            BundleKeys.fromInt(0);

    private static final String keyOne =
            BundleKeys.fromInt(1);
}
