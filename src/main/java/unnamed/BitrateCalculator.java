/*
 * Computes an audio output buffer size in bytes for AudioOutput. getBufferSize takes a base size
 * that computeBaseSize chooses by content type, scales it by the maximum playback speed, raises it
 * to at least the platform minimum and rounds it up to whole PCM frames. The Builder's fields
 * start at the DEFAULT_ constants, and the constructor copies them.
 */
package unnamed;

import java.math.RoundingMode;

public class BitrateCalculator implements AudioOutput.BufferSizeProvider {

    public static class Builder {
        private int minBufferUs = DEFAULT_MIN_BUFFER_US;
        private int maxBufferUs = DEFAULT_MAX_BUFFER_US;
        private int bufferMultiplier = DEFAULT_BUFFER_MULTIPLIER;
        private int baseBitrate = DEFAULT_BASE_BITRATE;
        private int maxBitrate = DEFAULT_MAX_BITRATE;
        private int channelCount = DEFAULT_CHANNEL_COUNT;
        private int channelCountSurround = DEFAULT_CHANNEL_COUNT_SURROUND;

        public BitrateCalculator build() {
            return new BitrateCalculator(this);
        }
    }

    public static final int DEFAULT_MIN_BUFFER_US = 250_000;
    public static final int DEFAULT_MAX_BUFFER_US = 750_000;
    public static final int DEFAULT_BUFFER_MULTIPLIER = 4;
    public static final int DEFAULT_BASE_BITRATE = 250_000;
    public static final int DEFAULT_MAX_BITRATE = 50000000;
    public static final int DEFAULT_CHANNEL_COUNT = 2;
    public static final int DEFAULT_CHANNEL_COUNT_SURROUND = 4;

    protected final int minBufferUs, maxBufferUs, bufferMultiplier, baseBitrate, maxBitrate;
    public final int channelCount, channelCountSurround;

    protected BitrateCalculator(Builder builder) {
        this.minBufferUs = builder.minBufferUs;
        this.maxBufferUs = builder.maxBufferUs;
        this.bufferMultiplier = builder.bufferMultiplier;
        this.baseBitrate = builder.baseBitrate;
        this.maxBitrate = builder.maxBitrate;
        this.channelCount = builder.channelCount;
        this.channelCountSurround = builder.channelCountSurround;
    }

    /**
     * Converts microseconds to bytes, multiplying in long before narrowing: 250,000 us at 48,000
     * Hz with 4-byte frames gives 250,000 * 48,000 * 4 / 1,000,000 = 48,000.
     */
    protected static int convertToBytes(int us, int sampleRate, int frameSize) {
        long result = ((long) us) * sampleRate * frameSize / 1000_000L;
        return CastUtil.checkedCast(result);
    }

    private static int getFrameSize(int encoding) {
        int size = EncodingUtil.maxBytesPerSecond(encoding);
        // -2147483647 marks an unset value
        AssertUtil.checkState(size != -2147483647);
        return size;
    }

    @Override
    public int getBufferSize(int minBufferSize, int encoding, int contentType, int pcmFrameSize,
                             int sampleRate, int bitrate, double maxAudioTrackPlaybackSpeed) {
        int base = computeBaseSize(minBufferSize, encoding, contentType, pcmFrameSize, sampleRate, bitrate);
        int buffer = (int) (base * maxAudioTrackPlaybackSpeed);
        // pcmFrameSize divides in the rounding below, so it must be non-zero; for example, 48,001
        // bytes with 4-byte frames rounds to (48,001 + 3) / 4 * 4 = 48,004.
        buffer = Math.max(minBufferSize, buffer);

        // 向上取整到frame的整数
        return (buffer + pcmFrameSize - 1) / pcmFrameSize * pcmFrameSize;
    }

    /**
     * 按内容类型计算buffer基础大小
     */
    protected int computeBaseSize(int minBufferSize, int encoding, int contentType, int pcmFrameSize,
                                  int sampleRate, int bitrate) {
        int result;
        // Content type 0 sizes from the platform minimum, 1 from the maxBitrate field and 2 from
        // baseBitrate; any other value throws IllegalArgumentException.
        switch (contentType) {
            case 0:
                result = clampBufferBytes(minBufferSize, sampleRate, pcmFrameSize);
                break;
            case 1:
                result = getBitrateBytes(encoding);
                break;
            case 2:
                result = getMaxBitrateBytes(encoding, bitrate);
                break;
            default:
                throw new IllegalArgumentException();
        }
        return result;
    }

    protected int getBitrateBytes(int encoding) {
        int frameSize = getFrameSize(encoding);
        // With the maxBitrate field at its default of 50,000,000 and a maxBytesPerSecond of 1,000,
        // this gives 50,000,000 * 1,000 / 1,000,000 = 50,000 bytes; the long arithmetic keeps the
        // product from overflowing.
        long result = (long) maxBitrate * frameSize / 1000000L;
        return CastUtil.checkedCast(result);
    }

    protected int getMaxBitrateBytes(int encoding, int bitrate) {
        // This local shadows the maxBitrate field and starts from baseBitrate. Encoding 5 gives
        // 250,000 * 2 = 500,000, encoding 8 gives 250,000 * 4 = 1,000,000, and other encodings
        // keep 250,000.
        int maxBitrate = this.baseBitrate;
        if (encoding == 5) {
            maxBitrate *= channelCount;
        } else if (encoding == 8) {
            maxBitrate *= channelCountSurround;
        }
        // A known bitrate (not -1) becomes bytes per second, rounded up. For example, 640,000
        // gives 80,000, and encoding 5 then yields 500,000 * 80,000 / 1,000,000 = 40,000 bytes.
        int frameSize = bitrate != -1
                ? MathUtil.divide(bitrate, 8, RoundingMode.CEILING)
                : getFrameSize(encoding);
        long result = ((long) maxBitrate * frameSize) / 1000000L;
        return CastUtil.checkedCast(result);
    }

    protected int clampBufferBytes(int pcmMinBufferSize, int sampleRate, int pcmFrameSize) {
        // A 10,000-byte minimum becomes 40,000. It is passed to constrainValue with the 250 ms and
        // 750 ms byte counts, which are 48,000 and 144,000 at 48,000 Hz with 4-byte frames.
        int tempBufferSize = pcmMinBufferSize * bufferMultiplier;
        int minBufferBytes = convertToBytes(minBufferUs, sampleRate, pcmFrameSize);
        int maxBufferBytes = convertToBytes(maxBufferUs, sampleRate, pcmFrameSize);
        return BinarySearch.constrainValue(tempBufferSize, minBufferBytes, maxBufferBytes);
    }
}
