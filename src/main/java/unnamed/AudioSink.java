/*
 * Defines the contract for an audio output sink together with the immutable value types passed
 * across it. A caller describes its input with an AudioSinkFormat, can ask getFormatOffloadSupport
 * about that format, and passes it to configure, which returns an AudioSinkConfig or throws
 * ConfigurationException. That config is the argument createAudioTrack takes to produce an
 * AudioOutput. Each value type is filled by its nested Builder and copies every builder field into
 * public final fields, so it cannot change after build. AudioSinkConfig alone has value equality
 * and a toBuilder for altered copies, and AudioOffloadSupport is the only type whose build rejects
 * inconsistent input.
 */
package unnamed;

import android.media.AudioDeviceInfo;

import java.util.Objects;

public interface AudioSink {

    /**
     * Checked exception that takes either nothing or an underlying cause; none of the interface
     * methods declared here throw it.
     */
    final class InitializationException extends Exception {

        public InitializationException() {
            super();
        }

        public InitializationException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Checked exception declared by configure; its single constructor requires a message, which
     * passes through Preconditions3.checkNotNull before reaching Exception.
     */
    final class ConfigurationException extends Exception {

        public ConfigurationException(String message) {
            super(Preconditions3.checkNotNull(message));
        }
    }

    /**
     * Output settings returned by configure and accepted by createAudioTrack. Every field is final
     * and set only from a Builder, so a changed config has to be made through toBuilder, which
     * carries over all eleven fields.
     */
    final class AudioSinkConfig {

        public final int sampleRate;

        public final int channelCount;

        public final int encoding;

        public final boolean offloadEnabled;

        public final boolean gapless;

        public final int channelMask;

        /**
         * Defaults to AudioAttrs.DEFAULT, and equals calls equals on this field directly.
         */
        public final AudioAttrs audioAttributes;

        /**
         * A fresh Builder leaves this at 0.
         */
        public final int bufferSize;

        /**
         * A fresh Builder leaves this at -1; fields without an explicit default start at Java's 0
         * or false.
         */
        public final int sessionId;

        public final boolean spatialized;

        public final boolean hapticEnabled;


        private AudioSinkConfig(Builder builder) {
            sampleRate = builder.sampleRate;
            channelCount = builder.channelCount;
            encoding = builder.encoding;
            offloadEnabled = builder.offloadEnabled;
            gapless = builder.gapless;
            channelMask = builder.channelMask;
            audioAttributes = builder.audioAttributes;
            bufferSize = builder.bufferSize;
            sessionId = builder.sessionId;
            spatialized = builder.spatialized;
            hapticEnabled = builder.hapticEnabled;
        }

        /**
         * Requires the exact same runtime class and then compares all eleven fields, the
         * primitives by value and audioAttributes through its own equals. Two configs built by the
         * same setter calls with equal attributes are therefore equal even though they are
         * distinct objects.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            AudioSinkConfig that = (AudioSinkConfig) o;
            return sampleRate == that.sampleRate
                    && channelCount == that.channelCount
                    && encoding == that.encoding
                    && offloadEnabled == that.offloadEnabled
                    && gapless == that.gapless
                    && channelMask == that.channelMask
                    && bufferSize == that.bufferSize
                    && sessionId == that.sessionId
                    && spatialized == that.spatialized
                    && hapticEnabled == that.hapticEnabled
                    && audioAttributes.equals(that.audioAttributes);
        }

        /**
         * Hashes the same eleven fields that equals compares, so equal configs always give equal
         * hashes. The argument order differs from the order in equals, which changes the hash
         * value but not that consistency.
         */
        @Override
        public int hashCode() {
            return Objects.hash(
                    sampleRate,
                    channelCount,
                    encoding,
                    offloadEnabled,
                    gapless,
                    channelMask,
                    audioAttributes,
                    bufferSize,
                    sessionId,
                    hapticEnabled,
                    spatialized);
        }

        /**
         * Returns a Builder preloaded with every field of this config. A caller can change one
         * setting and build a new config while this one stays unchanged.
         */
        public Builder toBuilder() {
            return new Builder(this);
        }

        /**
         * Mutable staging area whose setters return the builder for chaining. Neither the setters
         * nor build validate anything, so any int, including a negative one, reaches the built
         * config unchanged.
         */
        public static final class Builder {
            private int sampleRate;
            private int channelCount;
            private int encoding;
            private boolean offloadEnabled;
            private boolean gapless;
            private int channelMask;
            private AudioAttrs audioAttributes;
            private int bufferSize;
            private int sessionId;
            private boolean spatialized;
            private boolean hapticEnabled;

