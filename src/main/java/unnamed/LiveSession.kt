package unnamed

/**
 * The live-stream side of a recording in live mode. No stream server is set up, so it never connects.
 */
class LiveSession private constructor() {
    private var connectedTime = 0L

    /** A new recording starts unconnected. */
    fun onRecordingStarted() {
        connectedTime = 0L
    }

    fun getConnectedTime(): Long = connectedTime

    companion object {
        val instance: LiveSession by lazy { LiveSession() }
    }
}
