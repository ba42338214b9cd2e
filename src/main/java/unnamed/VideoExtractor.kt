package unnamed

import android.media.MediaFormat
import java.nio.ByteBuffer

/** The video track of a file, read sample by sample to be copied as it is. */
class VideoExtractor(path: String) {
    private val extractor = MediaTrackExtractor(path)
    private val format: MediaFormat? = extractor.getVideoFormat()

    val sampleTime: Long
        get() = extractor.sampleTime

    val sampleFlags: Int
        get() = extractor.sampleFlags

    fun isValid(): Boolean = extractor.isOpened

    fun getTrackFormat(): MediaFormat? = format

    fun readSample(byteBuffer: ByteBuffer): Int = extractor.readSample(byteBuffer)

    fun getDurationUs(): Long = extractor.durationUs

    fun stop() {
        extractor.release()
    }
}
