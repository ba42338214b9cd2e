package unnamed

import android.media.MediaFormat
import java.nio.ByteBuffer

/** One track of a media file read sample by sample (the decoders' input). */
interface MediaSampleSource {
    fun readSample(byteBuffer: ByteBuffer): Int
    fun getSampleTime(): Long
    fun getTrackFormat(): MediaFormat?
    fun stop()
}