            /**
             * A fresh builder starts with AudioAttrs.DEFAULT, bufferSize 0 and sessionId -1; each
             * other field keeps Java's default of 0 or false.
             */
            public Builder() {
                audioAttributes = AudioAttrs.DEFAULT;
                bufferSize = 0;
                sessionId = -1;
            }

            /**
             * Private copy constructor; within this code only toBuilder calls it.
             */
            private Builder(AudioSinkConfig audioSinkConfig) {
                this.sampleRate = audioSinkConfig.sampleRate;
                this.channelCount = audioSinkConfig.channelCount;
                this.encoding = audioSinkConfig.encoding;
                this.offloadEnabled = audioSinkConfig.offloadEnabled;
                this.gapless = audioSinkConfig.gapless;
                this.channelMask = audioSinkConfig.channelMask;
                this.audioAttributes = audioSinkConfig.audioAttributes;
                this.bufferSize = audioSinkConfig.bufferSize;
                this.sessionId = audioSinkConfig.sessionId;
                this.spatialized = audioSinkConfig.spatialized;
                this.hapticEnabled = audioSinkConfig.hapticEnabled;
            }

            /**
             * Each call returns a new snapshot, so the builder can be changed and reused without
             * affecting configs that were already built.
             */
            public AudioSinkConfig build() {
                return new AudioSinkConfig(this);
            }

            public Builder setSampleRate(int sampleRate) {
                this.sampleRate = sampleRate;
                return this;
            }

            public Builder setChannelCount(int channelCount) {
                this.channelCount = channelCount;
                return this;
            }

            public Builder setEncoding(int encoding) {
                this.encoding = encoding;
                return this;
            }

            public Builder setOffloadEnabled(boolean offloadEnabled) {
                this.offloadEnabled = offloadEnabled;
                return this;
            }

            public Builder setGapless(boolean gapless) {
                this.gapless = gapless;
                return this;
            }

            public Builder setChannelMask(int channelMask) {
                this.channelMask = channelMask;
                return this;
            }

            public Builder setAudioAttributes(AudioAttrs audioAttributes) {
                this.audioAttributes = audioAttributes;
                return this;
            }

            public Builder setBufferSize(int bufferSize) {
                this.bufferSize = bufferSize;
                return this;
            }

            public Builder setHapticEnabled(boolean hapticEnabled) {
                this.hapticEnabled = hapticEnabled;
                return this;
            }

            public Builder setSpatialized(boolean spatialized) {
                this.spatialized = spatialized;
                return this;
            }

            public Builder setSessionId(int sessionId) {
                this.sessionId = sessionId;
                return this;
            }
        }
    }

    /**
     * Describes the input passed to configure and getFormatOffloadSupport. Unlike AudioSinkConfig
     * it overrides neither equals nor hashCode, so two instances compare by identity.
     */
    final class AudioSinkFormat {

        public final androidx.media3.common.a format;

        public final AudioAttrs audioAttributes;

        public final AudioDeviceInfo audioDeviceInfo;

        public final int streamType;

        public final boolean gaplessEnabled;

        public final boolean speedChangeEnabled;

        public final boolean directPlayback;

        public final int sessionId;

        public final boolean spatialized;

        public final int pcmEncoding;

        private AudioSinkFormat(Builder builder) {
            format = builder.format;
            audioAttributes = builder.audioAttributes;
            audioDeviceInfo = builder.audioDeviceInfo;
            gaplessEnabled = builder.gaplessEnabled;
            speedChangeEnabled = builder.speedChangeEnabled;
            directPlayback = builder.directPlayback;
            streamType = builder.streamType;
            sessionId = builder.sessionId;
            spatialized = builder.spatialized;
            pcmEncoding = builder.pcmEncoding;
        }

        /**
         * The setters chain and store values without any checks. build copies the current values
         * into a new immutable AudioSinkFormat on each call.
         */
        public static final class Builder {
            private final androidx.media3.common.a format;
            private AudioAttrs audioAttributes;

            private AudioDeviceInfo audioDeviceInfo;

            private int streamType;
            private boolean gaplessEnabled;
            private boolean speedChangeEnabled;
            private boolean directPlayback;
            private int sessionId;

            private boolean spatialized;

            private int pcmEncoding;

