package unnamed;

/**
 * What a recording captures as sound: nothing, the microphone, the device's own playback
 * (internal audio, Android 10 and later), or both mixed. The other names are the ones the
 * program's screens and engines use for the same four sources.
 */
public enum AudioSource {
    NONE(0),
    MIC(1),
    INTERNAL(2),
    MIC_AND_INTERNAL(3);

    // no sound
    public static final AudioSource NO_AUDIO = NONE;
    public static final AudioSource MUTE = NONE;
    public static final AudioSource OFF = NONE;
    public static final AudioSource VIDEO_ONLY = NONE;
    // the microphone
    public static final AudioSource MICROPHONE = MIC;
    public static final AudioSource MIC_ONLY = MIC;
    public static final AudioSource PRIMARY = MIC;
    public static final AudioSource MIC_FALLBACK = MIC;
    /** The default below Android 10, where internal audio can't be captured. */
    public static final AudioSource LEGACY_DEFAULT = MIC;
    /** The microphone source, one of the two that noise suppression applies to. */
    public static final AudioSource DENOISE_PRIMARY = MIC;
    // the device's playback
    public static final AudioSource INTERNAL_AUDIO = INTERNAL;
    public static final AudioSource PLAYBACK = INTERNAL;
    public static final AudioSource DEVICE_AUDIO = INTERNAL;
    public static final AudioSource SECONDARY = INTERNAL;
    // both
    public static final AudioSource MICROPHONE_AND_INTERNAL = MIC_AND_INTERNAL;
    public static final AudioSource BOTH = MIC_AND_INTERNAL;
    public static final AudioSource MIX = MIC_AND_INTERNAL;
    public static final AudioSource MIC_AND_PLAYBACK = MIC_AND_INTERNAL;
    public static final AudioSource DEVICE_AND_MIC = MIC_AND_INTERNAL;
    /** The default from Android 10 on. */
    public static final AudioSource API29_DEFAULT = MIC_AND_INTERNAL;
    /** The mixed source, the other one with a microphone in it. */
    public static final AudioSource DENOISE_SECONDARY = MIC_AND_INTERNAL;

    private final int value;

    AudioSource(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public int getCode() {
        return value;
    }

    public int getValue() {
        return value;
    }

    public int getType() {
        return value;
    }

    public int id() {
        return value;
    }

    public static AudioSource fromValue(int value) {
        for (AudioSource source : values()) {
            if (source.value == value) {
                return source;
            }
        }
        return NONE;
    }
}
