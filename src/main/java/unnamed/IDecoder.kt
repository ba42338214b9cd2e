package unnamed

/** A decoder that runs on its own thread until its input ends or it is stopped. */
interface IDecoder : Runnable {
    fun setStateListener(l: IDecoderStateListener?)
    fun stop()
}
