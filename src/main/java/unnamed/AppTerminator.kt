package unnamed

import com.milelia.screenrecorder.home.service.CameraService
import com.milelia.screenrecorder.home.service.RecordService

/**
 * Ends the app from the notification: closes its screens and stops its services.
 */
class AppTerminator private constructor() {

    fun exit() {
        val context = AppContext.get()
        RecorderSettings.getInstance().setExiting(true)
        ActivityStackManager.getInstance().finishOtherActivities(null)
        CameraService.stopCameraService(context)
        RecordService.stop(context)
    }

    companion object {
        val instance: AppTerminator by lazy { AppTerminator() }
    }
}
