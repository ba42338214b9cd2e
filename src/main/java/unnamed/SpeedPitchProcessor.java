/*
 * Changes the speed, pitch and sample rate of PCM audio in encoding 2 or 4 by passing it through a
 * Sonic instance. configure records a pending input format and derives the output format. flush
 * commits those formats and builds a new Sonic if configure, setSpeed or setPitch flagged a
 * change; otherwise it flushes the existing one. queueInput needs that Sonic, so flush must run
 * while active after configure before input is queued. getOutput drains Sonic into a reused direct
 * buffer, and counters kept since the last flush let durations scale by the measured ratio.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SpeedPitchProcessor implements AudioProcessor {
    /**
     * When true, isActive stays true even in passthrough, as long as a format has been configured.
     */
    private final boolean alwaysActive;
    private float speed = 1;
    private float pitch = 1;
    private AudioFormat2 pendingInputFormat =
            AudioFormat2.NOT_SET;
    /**
     * Output format produced by the last {@link #configure} call.
     */
    private AudioFormat2 outputFormat =
            AudioFormat2.NOT_SET;
    private AudioFormat2 inputFormat =
            AudioFormat2.NOT_SET;
    private AudioFormat2 sonicOutputFormat =
            AudioFormat2.NOT_SET;
    private ByteBuffer buffer;
    private ByteBuffer outputBuffer;
    /**
     * Output sample rate to use, or -1 to keep the input sample rate.
     */
    private int requestedSampleRate;
    /**
     * Sonic instance for the current formats, speed and pitch.
     */
    private Sonic sonic;
    /**
     * Set by configure, setSpeed and setPitch. flush reads it to choose between building a new
     * Sonic and flushing the old one.
     */
    private boolean pendingConfigure;
    /**
     * Counts bytes written to Sonic since the last flush. outputFrames adds Sonic's available byte
     * counts at each getOutput, so both counters hold byte counts.
     */
    private long inputBytes;
    private long outputFrames;
    private boolean inputEnded;

    SpeedPitchProcessor(boolean alwaysActive) {
        buffer = AudioProcessor.EMPTY_BUFFER;
        outputBuffer = AudioProcessor.EMPTY_BUFFER;
        requestedSampleRate = -1;
        this.alwaysActive = alwaysActive;
    }

    /**
     * Creates an instance that is inactive while speed and pitch are 1 and no resampling is needed.
     */
    public SpeedPitchProcessor() {
        this(/* alwaysActive= */ false);
    }

    /**
     * Returns whether speed and pitch are at 1x and {@link #outputFormat}'s sample rate is equal to
     * {@code pendingInputFormat}'s sample rate.
     */
    private boolean isPassthrough() {
        // The 0.0001 tolerance treats a value such as 1.00005 as exactly 1.
        return Math.abs(speed - 1f) < 0.0001f
                && Math.abs(pitch - 1f) < 0.0001f
                && outputFormat.sampleRate == pendingInputFormat.sampleRate;
    }

    @Override
    public void reset() {
        speed = 1f;
        pitch = 1f;
        pendingInputFormat = AudioFormat2.NOT_SET;
        outputFormat = AudioFormat2.NOT_SET;
        inputFormat = AudioFormat2.NOT_SET;
        sonicOutputFormat = AudioFormat2.NOT_SET;
        buffer = AudioProcessor.EMPTY_BUFFER;
        outputBuffer = AudioProcessor.EMPTY_BUFFER;
        requestedSampleRate = -1;
        pendingConfigure = false;
        sonic = null;
        inputBytes = 0;
        outputFrames = 0;
        inputEnded = false;
    }

    @Override
    public boolean isEnded() {
        // The stream has ended only after queueEndOfStream, and only once Sonic has no bytes left
        // to drain. With no Sonic, end of stream alone is enough.
        return inputEnded && (sonic == null || sonic.getAvailableBytes() == 0);
    }

    /**
     * Scales a duration by the ratio of consumed input to produced output once at least 1024 bytes
     * have been output, otherwise by the speed.
     */
    public long scaleInputDuration(long inputDuration) {
        // Below 1024 counted output the speed estimate applies, so speed 2 maps 1000 to 2000.
        // After that, the ratio is input actually consumed (inputBytes minus Sonic's delay) over
        // output counted, corrected by both sample rates when they differ.
        if (outputFrames >= 1024L) {
            long processedInputBytes =
                    inputBytes - Checks.checkNotNull(sonic).getDelayBytes();
            if (sonicOutputFormat.sampleRate == inputFormat.sampleRate) {
                return MediaUtil.scaleValue(
                        inputDuration,
                        /* numerator= */ processedInputBytes,
                        /* denominator= */ outputFrames);
            } else {
                return MediaUtil.scaleValue(
                        inputDuration,
                        /* numerator= */ processedInputBytes * sonicOutputFormat.sampleRate,
                        /* denominator= */ outputFrames * inputFormat.sampleRate);
            }
        } else {
            return (long) ((double) speed * inputDuration);
        }
    }

    /**
     * Scales a duration by the ratio of produced output to consumed input once at least 1024 bytes
     * have been output, otherwise divides it by the speed.
     */
    public long scaleOutputDuration(long outputDuration) {
        if (outputFrames >= 1024L) {
            long processedInputBytes =
                    inputBytes - Checks.checkNotNull(sonic).getDelayBytes();
            if (sonicOutputFormat.sampleRate == inputFormat.sampleRate) {
                return MediaUtil.scaleValue(
                        outputDuration,
                        /* numerator= */ outputFrames,
                        /* denominator= */ processedInputBytes);
            } else {
                return MediaUtil.scaleValue(
                        outputDuration,
                        /* numerator= */ outputFrames * inputFormat.sampleRate,
                        /* denominator= */ processedInputBytes * sonicOutputFormat.sampleRate);
            }
        } else {
            // Example: speed 2 maps an output duration of 1000 to 500.
            return (long) ((double) outputDuration / speed);
        }
    }

    @Override
    public boolean isActive() {
        return outputFormat.sampleRate != -1
                && (alwaysActive || !isPassthrough());
    }

    @Override
    public ByteBuffer getOutput() {
        // The buffer is reallocated only when Sonic holds more bytes than its capacity; otherwise
        // it is cleared and reused. The next getOutput that finds bytes overwrites the buffer
        // returned earlier.
        if (sonic != null) {
            int lastSonicAvailableBytes = sonic.getAvailableBytes();
            if (lastSonicAvailableBytes > 0) {
                if (buffer.capacity() < lastSonicAvailableBytes) {
                    buffer =
                            ByteBuffer.allocateDirect(lastSonicAvailableBytes).order(ByteOrder.nativeOrder());
                } else {
                    ((Buffer) buffer).clear();
                }
                sonic.readOutput(buffer);
                ((Buffer) buffer).flip();
                outputFrames += lastSonicAvailableBytes;
                outputBuffer = buffer;
            }
        }
        // Each pending output is handed out once. The field is reset to empty, so a second call
        // with no new Sonic output returns an empty buffer.
        ByteBuffer outputBuffer = this.outputBuffer;
        this.outputBuffer = AudioProcessor.EMPTY_BUFFER;
        return outputBuffer;
    }

    @Override
    public void flush(StreamMetadata metadata) {
        // An inactive processor keeps its committed formats and Sonic. Output and counters are
        // reset in either case.
        if (isActive()) {
            inputFormat = pendingInputFormat;
            sonicOutputFormat = outputFormat;

            if (pendingConfigure) {
                // A fresh Sonic discards any samples the old instance still held.
                sonic =
                        new Sonic(
                                inputFormat.sampleRate,
                                inputFormat.channelCount,
                                speed,
                                pitch,
                                sonicOutputFormat.sampleRate,
                                inputFormat.encoding == 4);
            } else {
                if (sonic != null) {
                    sonic.flush();
                }
            }
        }
        outputBuffer = AudioProcessor.EMPTY_BUFFER;
        inputBytes = 0;
        outputFrames = 0;
        inputEnded = false;
    }

    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        if (!inputBuffer.hasRemaining()) {
            return;
        }

        // Throws if no Sonic exists, which is the case when flush has not yet run while active
        // after configure.
        Sonic sonic = Checks.checkNotNull(this.sonic);
        int remaining = inputBuffer.remaining();
        inputBytes += remaining;
        sonic.writeInput(inputBuffer);
    }

    @Override
    public AudioFormat2 configure(AudioFormat2 inputAudioFormat)
            throws UnhandledFormatException {
        // only encodings 2 and 4 are supported
        if (inputAudioFormat.encoding != 2
                && inputAudioFormat.encoding != 4) {
            throw new UnhandledFormatException(inputAudioFormat);
        }

        // A value of -1 keeps the input rate. For example, 44100 Hz input with requestedSampleRate
        // 48000 outputs 48000 Hz, which also makes isPassthrough false.
        int outputSampleRateHz =
                requestedSampleRate == -1
                        ? inputAudioFormat.sampleRate
                        : requestedSampleRate;

        pendingInputFormat = inputAudioFormat;
        outputFormat =
                new AudioFormat2(
                        outputSampleRateHz, inputAudioFormat.channelCount, inputAudioFormat.encoding);
        pendingConfigure = true;

        return outputFormat;
    }

    @Override
    public void queueEndOfStream() {
        if (sonic != null) {
            sonic.signalEndOfStream();
        }
        inputEnded = true;
    }

    @Override
    public long getOutputDuration(long inputDuration) {
        // Delegates to scaleOutputDuration, so the duration is divided by speed until 1024 units
        // of output are counted.
        return scaleOutputDuration(inputDuration);
    }

    public void setPitch(float pitch) {
        // Only positive pitches are accepted. An unchanged value does not force a new Sonic at the
        // next flush.
        Checks.checkArgument(pitch > 0f);
        if (this.pitch != pitch) {
            this.pitch = pitch;
            pendingConfigure = true;
        }
    }

    public void setSpeed(float speed) {
        // Follows the same rule as setPitch: only positive values are accepted, and a change takes
        // effect at the next flush.
        Checks.checkArgument(speed > 0f);
        if (this.speed != speed) {
            this.speed = speed;
            pendingConfigure = true;
        }
    }
}
