/*
 * Declares what a screen implementing this interface must offer: open or closed switches for
 * audio, camera, floating and screenshot, progress and status text, handlers for the switch update
 * events, a reset, and an Activity as its context.
 */
package unnamed

import android.app.Activity

interface PlayerControls : BaseView {
    fun setAudioOpen(isOpen: Boolean)

    fun setCameraOpen(isOpen: Boolean)

    fun setFloatingOpen(isOpen: Boolean)

    fun setProgress(progress: Float)

    fun setScreenShotOpen(isOpen: Boolean)

    fun setStatusText(text: String)

    fun onUpdateBrushSwitch(event: ScreenRecordEvent)

    fun onUpdateCameraSwitch(event: FlagHolder)

    fun onUpdateFloatingState(event: AudioEvent)

    fun onUpdateScreenShotSwitch(event: MicrophoneEvent)

    fun onReset()

    override fun getContext(): Activity
}
