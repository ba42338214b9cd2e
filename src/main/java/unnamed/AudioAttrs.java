/*
 * Holds one immutable set of audio attributes: content type, flags, usage, capture policy,
 * spatialization behaviour and two boolean switches. getAudioAttributesV21 turns them into a
 * platform AudioAttributes once and caches it. Setters that exist only on newer platforms are
 * called through the nested API helper classes, behind SDK_INT checks. getLegacyStreamType maps
 * the same values to an AudioManager stream. Instances come only from AudioAttrsBuilder, whose
 * defaults also form DEFAULT.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;

public final class AudioAttrs {
    public final int contentType;

    public final int flags;

    public final int usage;

    public final int allowedCapturePolicy;

    public final int spatializationBehavior;

    public final boolean isContentSpatialized;

    public final boolean isHapticChannelsMuted;

    /**
     * Lazily built platform attributes; this stays null until the first getAudioAttributesV21 call
     * and is left out of equals and hashCode.
     */
    private android.media.AudioAttributes audioAttributes;

    /**
     * Builds on the first call and returns the cached instance afterwards; because every source
     * field is final, the cached object keeps matching them. Content type, flags and usage are
     * always applied; the other properties only on platform versions that support them.
     */
    public android.media.AudioAttributes getAudioAttributesV21() {
        if (audioAttributes == null) {
            AudioAttributes.Builder builder = new AudioAttributes.Builder()
                    .setContentType(contentType)
                    .setFlags(flags)
                    .setUsage(usage);

            // Capture policy and haptic muting are set only on API 29 and above; on older versions
            // the builder keeps its own defaults for them.
            if (Build.VERSION.SDK_INT >= 29) {
                AudioAttrsApi29.setAllowedCapturePolicy(builder, allowedCapturePolicy);
                AudioAttrsApi29.setHapticChannelsMuted(builder, isHapticChannelsMuted);
            }
            // Spatialization settings are applied only from API 32.
            if (Build.VERSION.SDK_INT >= 32) {
                AudioAttrsApi32.setIsContentSpatialized(builder, isContentSpatialized);
                AudioAttrsApi32.setSpatializationBehavior(builder, spatializationBehavior);
            }
            audioAttributes = builder.build();
        }
        return audioAttributes;
    }

    /**
     * Maps these attributes to a single AudioManager stream constant, for APIs that take a stream
     * type instead of attributes.
     */
    public int getLegacyStreamType() {
        // Enforced audibility wins over usage: an alarm usage with this flag set still yields
        // STREAM_SYSTEM.
        if ((flags & AudioAttributes.FLAG_AUDIBILITY_ENFORCED) == AudioAttributes.FLAG_AUDIBILITY_ENFORCED) {
            return AudioManager.STREAM_SYSTEM;
        }
        switch (usage) {
            case AudioAttributes.USAGE_VOICE_COMMUNICATION:
                return AudioManager.STREAM_VOICE_CALL;
            case AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING:
                return AudioManager.STREAM_DTMF;
            case AudioAttributes.USAGE_ALARM:
                return AudioManager.STREAM_ALARM;
            case AudioAttributes.USAGE_NOTIFICATION:
            case AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST:
            case AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT:
            case AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_DELAYED:
            case AudioAttributes.USAGE_NOTIFICATION_EVENT:
                return AudioManager.STREAM_NOTIFICATION;
            case AudioAttributes.USAGE_NOTIFICATION_RINGTONE:
                return AudioManager.STREAM_RING;
            case AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY:
                return AudioManager.STREAM_ACCESSIBILITY;
            case AudioAttributes.USAGE_ASSISTANCE_SONIFICATION:
                return AudioManager.STREAM_SYSTEM;
            // Usages not listed, such as media or game, fall back to STREAM_MUSIC.
            default:
                return AudioManager.STREAM_MUSIC;
        }
    }

    /**
     * Compares the seven attribute fields and ignores the cached platform object, so two
     * separately built values are equal whether or not either has been converted yet.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AudioAttrs other = (AudioAttrs) o;

        return contentType == other.contentType
                && flags == other.flags
                && usage == other.usage
                && allowedCapturePolicy == other.allowedCapturePolicy
                && spatializationBehavior == other.spatializationBehavior
                && isContentSpatialized == other.isContentSpatialized
                && isHapticChannelsMuted == other.isHapticChannelsMuted;
    }

    /**
     * Combines the same seven fields as equals with the 17/31 scheme, booleans counting as 1 or 0,
     * so equal values hash alike.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + contentType;
        result = 31 * result + flags;
        result = 31 * result + usage;
        result = 31 * result + allowedCapturePolicy;
        result = 31 * result + spatializationBehavior;
        result = 31 * result + (isContentSpatialized ? 1 : 0);
        result = 31 * result + (isHapticChannelsMuted ? 1 : 0);
        return result;
    }

    /**
     * Private, so instances come only from AudioAttrsBuilder, including DEFAULT.
     */
    private AudioAttrs(
            int contentType,
            int flags,
            int usage,
            int allowedCapturePolicy,
            int spatializationBehavior,
            boolean isContentSpatialized,
            boolean isHapticChannelsMuted) {
        this.contentType = contentType;
        this.flags = flags;
        this.usage = usage;
        this.allowedCapturePolicy = allowedCapturePolicy;
        this.spatializationBehavior = spatializationBehavior;
        this.isContentSpatialized = isContentSpatialized;
        this.isHapticChannelsMuted = isHapticChannelsMuted;
    }

    /**
     * Holds the values build uses: unknown content type, no flags, media usage, capture allowed by
     * all, automatic spatialization, content not spatialized and haptic channels muted.
     */
    public static final class AudioAttrsBuilder {
        private int contentType = AudioAttributes.CONTENT_TYPE_UNKNOWN;
        private int flags = 0;
        private int usage = AudioAttributes.USAGE_MEDIA;
        private int allowedCapturePolicy = AudioAttributes.ALLOW_CAPTURE_BY_ALL;

        private int spatializationBehavior = AudioAttributes.SPATIALIZATION_BEHAVIOR_AUTO;
        private boolean isContentSpatialized = false;
        private boolean isHapticChannelsMuted = true;

        public AudioAttrs build() {
            return new AudioAttrs(
                    contentType,
                    flags,
                    usage,
                    allowedCapturePolicy,
                    spatializationBehavior,
                    isContentSpatialized,
                    isHapticChannelsMuted);
        }
    }

    /**
     * Shared instance carrying every builder default.
     */
    public static final AudioAttrs DEFAULT = new AudioAttrsBuilder().build();

    /**
     * Keeps the API 29 builder calls in their own class so they are only reached after the SDK_INT
     * check in getAudioAttributesV21.
     */
    private static final class AudioAttrsApi29 {
        @SuppressLint("WrongConstant")
        public static void setAllowedCapturePolicy(
                AudioAttributes.Builder builder, int allowedCapturePolicy) {
            builder.setAllowedCapturePolicy(allowedCapturePolicy);
        }

        private static void setHapticChannelsMuted(
                AudioAttributes.Builder builder, boolean isHapticChannelsMuted) {
            builder.setHapticChannelsMuted(isHapticChannelsMuted);
        }
    }

    /**
     * Same pattern for the API 32 spatialization calls.
     */
    private static final class AudioAttrsApi32 {
        public static void setIsContentSpatialized(
                AudioAttributes.Builder builder, boolean isContentSpatialized) {
            builder.setIsContentSpatialized(isContentSpatialized);
        }

        @SuppressLint("WrongConstant")
        public static void setSpatializationBehavior(
                AudioAttributes.Builder builder, int spatializationBehavior) {
            builder.setSpatializationBehavior(spatializationBehavior);
        }
    }

    /**
     * Keys from BinarySearch.key for indices 0 to 6, one per attribute plus the legacy stream
     * type.
     */
    private static final String FIELD_CONTENT_TYPE = BinarySearch.key(0);
    private static final String FIELD_FLAGS = BinarySearch.key(1);
    private static final String FIELD_USAGE = BinarySearch.key(2);
    private static final String FIELD_LEGACY_STREAM_TYPE = BinarySearch.key(3);
    private static final String FIELD_ALLOWED_CAPTURE_POLICY = BinarySearch.key(4);
    private static final String FIELD_SPATIALIZATION_BEHAVIOR = BinarySearch.key(5);
    private static final String FIELD_IS_HAPTIC_CHANNELS_MUTED = BinarySearch.key(6);
}
