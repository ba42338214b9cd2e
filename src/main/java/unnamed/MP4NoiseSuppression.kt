/*
 * Produces a noise-suppressed copy of an MP4. Video samples are copied unchanged into a shared
 * Muxer2, while audio is decoded by VideoDecoder2, optionally resampled, run through WebRTC noise
 * suppression and re-encoded by AudioEncoder. start4 wires these stages together, and decoded PCM
 * frames are batched in frameBuffer before they go to the encoder. When the encoder finishes, a
 * separate thread copies the video track and finishes the muxer. onMuxerFinished then settles the
 * state, reports it and posts message 11, so listeners hear the result on the main thread before
 * resources are released.
 */
package unnamed

import android.annotation.SuppressLint
import android.media.MediaCodec
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.LinkedList
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.launch
import screen.recorder.denoise.jni.WebRtcUtils

/**
* 降噪导出
* */
class MP4NoiseSuppression : Muxer2.MuxerListener {

    companion object {

        @JvmField
        val placeholderText = StringDecoder2.decode("","")

        @Volatile
        private var instance: MP4NoiseSuppression? = null
        /**
         * The muxer lives in the companion, so the singleton and the mux thread share it; prepare
         * replaces it and releaseNoiseSuppression nulls it.
         */
        private var muxer: Muxer2? = null

        /**
         * Double-checked locking: the volatile instance lets the unsynchronized first check see a
         * fully built object, and the lock ensures only one instance is created.
         */
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: MP4NoiseSuppression().also { instance = it }
        }

        /**
         * Copies every video sample from videoSource into the muxer on the calling thread, then
         * stops the source and finishes the muxer; it runs only after the audio encoder reports it
         * has finished.
         */
        private fun runMuxLoop(suppressor: MP4NoiseSuppression) {
            // 读取输入的数据
            val inputBuffer = ByteBuffer.allocate(512 * 1000)
            val bufferInfo = MediaCodec.BufferInfo()
            var sampleSize: Int = suppressor.videoSource?.readSample(inputBuffer) ?: 0
            val videoDuration = suppressor.videoSource?.getDurationUs() ?: 0L
            var loopCount = 0
            // Ends when videoSource becomes null, on cancel, once the last written time reaches
            // the video duration, or after 11 consecutive empty reads.
            while (suppressor.videoSource != null) {
                if (sampleSize > 0) {
                    val presentationTimeUs = suppressor.videoSource!!.sampleTime
                    // Each sample is described as starting at offset 0 with the size just read and
                    // the extractor's current time and flags.
                    bufferInfo.set(0, sampleSize, presentationTimeUs, suppressor.videoSource!!.sampleFlags)
                    try {
                        // Write failures are only printed, so a rejected sample is skipped and
                        // copying continues.
                        muxer?.writeSample(inputBuffer, bufferInfo)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    suppressor.lastWriteTime = presentationTimeUs
                    // Kept monotonic so the video half of notifyProgress never moves backwards.
                    if (suppressor.videoPresentationTime < presentationTimeUs) {
                        suppressor.videoPresentationTime = presentationTimeUs
                    }
                    loopCount = 0
                } else {
                    // Counts consecutive empty reads; any successful write resets it to 0.
                    loopCount++
                    inputBuffer.flip()
                }
                sampleSize = suppressor.videoSource?.readSample(inputBuffer) ?: 0
                // For example, with a duration of 10_000_000 µs, a sample written at 10_000_000 µs
                // ends the loop.
                if (suppressor.cancelled || videoDuration <= suppressor.lastWriteTime || loopCount > 10) {
                    break
                }
            }
            suppressor.videoSource?.stop()
            muxer?.finish()
        }
    }

    var sourcePath: String = "";private set
    var outputPath = "";private set
    /**
     * start4 sets this to SUCCEED as the optimistic default, the decoder's onError overwrites it,
     * and setFinalState may still turn it into CANCEL_PROCESS.
     */
    var state = DecoderError.IDLE
    /**
     * Passed to webRtcNsInit in onReady; this class never assigns it, so every run uses 2.
     */
    var noiseSuppressionLevel = 2;private set
    // 降噪缓冲区大小
    private val chunkSize: Int
        get() = if (channelCount == 1) 2048 else 4096
    // 解码完成的帧达到后
    private val frameCountThreshold: Int
        get() = if (channelCount == 1) 180 else 60
    // 缓存降噪原始数据最大值
    private val bufferSizeTh: Int
        get() = frameCountThreshold * chunkSize

