/*
 * Encodes PCM audio to AAC-LC and writes the result to the audio track of a Muxer2 by filling in
 * the codec and muxer hooks of AbstractMediaEncoder. configure sets the codec up from the fixed
 * sample rate, bit rate and input size below plus the constructor's channel count. The output
 * format the codec reports becomes the muxer's audio track, encoded samples are written to that
 * track, and finishMuxer ends it.
 */
package unnamed

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import java.nio.ByteBuffer

/**
 * Encodes the denoised PCM (16 bit, 32 kHz, as WebRTC's noise suppression gives it) to AAC and
 * writes it as the audio track of the [Muxer2].
 */
class AudioEncoder(muxer: Muxer2, channelCount: Int) : AbstractMediaEncoder(muxer, channelCount) {

    override val waitIntervalMs: Long
        get() = 0L

    override val mimeType: String
        get() = MediaFormat.MIMETYPE_AUDIO_AAC

    override fun configure(codec: MediaCodec) {
        val format = MediaFormat.createAudioFormat(mimeType, SAMPLE_RATE, channelCount)
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE)
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, MAX_INPUT_SIZE)
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
    }

    override fun onOutputFormatChanged(muxer: Muxer2, outputFormat: MediaFormat) {
        muxer.addAudioTrack(outputFormat)
    }

    /**
     * A sample that arrives without a BufferInfo is dropped rather than written.
     */
    override fun writeSample(muxer: Muxer2, buffer: ByteBuffer, info: MediaCodec.BufferInfo?) {
        if (info != null) {
            muxer.writeAudioSample(buffer, info)
        }
    }

    override fun finishMuxer(muxer: Muxer2) {
        muxer.finishAudio()
    }

    private companion object {
        const val SAMPLE_RATE = 32000
        const val BIT_RATE = 128000
        const val MAX_INPUT_SIZE = 64 * 1024
    }
}
