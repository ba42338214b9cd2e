/*
 * Runs one MediaCodec decode session on the thread that calls run(): it opens a sample source and
 * configures a codec, then loops pushing input samples and pulling decoded output until end of
 * stream, stop or an error, and finishes by releasing the source and codec. Subclasses supply the
 * source, format check, codec setup, extra parameters and rendering, while progress and failures
 * go to the state listener. stop() and setStop() may change state, stop and isRunning from other
 * threads while the loop reads them.
 */
package unnamed

import android.media.MediaCodec
import android.media.MediaFormat
import java.nio.ByteBuffer

/**
 * 基于 MediaCodec 的解码器基类：在 run() 中完成初始化、循环解码与资源释放，
 * 提取器创建、格式检查、编解码器配置与渲染由子类实现。
 */

abstract class BaseDecoder(private val filePath: String, private val sourceExtractor: MediaSampleSource?) :
    IDecoder {

    /**
     * Called after the track parameters are read; returning false ends initialization with
     * UNSUPPORTED_AUDIO_FORMAT.
     */
    abstract fun checkFormatSupported(): Boolean
    private var extractor: MediaSampleSource? = null
    private var codec: MediaCodec? = null
    // 解码器输入缓冲区
    private var inputBuffers: Array<ByteBuffer>? = null
    /**
     * Must configure the just-created codec for the given track format; returning false aborts
     * init before start() is called.
     */
    abstract fun configure(codec: MediaCodec, format: MediaFormat): Boolean
    private var outputBuffers: Array<ByteBuffer>? = null

    private var eof = false
    // 时长（毫秒）
    private var duration: Long = 0L
    private var durationMs = 0L
    // 为 true 时按时间戳同步并回调 render()
    private var canRender = false
    private var stateListener: IDecoderStateListener? = null
    @Volatile private var stop = false

    private val tag = "BaseDecoder"
    // 解码循环是否继续
    private var isRunning = true
    private val waitLock = java.lang.Object()
    /**
     * Filled by each dequeueOutputBuffer call and read by getPresentationTimeMs, render and the
     * end-of-stream check.
     */
    private var info = MediaCodec.BufferInfo()
    @Volatile
    private var state = DecodeState.STOP
    /**
     * -1 means no sync start has been taken yet, and the loop then sets it to the current
     * wall-clock time.
     */
    private var startTimeForSync = -1L

    /**
     * Each step runs only if the previous one succeeded, and each failure reports its own
     * DecoderError before returning false, so run() releases without entering the loop.
     */
    private fun initExtractor(): Boolean {
        if (!FileUtils2.exists(filePath)) {
            stateListener?.decoderError2(this, DecoderError.FILE_ACCESS_FAILED)
            return false
        }
        if (!ensureReadyForExtractorInit()) return false
        extractor = createExtractor(filePath, sourceExtractor)
        if (extractor?.getTrackFormat() == null) {
            stateListener?.decoderError2(this, DecoderError.AUDIO_TRACK_LOST)
            return false
        }

        if (!initSpecParams()) {
            stateListener?.decoderError2(this, DecoderError.PARSE_AUDIO_TRACK_FAILED)
            return false
        }
        if (!checkFormatSupported()) {
            stateListener?.decoderError2(this, DecoderError.UNSUPPORTED_AUDIO_FORMAT)
            return false
        }

        if (!initCodec()) {
            stateListener?.decoderError2(this, DecoderError.CONFIG_AUDIO_CODEC_FAILED)
            return false
        }
        return true
    }

    private fun initCodec(): Boolean {
        try {
            val mime = extractor?.getTrackFormat()?.getString(MediaFormat.KEY_MIME) ?: return false
            // 2. 根据音轨格式，创建解码器

            codec = MediaCodec.createDecoderByType(mime)

            // 3. 配置编解码器
            val decoder = codec ?: return false

            if (!configure(decoder, extractor!!.getTrackFormat()!!)) return false
            codec?.start()
            // 4. 获取解码器缓存区
            inputBuffers = codec?.inputBuffers
            // The buffer arrays are fetched after start(), and any exception during creation,
            // configure or start yields false.
            outputBuffers = codec?.outputBuffers

            return true
        } catch (e: Exception) {
            return false
        }
    }

    private fun initSpecParams(): Boolean {
        return try {
            extractor?.getTrackFormat()?.let {
                // KEY_DURATION is in microseconds, so 5,000,000 becomes 5000 ms; if getLong
                // throws, the catch returns false.
                duration = it.getLong(MediaFormat.KEY_DURATION) / 1000
                if (durationMs == 0L) {
                    durationMs = duration
                }
                initParams(it)
                // This non-local return leaves the method with true, so false is reached only when
                // there is no track format.
                return true
            }
            false
        } catch (e: Exception) {
            false
        }
    }

    open fun getPresentationTimeMs(): Long {
        // 单位：毫秒
        return info.presentationTimeUs / 1000
    }

    /**
     * Returns an output buffer index, or -1 when nothing is ready, the format changed or the
     * buffer array was replaced; the loop only acts on indexes of 0 or more.
     */
    private fun pullBufferFromDecoder(): Int {
        val decoder = codec
            ?: throw IllegalStateException("NULL when invoke pullBufferFromDecoder method")

        // 5. dequeueOutputBuffer：返回值为缓存器的索引值，如果没有可用的缓存器，返回一个负值
        // 因此此处通过判断 outBufferIndex >= 0 来决定是否有可用的缓存器数据
        val outBufferIndex = try {
            // Waits at most 10,000 µs (10 ms) so the loop can recheck stop and state.
            decoder.dequeueOutputBuffer(info, 10000L)
        } catch (e: Exception) {
            e.printStackTrace()
            MediaCodec.INFO_TRY_AGAIN_LATER
        }
        return when (outBufferIndex) {
            MediaCodec.INFO_TRY_AGAIN_LATER, MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                -1
            }
            MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> {
                outputBuffers = codec!!.outputBuffers
                -1
            }
            else -> {
                outBufferIndex
            }
        }
    }

    /**
     * Queues at most one sample per call and returns true only when the end-of-stream buffer was
     * queued; a timeout returns false so the loop simply retries.
     */
    private fun pushBufferToDecoder(): Boolean {
        val decoder = codec
        if (decoder == null || inputBuffers == null || extractor == null) {
            throw IllegalStateException("NULL when invoke pushBufferToDecoder method")
        }

        // 6. dequeueInputBuffer（time us）：等待可用的输入缓存器，超时返回负值
        val inputBufferIndex = try {
            decoder.dequeueInputBuffer(10000L)
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
        var isEndOfStream = false
        // 7. 获得可用的 ByteBuffer
        if (inputBufferIndex >= 0) {
            val byteBuffer = inputBuffers!![inputBufferIndex]
            // 8. 读取 sampleSize
            val sampleSize = try {
                extractor?.readSample(byteBuffer) ?: -1
            } catch (e: Exception) {
                e.printStackTrace()
                return isEndOfStream
            }
            // 9. 判断是否已经读取完成，如果读取完成则设置 end-of-stream 标志位
            // 有且只有最后一个 inputBuffer 需要传递 MediaCodec.BUFFER_FLAG_END_OF_STREAM，
            // 同时返回该标志位，让外界知道已经到文件末尾了
            if (sampleSize < 0) {
                codec!!.queueInputBuffer(
                        inputBufferIndex,
                        0,
                        0,
                        0,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM
                )
                isEndOfStream = true
            } else {
                // 10. 通知解码器，已经把数据填充到队列缓存器：inputBufferIndex
                codec!!.queueInputBuffer(
                        inputBufferIndex,
                        0,
                        sampleSize,
                        extractor!!.getSampleTime(),
                        0
                )
            }
        }
        return isEndOfStream
    }

    /**
     * Runs after an init failure or after the loop; each stop and release call is guarded
     * separately so one failure does not skip the next, and decodeStop is sent last.
     */
    private fun release() {
        resetExtractor()
        state = DecodeState.STOP
        eof = false

        try {
            extractor?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            codec?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            codec?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        stateListener?.decodeStop(this)
    }

    /**
     * Example: sync start 1000 and now 1300 give passTime 300, so a frame stamped 500 ms sleeps
     * 200 ms, while a late frame is rendered without waiting.
     */
    private fun sleepRender() {

        val passTime = System.currentTimeMillis() - startTimeForSync
        val currentPosition = getPresentationTimeMs() // 毫秒

        // 音视频同步：无论视音，当帧的渲染时间超过时间戳，则休眠，告诉 CPU 调度下别的任务，节约 CPU
        if (currentPosition > passTime) {
            Thread.sleep(currentPosition - passTime)
        }
    }

    protected fun notifyDecode() {

        synchronized(waitLock) { waitLock.notifyAll() }

        if (state == DecodeState.DECODING) {
            stateListener?.decoderRunning(this)
        }

    }

    override fun setStateListener(l: IDecoderStateListener?) {
        stateListener = l
    }

    /**
     * stop is volatile so a request from another thread is seen by the loop, which then exits and
     * releases.
     */
    fun setStop(stop: Boolean) {
        this.stop = stop
    }

    final override fun run() {

        if (state == DecodeState.STOP) state = DecodeState.START

        stateListener?.decoderPrepare(this)

        if (!initExtractor()) {
            release()
            return
        }

        stateListener?.decoderReady(this)

        try {
            // Each iteration pushes at most one input sample and pulls at most one output buffer.
            while (isRunning && !stop) {

                // 非解码状态下，按当前帧时间戳重置同步起点
                if (state != DecodeState.START && state != DecodeState.DECODING && state != DecodeState.SEEKING) {
                    // This takes effect only for PAUSE, since STOP and FINISH break just below; a
                    // frame at 2000 ms with now 10000 moves the start to 8000 so syncing resumes
                    // from that frame.
                    startTimeForSync = System.currentTimeMillis() - getPresentationTimeMs()
                }

                // FINISH, set by the end-of-stream check, and STOP, set by stop(), both end the
                // loop here on the next pass.
                if (!isRunning || state == DecodeState.STOP || state == DecodeState.FINISH) {
                    isRunning = false
                    break
                }
                if (startTimeForSync == -1L) startTimeForSync = System.currentTimeMillis()

                // 如果数据没有解码完毕，将数据推入解码器解码
                if (!eof && !stop) {
                    // Once eof is true no more input is queued, and the loop keeps pulling until
                    // the codec emits the end-of-stream output.
                    eof = pushBufferToDecoder()
                }

                // 取出解码后的数据

                val index = pullBufferFromDecoder()

                if (index >= 0) {
                    // 解码数据成功
                    // 音视频同步：无论视音，当帧的渲染时间超过时间戳，则休眠，告诉 CPU 调度下别的任务，节约 CPU
                    if (canRender && state == DecodeState.DECODING) {
                        sleepRender()
                    }
                    // 渲染
                    if (canRender) {
                        render(outputBuffers!![index], info)
                    }


                    // Only buffers that still hold unread bytes after render are forwarded to the
                    // listener.
                    if (outputBuffers!![index].remaining() > 0 && !stop) {
                        stateListener?.decodeOneFrame(this, EncodedFrame(outputBuffers!![index], info))
                    }

                    // Every dequeued buffer is handed back, otherwise the codec runs out of output
                    // buffers.
                    codec!!.releaseOutputBuffer(index, true)

                }
                // An end-of-stream flag on the output sets FINISH, which ends the loop at the
                // state check on the next pass.
                if ((info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // 到达文件末尾，标记解码完成并通知
                    state = DecodeState.FINISH
                    stateListener?.decodeFinish(this)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            stateListener?.decoderError2(this, DecoderError.UNKNOWN_ERROR)
        } finally {
            release()
        }

    }

    /**
     * Only sets flags and wakes waiters; the decoding thread notices them on its next pass and
     * does the release itself.
     */
    override fun stop() {
        isRunning = false
        state = DecodeState.STOP
        notifyDecode()
    }

    abstract fun ensureReadyForExtractorInit(): Boolean

    abstract fun createExtractor(
        path: String,
        mediaExtractor: MediaSampleSource?
    ): MediaSampleSource?

    abstract fun initParams(format: MediaFormat)
    abstract fun render(outputBuffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo)
    abstract fun resetExtractor()
}
