package unnamed;

/** A waveform piece of an audio file, read for a stretch of time, handed to whoever draws it. */
public class BoundsState {
    public String path;
    public String fileName;
    public long timeUs;
    public long fadeOutDuration;
    public float speed = 1.0f;
    public byte[] waveform;
}
