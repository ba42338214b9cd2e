/*
 * Runs a MediaCodec encoder on its own thread: producers call submitFrame or signalEndOfStream to
 * append frames to a synchronized pending list and wake the worker through a separate lock. run()
 * takes one frame per pass, queues it into the codec input, then drains every ready output buffer
 * to the subclass's writeSample. When the loop ends, releaseCodec finishes the muxer, stops and
 * releases the codec, and tells the listener. The codec is created and started in the constructor.
 * Subclasses supply the MIME type, codec configuration, format-change handling, sample writing and
 * muxer finishing.
 */
package unnamed

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Process
import java.nio.ByteBuffer

abstract class AbstractMediaEncoder(
    muxer: Muxer2,
    val channelCount: Int = 1,
    private val width: Int = -1,
    private val height: Int = -1
) : Runnable {

    private lateinit var codec: MediaCodec
    private val bufferInfo = MediaCodec.BufferInfo()
    /**
     * Indexes returned by dequeueOutputBuffer and dequeueInputBuffer point into these arrays, and
     * outputBuffers is re-fetched on INFO_OUTPUT_BUFFERS_CHANGED.
     */
    private var outputBuffers: Array<ByteBuffer>? = null
    private var inputBuffers: Array<ByteBuffer>? = null
    /**
     * Set when an output buffer carries the end-of-stream flag, or when an end frame arrives while
     * isReady is false; it stops both loops.
     */
    private var endOfStream = false
    private var listener: EncoderListener? = null
    var isStarted = false
        private set
    /**
     * Written by setCancelled from another thread and read on each pass of both loops.
     */
    @Volatile
    private var cancelled = false
    /**
     * Set when dequeueInputBuffer throws for an end frame, so the next pass builds a fresh end
     * frame and tries again.
     */
    private var endRequested = false
    private var muxer: Muxer2 = muxer
    private var running = true
    /**
     * A FIFO guarded by its own monitor; lock is used only for wait and notify.
     */
    private val pendingFrames: MutableList<EncodedFrame>
    private val lock = Object()

    init {
        pendingFrames = ArrayList()
        createCodec()
        // If createCodec failed, the encoder is released at once, and running becomes false so
        // run() exits immediately; no listener can be set yet at this point.
        if (!isStarted) {
            releaseCodec()
        }
    }

    /**
     * Each step has its own try, so a failure in one does not skip the later ones, and the finally
     * block always clears running and notifies the listener.
     */
    private fun releaseCodec() {
        try {
            finishMuxer(muxer)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            codec.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            codec.release()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            running = false
            if (listener != null) {
                listener!!.onEncoderFinished()
            }
        }
    }

    /**
     * Keeps pulling output until the codec reports INFO_TRY_AGAIN_LATER, an end-of-stream buffer
     * is seen, or the encoder is cancelled.
     */
    private fun drainOutput() {
        while (!endOfStream && !cancelled) {
            var encoderStatus = MediaCodec.INFO_TRY_AGAIN_LATER
            try {
                // The timeout is 1000 µs. If the call throws, the status stays INFO_TRY_AGAIN_LATER,
                // which ends this drain pass.
                encoderStatus = codec.dequeueOutputBuffer(bufferInfo, 1000L)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // the output buffers were replaced, fetch them again
                outputBuffers = codec.outputBuffers
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // this status indicate the output format of codec is changed
                // 这个状态表示编解码器的输出格式已更改
                onOutputFormatChanged(muxer, codec.outputFormat)
                // The listener hears of readiness only after the subclass has seen the output
                // format.
                listener?.onEncoderReady(this)
            } else if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // this status indicate the output is not ready yet
                // 该状态表示输出尚未准备好
                break
            } else {
                if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    endOfStream = true
                    // The end-of-stream buffer keeps its flags but gets offset, size and timestamp
                    // 0, so it is still passed to writeSample with no data and reports progress 0.
                    bufferInfo.set(0, 0, 0, bufferInfo.flags)
                }
                if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // codec config data is not written as a sample
                    codec.releaseOutputBuffer(encoderStatus, false)
                    // Config buffers are released before writeSample and never reported as
                    // progress; continue re-checks the loop condition.
                    continue
                }
                // if a user sign a request to stop this, tell we reach the end of stream and
                // 如果用户通知请求停止编码，告诉我们编码达到终点，并且释放了输出缓存
                // release output buffer without writing to muxer
                if (cancelled && endOfStream) {
                    // just release output buffer and wait next lap
                } else {
                    // cancelled may flip from another thread during a pass, which is why it is
                    // checked again here.
                    try {
                        writeSample(muxer, outputBuffers!![encoderStatus], bufferInfo)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    listener?.onEncoderProgress(bufferInfo.presentationTimeUs)
                }
                // Every data buffer is released here, whether or not it was written.
                codec.releaseOutputBuffer(encoderStatus, false)
            }
        }
    }

    /**
     * Starts at -1, so a first frame with timestamp 0 passes unchanged.
     */
    private var lastPts = -1L

    private fun queueInputFrame(frame: EncodedFrame) {
        // get MediaCodec input buffer index
        // this method will wait for the buffer to be ready
        // 这个方法将等待缓存，直到准形的时候
        var inputIndex = -1
        try {
            // A timeout of -1 blocks until an input buffer frees up.
            inputIndex = codec.dequeueInputBuffer(-1)
        } catch (e: Exception) {
            e.printStackTrace()
            if (frame.isEndOfStream) {
                endRequested = true
            }
        }
        if (inputIndex >= 0) {
            val inputBuffer = inputBuffers!![inputIndex]
            inputBuffer.clear()
            frame.buffer?.let {
                try {
                    // put copies from the frame buffer's position to its limit; if that throws,
                    // the frame is still queued with info.size.
                    inputBuffer.put(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            var pts = frame.info.presentationTimeUs
            if (pts < lastPts) {   // keep timestamps increasing
                // Example: lastPts 5000 and pts 4000 gives 4000 + 1001 = 5001, one microsecond
                // past the previous frame. An equal timestamp is kept as it is.
                pts += lastPts - pts + 1
            }
            if (frame.isEndOfStream) {
                // end of stream
                codec.queueInputBuffer(
                    inputIndex,
                    0,
                    0,
                    pts,
                    MediaCodec.BUFFER_FLAG_END_OF_STREAM
                )
            } else { // Write buffer index to encoder
                val size = frame.info.size
                if (frame.buffer != null && size > 0) {
                    frame.buffer!!.flip()
                    frame.buffer!!.mark()
                    codec.queueInputBuffer(inputIndex, 0, size, pts, 0)
                } else {
                    codec.queueInputBuffer(inputIndex, 0, 0, pts, 0)
                }
            }
            lastPts = pts

            // 用完后释放资源
            frame.buffer?.clear()
        }
    }

    /**
     * Any failure is only printed; isStarted becomes true only if creation, configuration and
     * start all succeed.
     */
    private fun createCodec() {
        try {
            codec = MediaCodec.createEncoderByType(mimeType)
            configure(codec)
            codec.start()
            outputBuffers = codec.outputBuffers
            inputBuffers = codec.inputBuffers
            isStarted = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * submitFrame sleeps this long after each submission, which throttles the producer.
     */
    abstract val waitIntervalMs: Long

    /**
     * When false, data frames are taken from the list but never queued, and only an end frame has
     * an effect, through signalEndOfInputStream.
     */
    open val isReady: Boolean
        /**
         * 获取是否准备好写入数据
         */
        get() = true

    private fun waitForSignal() {
        try {
            synchronized(lock) {
                // The 200 ms limit makes the loop poll again even if no notify arrives.
                lock.wait(200)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    abstract val mimeType: String

    /**
     * Each pass feeds at most one frame, then drains output, until release, end of stream or
     * cancel.
     */
    private fun runEncodeLoop() {
        while (running && !endOfStream && !cancelled) {
            // first stage: feed input buffer in case there are available space.
            // 第一步：在编码的可用空间时喂给输入缓存
            val queueEmpty = synchronized(pendingFrames) { pendingFrames.isEmpty() }
            if (queueEmpty)
                waitForSignal()

            // This emptiness check runs outside the lock; the removal below checks again under the
            // lock.
            if (pendingFrames.isNotEmpty() || endRequested) {
                var frame: EncodedFrame?
                synchronized(pendingFrames) {
                    frame = if (pendingFrames.isNotEmpty()) pendingFrames.removeAt(0) else null
                }
                // When a retry is pending, any frame just taken from the list is replaced by a new
                // end frame and is not encoded. This is also the only case where frame was null.
                if (endRequested) {
                    endRequested = false
                    frame = EncodedFrame(null, MediaCodec.BufferInfo())
                    frame!!.isEndOfStream = true
                }
                if (isReady) {
                    queueInputFrame(frame!!)
                } else {
                    if (frame!!.isEndOfStream) {
                        // end of stream
                        codec.signalEndOfInputStream()
                        endOfStream = true
                    }
                }
            }
            drainOutput()
        }
    }

    private fun notifyConsumer() {
        try {
            synchronized(lock) {
                lock.notifyAll()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @Throws(InterruptedException::class)
    fun submitFrame(frame: EncodedFrame) {
        synchronized(pendingFrames) {
            pendingFrames.add(frame)
        }
        notifyConsumer()
        // The caller's thread blocks for waitIntervalMs on every frame.
        Thread.sleep(waitIntervalMs)
    }

    /**
     * 停止编码
     */
    fun signalEndOfStream() {
        // The end marker goes behind any frames already pending, and removal takes index 0, so
        // those frames are fed first. Unlike submitFrame, this does not sleep.
        synchronized(pendingFrames) {
            val frame = EncodedFrame(null, MediaCodec.BufferInfo())
            frame.isEndOfStream = true
            pendingFrames.add(frame)
        }
        notifyConsumer()
    }

    override fun run() {
        // 音频标记
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
        runEncodeLoop()
        // Runs however the loop ended, including cancellation, so the muxer is still finished.
        releaseCodec()
    }

    /**
     * 设置状态为取消
     */
    fun setCancelled(cancelled: Boolean) {
        this.cancelled = cancelled
    }

    fun setListener(listener: EncoderListener) {
        this.listener = listener
    }

    abstract fun onOutputFormatChanged(muxer: Muxer2, outputFormat: MediaFormat)

    abstract fun configure(codec: MediaCodec)

    /**
     * Write 1 sample (from 1 frame)
     */
    abstract fun writeSample(muxer: Muxer2, buffer: ByteBuffer, info: MediaCodec.BufferInfo?)

    /**
     * Called first in releaseCodec, before the codec is stopped.
     */
    abstract fun finishMuxer(muxer: Muxer2)

    companion object
}
