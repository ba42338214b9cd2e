package unnamed;

/** The audio cut panel applied a new range to an audio clip. */
public class AudioCutDoneEvent {
    public final int clipId;
    public final AudioClip range;

    public AudioCutDoneEvent(int clipId, AudioClip range) {
        this.clipId = clipId;
        this.range = range;
    }
}
