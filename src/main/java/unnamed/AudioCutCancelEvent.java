package unnamed;

/** The audio cut panel was left without applying. */
public class AudioCutCancelEvent {
    public final int clipId;

    public AudioCutCancelEvent(int clipId) {
        this.clipId = clipId;
    }
}