            /**
             * The format object is fixed here and has no setter. The other fields start as
             * AudioAttrs.DEFAULT, streamType 0, sessionId -1 and pcmEncoding -1, with a null
             * device and false flags.
             */
            public Builder(androidx.media3.common.a format) {
                this.format = format;
                audioAttributes = AudioAttrs.DEFAULT;
                streamType = 0;
                sessionId = -1;
                pcmEncoding = -1;
            }

            public AudioSinkFormat build() {
                return new AudioSinkFormat(this);
            }

            public Builder setAudioAttributes(AudioAttrs audioAttributes) {
                this.audioAttributes = audioAttributes;
                return this;
            }

            public Builder setStreamType(int streamType) {
                this.streamType = streamType;
                return this;
            }

            public Builder setGaplessEnabled(boolean gaplessEnabled) {
                this.gaplessEnabled = gaplessEnabled;
                return this;
            }

            public Builder setSpeedChangeEnabled(boolean speedChangeEnabled) {
                this.speedChangeEnabled = speedChangeEnabled;
                return this;
            }

            public Builder setDirectPlayback(boolean directPlayback) {
                this.directPlayback = directPlayback;
                return this;
            }

            public Builder setSpatialized(boolean spatialized) {
                this.spatialized = spatialized;
                return this;
            }

            public Builder setSessionId(int sessionId) {
                this.sessionId = sessionId;
                return this;
            }

            public Builder setPcmEncoding(int pcmEncoding) {
                this.pcmEncoding = pcmEncoding;
                return this;
            }

            public Builder setAudioDeviceInfo(AudioDeviceInfo audioDeviceInfo) {
                this.audioDeviceInfo = audioDeviceInfo;
                return this;
            }
        }
    }

    /**
     * Answer returned by getFormatOffloadSupport. The flags form a hierarchy: gapless or
     * speed-change support can be reported only together with format support, and build enforces
     * this.
     */
    final class AudioOffloadSupport {
        /**
         * Built with all flags false and bufferSizeBytes 0, which passes the build check.
         */
        public static final AudioOffloadSupport DEFAULT = new Builder().build();

        public final boolean formatSupported;

        public final boolean gaplessSupported;

        public final boolean speedChangeSupported;

        public final int bufferSizeBytes;

        private AudioOffloadSupport(Builder builder) {
            formatSupported = builder.formatSupported;
            gaplessSupported = builder.gaplessSupported;
            speedChangeSupported = builder.speedChangeSupported;
            bufferSizeBytes = builder.bufferSizeBytes;
        }

        public static final class Builder {
            private boolean formatSupported;
            private boolean gaplessSupported;
            private boolean speedChangeSupported;
            private int bufferSizeBytes;

            public Builder() {
                bufferSizeBytes = 0;
            }

            public AudioOffloadSupport build() {
                // Rejects any secondary flag that is set without formatSupported. For example,
                // setGaplessSupported(true) alone throws IllegalStateException, while adding
                // setFormatSupported(true) builds normally. bufferSizeBytes is never checked.
                if (!formatSupported && (gaplessSupported || speedChangeSupported)) {
                    throw new IllegalStateException(
                            "Secondary offload attribute fields are true but primary isFormatSupportedForOffload"
                                    + " is false");
                }

                return new AudioOffloadSupport(this);
            }

            public Builder setFormatSupported(boolean formatSupported) {
                this.formatSupported = formatSupported;
                return this;
            }

            public Builder setGaplessSupported(boolean gaplessSupported) {
                this.gaplessSupported = gaplessSupported;
                return this;
            }

            public Builder setSpeedChangeSupported(boolean speedChangeSupported) {
                this.speedChangeSupported = speedChangeSupported;
                return this;
            }

            public Builder setBufferSizeBytes(int bufferSizeBytes) {
                this.bufferSizeBytes = bufferSizeBytes;
                return this;
            }
        }
    }

    void setSinkListener(SinkListener listener);

    void setPlayerEventListener(Clock listener);

    /**
     * Takes the same AudioSinkFormat type as configure, so a caller can query offload support for
     * a format before configuring with it.
     */
    AudioOffloadSupport getFormatOffloadSupport(AudioSinkFormat format);

    /**
     * Turns a requested format into a concrete AudioSinkConfig, or signals refusal through the
     * checked ConfigurationException.
     */
    AudioSinkConfig configure(AudioSinkFormat format) throws ConfigurationException;

    void release();

    /**
     * Takes the config produced by configure rather than the original format.
     */
    AudioOutput createAudioTrack(AudioSinkConfig config);

    interface SinkListener {
        void onSinkEnded();
    }
}
