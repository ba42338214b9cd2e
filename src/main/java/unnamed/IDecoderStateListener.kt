package unnamed

/** The steps of a [BaseDecoder] run, as the decoder reports them. */
interface IDecoderStateListener {
    fun decoderPrepare(decoder: BaseDecoder)
    fun decoderReady(decoder: BaseDecoder)
    fun decoderRunning(decoder: BaseDecoder)
    fun decodeOneFrame(decoder: BaseDecoder, frame: EncodedFrame)
    fun decodeFinish(decoder: BaseDecoder)
    fun decodeStop(decoder: BaseDecoder)
    fun decoderError2(decoder: BaseDecoder, error: DecoderError)
}