    private var videoSource: VideoExtractor? = null
    private var audioSource: MediaExtractorSource? = null
    private var decoder: IDecoder? = null
    // 缓存 PCM 数据降噪后再一次性写入
    private var pcmBuffer = byteArrayOf()
    // 采样率不支持降噪时直接写入编码器
    private var passThrough = true
    // 采样率默认为 44100
    private var sampleRate = 44100
    // 当前 PCM 编码大小
    private var bufferedBytes = 0
    /**
     * Read from the audio format in start4. Mono gives 2048-byte chunks batched 180 at a time
     * (368640 bytes); stereo gives 4096-byte chunks batched 60 at a time (245760 bytes).
     */
    private var channelCount = 1
    /**
     * Mirrors frameBuffer.size; both are reset together after each batch.
     */
    private var bufferedFrameCount = 0
    private var frameBuffer = mutableListOf<EncodedFrame>()
    private var audioEncoder: AudioEncoder? = null
    /**
     * These volatile fields are written on decoder, encoder and mux threads and read by the
     * main-thread handler.
     */
    @Volatile
    private var lastProgress = 0
    @Volatile
    private var videoPresentationTime = 0L
    @Volatile
    private var latestDecodedTime = 0L
    @Volatile
    private var latestEncodedTime = 0L
    /**
     * Gates the 50 ms progress tick; setFinalState clears it.
     */
    private var running = false
    @Volatile
    private var cancelled = false
    private var startTime = 0L
    private var durationMs = 0L
    @Volatile
    private var finished = false
    private var nsReady = false
    private var lastWriteTime = 0L
    private var frameIndex = -1
    /**
     * Main dispatcher with a SupervisorJob, so a failing IO job launched from here does not cancel
     * the others.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())


    /**
     * Message 11 signals the end of the run. Any other message is a progress tick that re-posts
     * itself every 50 ms.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 11) {
                listeners.forEach { it?.onFinished(state) }
                // 处理结束，释放资源
                releaseNoiseSuppression()
            } else {
                // Once running is false, no new tick is posted and the chain stops.
                if (!running) return
                // 更新进度
                notifyProgress()
                sendEmptyMessageDelayed(10, 50)
            }
        }
    }

    /**
     * 初始化提取器与 Muxer
     * */
    private fun prepare(srcFilePath: String): Boolean {
        // Clears all per-run counters and timestamps, because the singleton is reused across
        // exports.
        videoPresentationTime = 0
        latestDecodedTime = 0L
        latestEncodedTime = 0L
        lastProgress = 0
        bufferedBytes = 0
        bufferedFrameCount = 0
        frameBuffer.clear()
        passThrough = true
        sampleRate = 44100
        channelCount = 1
        sourcePath = srcFilePath
        // 丢到子线程前先保证前置数据初始化过
        videoSource = VideoExtractor(srcFilePath)
        audioSource = MediaExtractorSource(srcFilePath)
        // An invalid extractor makes start4 report INIT_MUXER_FAILED.
        if ((videoSource?.isValid() == false) || (audioSource?.isValid() == false)) {
            return false
        }
        // 创建文件
        muxer = Muxer2()
        outputPath =  muxer?.createOutputPath() ?: ""
        // The run also fails when either path is empty.
        return !(sourcePath.isNullOrEmpty() || outputPath.isNullOrEmpty())
    }

    /**
     * Sends every run, success or failure, through this one exit. It records the result, deletes a
     * failed output, reports, and schedules the main-thread finish.
     */
    private fun setFinalState(state: DecoderError) {
        running = false
        this.state = state
        // Cancellation overrides whatever state was passed in.
        if (cancelled) {
            this.state = DecoderError.CANCEL_PROCESS
        } else {
            if (this.state == DecoderError.SUCCEED) {
                // 扫描导出的文件、刷新相册
                EventBus.getDefault().post(BooleanFlag())
                MediaScanHelper.scanFile(AppContext.getContext(), outputPath)
            }
        }
        // Any failed or cancelled run deletes its partial output on the IO dispatcher.
        if (this.state != DecoderError.SUCCEED && this.state != DecoderError.IDLE) {
            coroutineScope.launch(Dispatchers.IO) {
                FileUtils2.deleteFile(outputPath)
            }
        }
        // 非 IDLE 状态才上传埋点
        reportResult()
        // Message 11 delivers onFinished to listeners on the main thread and then calls
        // releaseNoiseSuppression.
        handler.sendEmptyMessage(11)// 通知结束
        finished = true
    }

