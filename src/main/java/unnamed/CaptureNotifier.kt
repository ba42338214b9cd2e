package unnamed

import android.content.Intent

/**
 * Hands commands to the bound record service. Between prepare() and commit() they are held back and then
 * handed on together, so a command sent while the service is being started reaches it after the start.
 */
class CaptureNotifier private constructor() {
    private val held = ArrayList<Intent>()
    private var holding = false

    fun prepare() {
        synchronized(held) { holding = true }
    }

    fun commit() {
        val out: List<Intent>
        synchronized(held) {
            holding = false
            out = ArrayList(held)
            held.clear()
        }
        out.forEach { deliver(it) }
    }

    fun notify(action: String, errorCode: Int, pushAddress: String) {
        val intent = Intent(action).putExtra(StringDecoder2.decode("", ""), errorCode)
        synchronized(held) {
            if (holding) {
                held.add(intent)
                return
            }
        }
        deliver(intent)
    }

    private fun deliver(intent: Intent) {
        RecordServiceManager.boundService?.handleCommand(intent)
    }

    companion object {
        val instance: CaptureNotifier by lazy { CaptureNotifier() }
    }
}
