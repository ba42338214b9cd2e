/*
 * Wraps MediaExtractor to read samples from one track of a media file. The constructor opens the
 * path; isOpened reports whether that worked, and a failure is only printed. The caller first runs
 * getVideoFormat or getAudioFormat, which records a track index and durationUs. Then readSample is
 * called repeatedly: each call selects the video track if one was found, otherwise the audio
 * track, copies one sample and advances. release ends use of the extractor.
 */
package unnamed

import android.media.MediaExtractor
import android.media.MediaFormat
import java.nio.ByteBuffer

class MediaTrackExtractor(path: String) {
    /**
     * Nullable so release can drop it. After release, the format getters return null and
     * readSample returns -1.
     */
    private var extractor: MediaExtractor? = null
    /**
     * Holds the duration of the last track found by either getter. If the durationUs key cannot be
     * read, the previous value stays.
     */
    var durationUs = 0L
        private set
    var sampleTime = 0L
        private set
    var sampleFlags = 0
        private set
    /**
     * -1 means the getter has not found a track. A found video index takes priority over audio in
     * selectTrack.
     */
    private var videoTrackIndex = -1
    private var audioTrackIndex = -1
    var isOpened = false
        private set

    init {
        extractor = MediaExtractor()
        try {
            extractor!!.setDataSource(path)
            isOpened = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun selectTrack() {
        if (videoTrackIndex >= 0) {
            extractor?.selectTrack(videoTrackIndex)
        } else if (audioTrackIndex >= 0) {
            extractor?.selectTrack(audioTrackIndex)
        }
    }

    fun getAudioFormat(): MediaFormat? {
        var mime: String
        // The first matching track wins. Both the try and the catch break, so a missing duration
        // still ends the scan with the index kept.
        for (i in 0 until (extractor?.trackCount ?: 0)) {
            var format = extractor?.getTrackFormat(i) ?: return null
            mime = format.getString("mime") ?: ""
            if (mime.startsWith("audio/")) {
                audioTrackIndex = i
                try {
                    durationUs = format.getLong("durationUs")
                    break
                } catch (e2: Exception) {
                    e2.printStackTrace()
                    break
                }
            }
        }
        // The format is fetched again by index rather than reusing the loop variable.
        if (audioTrackIndex >= 0) {
            return extractor?.getTrackFormat(audioTrackIndex)
        }
        return null
    }

    fun getVideoFormat(): MediaFormat? {
        for (i in 0 until (extractor?.trackCount ?: 0)) {
            var format = extractor?.getTrackFormat(i) ?: return null
            var mime = format.getString("mime") ?: ""
            if (mime.startsWith("video/")) {
                videoTrackIndex = i
                try {
                    durationUs = format.getLong("durationUs")
                    break
                } catch (e: Exception) {
                    e.printStackTrace()
                    break
                }
            }
        }
        if (videoTrackIndex >= 0) {
            return extractor?.getTrackFormat(videoTrackIndex)
        }
        return null
    }

    /**
     * Returns the byte count, or -1 on failure or end of data. The buffer is cleared first, and
     * data is written at offset 0.
     */
    fun readSample(byteBuffer: ByteBuffer): Int {
        var readSampleDataResult = -1
        var result = 0
        byteBuffer.clear()
        selectTrack()
        try {
            if (extractor != null) {
                result = extractor!!.readSampleData(byteBuffer, 0)
                readSampleDataResult = result
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // On a negative count the extractor still advances, sampleTime and sampleFlags keep their
        // old values, and -1 is returned.
        if (readSampleDataResult < 0) {
            if (extractor != null) {
                extractor!!.advance()
            }
            return -1
        }
        // Time and flags are read before advance, so they describe the sample just copied.
        sampleTime = (if (extractor != null) extractor!!.sampleTime else 0)
        sampleFlags = (if (extractor != null) extractor!!.sampleFlags else 0)
        extractor?.advance()
        return readSampleDataResult
    }

    /**
     * A second call finds extractor null and does nothing.
     */
    fun release() {
        if (extractor != null) {
            extractor!!.release()
        }
        extractor = null
    }
}
