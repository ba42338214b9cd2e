package unnamed;

/**
 * Where the timeline's playhead is: the clip under it ({@code clipIndex}, also {@code trackIndex}),
 * the time inside that clip ({@code timeUs}, also {@code offset}) and the time on the whole timeline
 * ({@code globalTimeUs}, also {@code position}), all in microseconds.
 */
public class PlaybackController {
    public int clipIndex = -1;
    public int trackIndex = -1;
    public long timeUs;
    public long offset;
    public long globalTimeUs;
    public long position;
    public long lastPosition;
    public long totalDuration;

    public PlaybackController init() {
        clipIndex = -1;
        trackIndex = -1;
        timeUs = 0;
        offset = 0;
        globalTimeUs = 0;
        position = 0;
        lastPosition = 0;
        totalDuration = 0;
        return this;
    }
}
