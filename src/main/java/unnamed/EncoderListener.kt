package unnamed

/** Told by an [AbstractMediaEncoder] when its output format is known, of each written frame and of its end. */
interface EncoderListener {
    fun onEncoderReady(encoder: AbstractMediaEncoder)
    fun onEncoderFinished()
    fun onEncoderProgress(encoderTime: Long)
}
