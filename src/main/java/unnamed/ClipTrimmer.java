package unnamed;

/** Trims a clip to a part of its source: start and end (µs) within the source's range, the duration after them. */
public class ClipTrimmer {
    private final VideoClip clip;

    public ClipTrimmer(VideoClip clip) {
        this.clip = clip;
    }

    public void apply(long start, long end) {
        long from = Math.max(start, clip.getSourceStartTime());
        long to = end;
        if (clip.getSourceEndTime() > 0) {
            to = Math.min(to, clip.getSourceEndTime());
        }
        if (to <= from) {
            return;
        }
        clip.setStartTime(from);
        clip.setEndTime(to);
        clip.setDurationUs(to - from);
        clip.updateAudioOffset();
    }
}
