package unnamed

/** What a user of [VideoDecoder2] hears of its run. */
interface DecoderListener {
    fun onReady(decodeJob: BaseDecoder)
    fun onStarted(decodeJob: BaseDecoder)
    fun onFrameDecoded(decodeJob: BaseDecoder, frame: EncodedFrame)
    fun onStopped(decodeJob: BaseDecoder)
    fun onFinished(decodeJob: BaseDecoder)
    fun onReleased(decodeJob: BaseDecoder)
    fun onError(decodeJob: BaseDecoder, errorResult: DecoderError)
}
