package unnamed;

/**
 * What an audio source needs.
 */
public final class AudioSourceUtils {
    private AudioSourceUtils() {
    }

    /** Whether the source records the device's own playback (internal audio). */
    public static boolean requiresInternal(AudioSource source) {
        return source == AudioSource.INTERNAL || source == AudioSource.MIC_AND_INTERNAL;
    }
}
