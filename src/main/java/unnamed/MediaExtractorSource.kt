/*
 * Adapts MediaTrackExtractor to MediaSampleSource, forwarding sample reads, timestamps and the
 * audio format to one extractor opened from the path; stop releases it.
 */
package unnamed

import android.media.MediaFormat
import java.nio.ByteBuffer

class MediaExtractorSource(path: String) : MediaSampleSource {
    private val extractor = MediaTrackExtractor(path)

    override fun readSample(byteBuffer: ByteBuffer): Int {
        return extractor.readSample(byteBuffer)
    }

    override fun getSampleTime(): Long {
        return extractor.sampleTime
    }

    override fun getTrackFormat(): MediaFormat? {
        return extractor.getAudioFormat()
    }

    /**
     * Never below 1, so a duration of 0 or less reads as 1.
     */
    fun getDurationUs(): Long = extractor.durationUs.coerceAtLeast(1)
    fun isValid() = extractor.isOpened

    override fun stop() {
        extractor.release()
    }
}
