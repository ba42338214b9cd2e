/*
 * Decodes a file's track through BaseDecoder, using the given sample source or a
 * MediaExtractorSource opened on the path. It configures the codec with no surface and records the
 * sample rate from the track format. Output buffers are not drawn, since render does nothing.
 * setListener maps BaseDecoder's state callbacks onto a DecoderListener, so callers hear ready,
 * start, each frame, finish, stop and error.
 */
package unnamed

import android.media.MediaCodec
import android.media.MediaFormat
import java.nio.ByteBuffer

/**
 * Decodes the audio track of a recording to PCM for the denoise run and tells a [DecoderListener]
 * of each decoded frame.
 */
class VideoDecoder2(path: String, private val source: MediaSampleSource?) : BaseDecoder(path, source) {

    /**
     * Stays at 44100 unless the track's format carries KEY_SAMPLE_RATE.
     */
    private var sampleRate = 44100
    private var listener: DecoderListener? = null

    fun setListener(l: DecoderListener?) {
        listener = l
        // The bridge reads the listener field on every callback, so a later setListener(null)
        // silences it; each call also installs a fresh bridge.
        setStateListener(object : IDecoderStateListener {
            override fun decoderPrepare(decoder: BaseDecoder) {}
            override fun decoderReady(decoder: BaseDecoder) { listener?.onReady(decoder) }
            override fun decoderRunning(decoder: BaseDecoder) { listener?.onStarted(decoder) }
            override fun decodeOneFrame(decoder: BaseDecoder, frame: EncodedFrame) { listener?.onFrameDecoded(decoder, frame) }
            override fun decodeFinish(decoder: BaseDecoder) { listener?.onFinished(decoder) }
            override fun decodeStop(decoder: BaseDecoder) {
                // A stop is reported as stopped, then released, in that order.
                listener?.onStopped(decoder)
                listener?.onReleased(decoder)
            }
            override fun decoderError2(decoder: BaseDecoder, error: DecoderError) { listener?.onError(decoder, error) }
        })
    }

    fun setStopRequested(stop: Boolean) {
        setStop(stop)
    }

    fun getSampleRate(): Int = sampleRate

    override fun checkFormatSupported(): Boolean = true

    override fun configure(codec: MediaCodec, format: MediaFormat): Boolean {
        // With no surface and flag 0, the codec decodes into buffers.
        codec.configure(format, null, null, 0)
        return true
    }

    override fun ensureReadyForExtractorInit(): Boolean = true

    override fun createExtractor(path: String, mediaExtractor: MediaSampleSource?): MediaSampleSource? =
        mediaExtractor ?: MediaExtractorSource(path)

    override fun initParams(format: MediaFormat) {
        if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        }
    }

    override fun render(outputBuffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {}

    override fun resetExtractor() {}
}
