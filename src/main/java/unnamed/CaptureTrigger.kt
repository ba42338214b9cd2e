/*
 * Listens for shakes while started and sends one command to the record service per shake; stop
 * drops the listener.
 */
package unnamed

import com.milelia.screenrecorder.home.service.RecordService

/**
 * Takes a screenshot when the device is shaken, while it is started.
 */
class CaptureTrigger private constructor() {
    private var started = false

    fun start() {
        // The started flag makes a second start or stop do nothing.
        if (started) return
        started = true
        ShakeSettings.getInstance().setState(true, ShakeDetector.OnShakeListener {
            RecordService.sendCommand(AppContext.get(), StringDecoder2.decode("", ""))
        })
    }

    fun stop() {
        if (!started) return
        started = false
        ShakeSettings.getInstance().setState(false, null)
    }

    companion object {
        val instance: CaptureTrigger by lazy { CaptureTrigger() }
    }
}
