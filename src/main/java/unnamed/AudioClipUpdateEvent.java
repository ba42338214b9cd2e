package unnamed;

/** An audio clip's settings changed (volume, fades). */
public class AudioClipUpdateEvent {
    public final int index;
    public final AudioClip clip;

    public AudioClipUpdateEvent(int index, AudioClip clip) {
        this.index = index;
        this.clip = clip;
    }
}
