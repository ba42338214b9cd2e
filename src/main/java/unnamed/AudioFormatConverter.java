/*
 * Turns PCM samples in any of eight accepted input encodings into two output bytes per sample, low
 * byte first. negotiateFormat rejects every other encoding with UnhandledFormatException and
 * reports the output format. convertSamples reads the inherited inputAudioFormat field and works
 * in two passes: the first switch sizes the output from the remaining input bytes, and the second
 * fills it with one loop per encoding. The input is consumed to its limit, and the output is
 * flipped so it is ready to read.
 */
package unnamed;

import java.nio.ByteBuffer;

import unnamed.AudioProcessing.AudioFormat2;
import unnamed.AudioProcessing.UnhandledFormatException;

/**
 * Converts 8-bit, 24-bit and 32-bit integer PCM, big endian PCM and float PCM to 16-bit
 * little endian integer PCM.
 */
public final class AudioFormatConverter extends BaseAudioProcessor {

    @Override
    public AudioFormat2 negotiateFormat(AudioFormat2 inputFormat)
            throws UnhandledFormatException {
        int encoding = inputFormat.encoding;
        if (!(encoding == 3
                || encoding == 2
                || encoding == 268435456
                || encoding == 21
                || encoding == 1342177280
                || encoding == 22
                || encoding == 1610612736
                || encoding == 4)) {
            throw new UnhandledFormatException(inputFormat);
        }
        // Encoding 2 yields NOT_SET; each other accepted encoding yields the input sample rate and
        // channel count with encoding 2.
        return encoding != 2
                ? new AudioFormat2(inputFormat.sampleRate, inputFormat.channelCount, 2)
                : AudioFormat2.NOT_SET;
    }

    @Override
    public void convertSamples(ByteBuffer buffer) {
        int position = buffer.position();
        int limit = buffer.limit();
        int size = limit - position;

        int resampledSize;
        // This pass only sizes the output: 12 input bytes give 24 for case 3, 12 for 268435456, 8
        // for 21 and 1342177280, and 6 for the three 4-byte cases.
        switch (inputAudioFormat.encoding) {
            case 3:
                // 8->16 bit resampling. Shift each byte from [0, 256) to [-128, 128) and scale up.
                resampledSize = size * 2;
                break;
            case 268435456:
                // 16-bit big endian: only the byte order changes.
                resampledSize = size;
                break;
            case 21:
                // 24->16 bit resampling. Drop the least significant byte.
                resampledSize = (size / 3) * 2;
                break;
            case 22:
                // 32->16 bit resampling. Drop the two least significant bytes.
                resampledSize = size / 2;
                break;
            case 4:
                // 32-bit float -> 16 bit integer.
                resampledSize = size / 2;
                break;
            case 1342177280:
                // 24->16 bit resampling. Drop the least significant byte.
                resampledSize = (size / 3) * 2;
                break;
            case 1610612736:
                // 32->16 bit resampling. Drop the two least significant bytes.
                resampledSize = size / 2;
                break;
            default:
                throw new IllegalStateException();
        }
        // The buffer is requested with resampledSize bytes, which the loops below fill exactly
        // when the input holds whole samples.
        ByteBuffer outputBuffer = replaceOutputBuffer(resampledSize);
        switch (inputAudioFormat.encoding) {
            case 3:
                // The low byte is always 0 and the input byte, offset by 128, becomes the high
                // byte: 0xFF gives 0x7F00 (32512) and 0x00 gives 0x8000 (-32768).
                for (int i = position; i < limit; i++) {
                    outputBuffer.put((byte) 0);
                    outputBuffer.put((byte) ((buffer.get(i) & 0xFF) - 128));
                }
                break;
            case 268435456:
                for (int i = position; i < limit; i += 2) {
                    outputBuffer.put(buffer.get(i + 1));
                    outputBuffer.put(buffer.get(i));
                }
                break;
            case 21:
                for (int i = position; i < limit; i += 3) {
                    outputBuffer.put(buffer.get(i + 1));
                    outputBuffer.put(buffer.get(i + 2));
                }
                break;
            case 22:
                for (int i = position; i < limit; i += 4) {
                    outputBuffer.put(buffer.get(i + 2));
                    outputBuffer.put(buffer.get(i + 3));
                }
                break;
            case 4:
                for (int i = position; i < limit; i += 4) {
                    // The float is read in the buffer's own byte order and bounded to [-1, 1]
                    // before scaling; 0.5 gives 16383 (0x3FFF), written as 0xFF then 0x3F.
                    float floatVal = BinarySearch.clamp(buffer.getFloat(i), -1.0f, 1.0f);
                    short shortVal = (short) (floatVal * 32767.0f);
                    outputBuffer.put((byte) (shortVal & 0xFF));
                    outputBuffer.put((byte) ((shortVal >> 8) & 0xFF));
                }
                break;
            case 1342177280:
                for (int i = position; i < limit; i += 3) {
                    outputBuffer.put(buffer.get(i + 1));
                    outputBuffer.put(buffer.get(i));
                }
                break;
            case 1610612736:
                for (int i = position; i < limit; i += 4) {
                    outputBuffer.put(buffer.get(i + 1));
                    outputBuffer.put(buffer.get(i));
                }
                break;
            default:
                throw new IllegalStateException();
        }
        // Moving the input position to its limit marks every byte as consumed, and flip sets the
        // output to be read from 0 up to the bytes written.
        buffer.position(buffer.limit());
        outputBuffer.flip();
    }
}