    /**
     * 缓存原始数据块
     * */
    private fun bufferFrame(frame: EncodedFrame) {
        // Frames without data are neither stored nor counted.
        if (frame.buffer == null) return
        // For mono, the first 179 frames are only stored; the 180th is stored and triggers
        // processing.
        if (bufferedFrameCount < frameCountThreshold - 1) {
            frameBuffer.add(frame)
            bufferedFrameCount++
            return
        }
        frameBuffer.add(frame)
        bufferedFrameCount++
        processBufferedFrames()
    }

    /**
     * 处理缓存的原始数据
     * */
    private fun processBufferedFrames() {
        // Called both when a batch is full and from the decoder's onFinished. The guard makes a
        // flush with nothing buffered a no-op.
        if (bufferedFrameCount > 0 && frameBuffer.size > 0) {
            // A fresh zero-filled buffer of bufferSizeTh bytes is used for each batch; any part
            // left unfilled stays zero.
            pcmBuffer = ByteArray(bufferSizeTh)
            val validFrameSize = frameBuffer.size.coerceAtMost(frameCountThreshold)
            for (index in 0 until validFrameSize) {
                val src = frameBuffer[index].buffer
                if (src == null) {
                    LogUtils.logException(IllegalStateException(StringDecoder2.decode("","")))
                    continue
                }
                // Takes the first remaining() bytes of the frame's backing array.
                val pcmData = src.array().copyOf(src.remaining())
                // 保证不超出缓冲区写入 PCM 数据
                val offset = (bufferedBytes + pcmData.size - pcmBuffer.size.coerceAtLeast(0)).coerceAtLeast(0)
                System.arraycopy(pcmData, 0, pcmBuffer, bufferedBytes, pcmData.size - offset)
                bufferedBytes += (pcmData.size - offset)
            }
            // 44100 Hz audio is converted to little-endian shorts and resampled before
            // suppression; 32000 Hz audio is used as is.
            val pcmProcessedData = if (sampleRate == 44100) {
                // 重采样 16 位 至 32 kHz
                val inputShorts = ShortArray(pcmBuffer.size shr 1)
                ByteBuffer.wrap(pcmBuffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(inputShorts)
                // The whole buffer is resampled, including any zero tail.
                val resampled32Khz = WebRtcUtils.webRtcResamplePCM(inputShorts, pcmBuffer.size shr 1)
                // On a partial final batch, only the resampled share of the real data is kept. For
                // example, 200000 bytes gives 100000 shorts × 0.72727275 = 72727 shorts.
                if (bufferedBytes < pcmBuffer.size) {
                    // 获取有效的 PCM 数据
                    val arraySize = (((bufferedBytes / 2) * getResampleRatio()).toInt()).coerceAtMost(resampled32Khz.size)
                    var resampleArray = ShortArray(arraySize)
                    try {
                        System.arraycopy(resampled32Khz, 0, resampleArray, 0, arraySize)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        resampleArray = resampled32Khz
                    }
                    AudioMixer.shortsToBytes(resampleArray)
                } else {
                    AudioMixer.shortsToBytes(resampled32Khz)
                }
            } else {
                pcmBuffer
            }
            // Noise suppression works on 16-bit little-endian samples at 32 kHz.
            val denoiseInput = ShortArray(pcmProcessedData.size shr 1)
            ByteBuffer.wrap(pcmProcessedData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(denoiseInput)
            val pcmDenoisedData = AudioMixer.shortsToBytes(
                WebRtcUtils.webRtcNsProcess32k(pcmProcessedData.size shr 1, denoiseInput)
            )
            val totalSize = pcmDenoisedData.size
            var offset = 0
            val splitSize = chunkSize
            // Number of frames that receive denoised chunks: 180 × 0.72727275 gives 130 for mono
            // and 60 gives 43 for stereo at 44100 Hz. At 32000 Hz the ratio is 1, so every frame
            // is refilled; remaining frames are cleared without being submitted.
            val validDenoiseFrameSize = (validFrameSize * getResampleRatio()).toInt()
            for (index in 0 until validDenoiseFrameSize) {
                val frame = frameBuffer[index]
                // The last chunk may be shorter than chunkSize when the denoised data runs out.
                val thisChunk = splitSize.coerceAtMost(totalSize - offset)
                val currChunk = ByteArray(thisChunk)
                System.arraycopy(pcmDenoisedData, offset, currChunk, 0, currChunk.size)
                // The frame keeps its original info, such as its timestamp, but now carries the
                // denoised bytes, and its size is updated to match.
                frame.buffer = ByteBuffer.wrap(currChunk)
                frame.info.size = thisChunk
                offset += thisChunk
                audioEncoder?.submitFrame(frame)
            }
            bufferedFrameCount = 0
            bufferedBytes = 0
            frameBuffer.clear()
        }
    }

    /**
     * Maps failure states to one of three report messages: WebRTC not ready, an audio track or
     * codec problem, or anything else.
     */
    private fun getErrorMessage(result: DecoderError): String {
        var message: String
        when (result) {
            DecoderError.WEBRTC_NOT_PREPARED -> {
                message = StringDecoder2.decode("","")
            }
            DecoderError.AUDIO_TRACK_LOST, DecoderError.PARSE_AUDIO_TRACK_FAILED,
            DecoderError.CONFIG_AUDIO_CODEC_FAILED, DecoderError.UNSUPPORTED_AUDIO_FORMAT -> {
                message = StringDecoder2.decode("","")
            }
            else -> {
                message = StringDecoder2.decode("","")
            }
        }
        return message
    }

    /**
     * Sends one analytics event per finished run; IDLE runs are not reported.
     */
    private fun reportResult() {
        if (state == DecoderError.IDLE) return
        val builder = EventBundleBuilder.create()
        // The duration is included only when the metadata read in start4 succeeded.
        if (durationMs > 0) {
            builder.putLong(StringDecoder2.decode("",""), durationMs)
        }
        when (state) {
            DecoderError.SUCCEED -> {
                builder.putNonEmptyString(StringDecoder2.decode("",""), StringDecoder2.decode("",""))
                // The elapsed time is measured from start4.
                builder.putMinLong(StringDecoder2.decode("",""), SystemClock.elapsedRealtime() - startTime)
            }
            DecoderError.CANCEL_PROCESS -> {
                builder.putNonEmptyString(StringDecoder2.decode("",""), StringDecoder2.decode("",""))
            }
            else -> {
                builder.putNonEmptyString(StringDecoder2.decode("",""), StringDecoder2.decode("",""))
                builder.putNonEmptyString(StringDecoder2.decode("",""), getErrorMessage(state))
            }
        }
        builder.send(StringDecoder2.decode("",""))
    }

    /**
     * Scales frame and sample counts from 44100 Hz input to the resampled size; every other rate
     * keeps a ratio of 1.
     */
    private fun getResampleRatio() = if (sampleRate == 44100) 0.72727275f else 1f

    private fun launchMuxThread() {
        Thread { runMuxLoop(this) }.start()
    }

    /**
     * Video counts for up to 50 points, and audio decoding and encoding for up to 25 each. For
     * example, video half done (25), audio fully decoded (25) and half encoded (12) gives 62. A
     * missing duration contributes a flat 1.
     */
    private fun notifyProgress() {
        val videoDuration = videoSource?.getDurationUs() ?: 0L
        var audioDuration = audioSource?.getDurationUs() ?: 0L
        var totalProgress = 0
        totalProgress += if (videoDuration <= 0) {
            1
        } else {
            val currentProg = videoPresentationTime * 1f / videoDuration * 50
            min(50, currentProg.toInt())
        }
        totalProgress += if (audioDuration <= 0) {
            1
        } else {
            val decoderProg = latestDecodedTime * 1f / audioDuration * 25
            val encoderProg = latestEncodedTime * 1f / audioDuration * 25
            min(decoderProg.toInt(), 25) + min(encoderProg.toInt(), 25)
        }
        // Listeners are notified only on change, or repeatedly while progress is still 0.
        if (lastProgress != totalProgress || totalProgress == 0) {
            lastProgress = totalProgress
            listeners.forEach { it?.onProgress(totalProgress) }
        }
    }

    /**
     * onStart fires after the pre-flight checks in start4, onProgress comes from the main-thread
     * handler, and onFinished comes from message 11.
     */
    interface ProgressListener {
        fun onStart()
        fun onProgress(progress: Int)
        fun onFinished(result: DecoderError)
    }

    private val listeners = LinkedList<ProgressListener?>()

    /**
     * Null and duplicate listeners are ignored.
     */
    fun addListener(listener: ProgressListener?) {
        listener ?: return
        if (listeners.contains(listener)) return
        listeners.add(listener)
        // 处理中时立即回调当前进度
        if (running && lastProgress > 0) {
            listener.onProgress(lastProgress)
        }
    }

    /**
     * Asks the muxer, decoder and encoder to stop. The cancelled flag also ends the mux loop and
     * makes setFinalState report CANCEL_PROCESS.
     */
    fun cancel() {
        muxer?.setCancelled(true)
        if (decoder is VideoDecoder2) {
            (decoder as VideoDecoder2).setStopRequested(true)
        }
        audioEncoder?.setCancelled(true)
        cancelled = true
    }

    fun isProcessing() = running && !cancelled

    fun clearListeners() {
        listeners.clear()
    }

    fun removeListener(listener: ProgressListener?) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    /**
     * True when the free space left after a copy of the file would be 70 MiB or less. For example,
     * a 500 MB file with 560 MB free leaves 60 MB, so it returns true.
     */
    fun isFileTooLarge(srcFilePath: String): Boolean {
        val fileSize = File(srcFilePath).length() * 1f
        val availableBytes = FileUtils7.availableBytes()
        return (availableBytes - fileSize) <= 70 * 1024 * 1024f
    }

    /**
     * Starts an export. It runs checks in order — prepare, free space, muxer readiness, both track
     * formats and WebRTC readiness — and each failure goes straight to setFinalState. It then
     * starts the decoder and encoder threads and the progress timer.
     */
    fun start4(srcFilePath: String, stateListener: ProgressListener?) {
        // 回调监听
        if (stateListener != null) {
            addListener(stateListener)
        }
        // 重置终止与取消
        finished = false
        cancelled = false
        running = true
        // The run counts as successful unless a later step or the decoder's onError replaces this
        // value.
        state = DecoderError.SUCCEED
        startTime = SystemClock.elapsedRealtime()
        // The duration in milliseconds is used only for reporting; any failure to read it gives 0.
        durationMs = try {
            val mediaMetadataRetriever = MediaMetadataRetriever()
            mediaMetadataRetriever.setDataSource(srcFilePath)
            val inputTime = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            mediaMetadataRetriever.release()
            inputTime
        } catch (ex: Throwable) {
            0L
        }
        EventBundleBuilder.create()
            .putNonEmptyString(StringDecoder2.decode("",""), StringDecoder2.decode("",""))
            .putLong(StringDecoder2.decode("",""), 2 * 60 * 1000L)
            .send(StringDecoder2.decode("",""))
        // 准备数据
        if (!prepare(srcFilePath)) {
            setFinalState(DecoderError.INIT_MUXER_FAILED)
            return
        }
        // This check runs after prepare, so a failure here also deletes the output path that
        // prepare created.
        if (isFileTooLarge(srcFilePath)) {
            setFinalState(DecoderError.FILE_SIZE_TOO_LARGE)
            return
        }
        // onStart is sent only after preparation and the space check pass.
        listeners.forEach { it?.onStart() }
        if (muxer?.isReady() == false) {
            setFinalState(DecoderError.INIT_MUXER_FAILED)
            return
        }
        val videoFormat = videoSource?.getTrackFormat()
        if (videoFormat == null) {
            setFinalState(DecoderError.VIDEO_TRACK_LOST)
            return
        }
        val audioFormat = audioSource?.getTrackFormat()
        if (audioFormat == null) {
            setFinalState(DecoderError.AUDIO_TRACK_LOST)
            return
        }
        nsReady = WebRtcUtils.isPrepared()
        if (!nsReady) {
            // 初始化失败解码
            setFinalState(DecoderError.WEBRTC_NOT_PREPARED)
            return
        }
        // Sets chunkSize and the batch threshold for the whole run.
        channelCount = audioFormat.getInteger(StringDecoder2.decode("",""))
        muxer?.addVideoTrack(videoFormat)
        muxer?.addListener(this)
        // The non-null assertion holds because prepare succeeded and set the muxer.
        audioEncoder = AudioEncoder(muxer!!, channelCount)
        audioEncoder?.apply {
            if (!isStarted) {
                setFinalState(DecoderError.CONFIG_AUDIO_CODEC_FAILED)
                // Leaves start4 entirely, before any decoder is created.
                return@start4
            }
            setListener(object : EncoderListener {
                override fun onEncoderReady(encoder: AbstractMediaEncoder) {
                }

                // Video is copied only after all audio has been encoded.
                override fun onEncoderFinished() {
                    launchMuxThread()
                }

                /**
                 * 进度变化回调
                 * */
                override fun onEncoderProgress(encoderTime: Long) {
                    if (latestEncodedTime < encoderTime) {
                        latestEncodedTime = encoderTime
                    }
                }
            })
        }
        // The decoder reports readiness, decoded frames, completion and errors through this
        // listener, on the thread started below.
        decoder = VideoDecoder2(srcFilePath, audioSource).apply {
            setListener(object : DecoderListener {
                // 准备就绪开始解码
                override fun onReady(decodeJob: BaseDecoder) {
                    if (decoder is VideoDecoder2) {
                        sampleRate = (decoder as VideoDecoder2).getSampleRate()
                        // Rates other than 44100 and 32000 bypass suppression, and their frames go
                        // straight to the encoder.
                        passThrough = sampleRate != 44100 && sampleRate != 32000
                    }
                    // Both are set up for 32 kHz because suppression always runs on 32 kHz data.
                    WebRtcUtils.webRtcAgcInit(0, 255, 32000L)
                    WebRtcUtils.webRtcNsInit(32000, noiseSuppressionLevel)
                }

                override fun onStarted(decodeJob: BaseDecoder) {
                }

                // 这里获取已经解码的帧数据
                override fun onFrameDecoded(decodeJob: BaseDecoder, frame: EncodedFrame) {
                    // Kept monotonic for the decoding share of progress.
                    latestDecodedTime = max(latestDecodedTime, frame.info.presentationTimeUs)
                    // 支持的采样率写入 PCM 缓冲区降噪
                    if (!passThrough) {
                        bufferFrame(frame)
                    } else {
                        audioEncoder?.submitFrame(frame)
                    }
                }

                override fun onStopped(decodeJob: BaseDecoder) {
                }
                // 音频所有解码完成回调
                override fun onFinished(decodeJob: BaseDecoder) {
                    // Flushes a partial batch before end of stream so the tail audio is not lost.
                    processBufferedFrames()
                    audioEncoder?.signalEndOfStream()
                }

                override fun onReleased(decodeJob: BaseDecoder) {
                }

                override fun onError(decodeJob: BaseDecoder, errorResult: DecoderError) {
                    // The error is recorded and the stream is still ended, so the encoder
                    // finishes, video gets copied and the error is reported through
                    // onMuxerFinished.
                    state = errorResult
                    audioEncoder?.signalEndOfStream()
                }
            })
        }
        // The decoder and encoder run on their own threads; the video copy gets a third one later.
        Thread(decoder).start()
        Thread(audioEncoder).start()
        // 开始更新进度
        handler.sendEmptyMessageDelayed(10, 50)
    }

    // 监听整个 Muxer
    override fun onMuxerFinished() {
        // Passes on the state built up during the run: the SUCCEED default or a recorded decoder
        // error.
        setFinalState(state)
        decoder?.stop()
        decoder = null
    }

    /**
     * Runs on the IO dispatcher, after listeners have already received onFinished.
     */
    fun releaseNoiseSuppression() {
        coroutineScope.launch(Dispatchers.IO) {
            videoSource?.stop()
            audioSource?.stop()
            clearListeners()
            muxer?.finish()
            muxer?.release()
            muxer = null
            // Drops any pending progress ticks or finish messages.
            handler.removeCallbacksAndMessages(null)
        }
    }
}
