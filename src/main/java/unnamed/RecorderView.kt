package unnamed

import android.app.Activity

/**
 * Screen contract for recorder settings; show methods toggle an item's visibility, set methods
 * change its state or text.
 */
interface RecorderView : BaseView {
    fun getHostActivity(): Activity

    fun setFloatingBallOpen(isOpen: Boolean)

    fun showCountdownItem(isShow: Boolean)

    fun showAudioSourceItem(isShow: Boolean)

    fun setResolutionText(str: String)

    fun setCountdownOpen(isOpen: Boolean)

    fun setBitrateText(str: String)

    fun setFrameRateText(str: String)

    fun setSavePathText(str: CharSequence)

    fun setAudioSourceText(str: String)

    fun showCameraItem(isShow: Boolean)

    fun setCameraOpen(isOpen: Boolean)

    fun setShakeToStopOpen(isOpen: Boolean)

    /**
     * Takes a resource id, unlike the other text setters, which take strings.
     */
    fun setOrientationTextRes(resInt: Int)

    fun showWatermarkItem(isShow: Boolean)

    fun showShakeItem(isShow: Boolean)

    fun requestPermissionForEntry(entry: Int, permission: String, spKey: String): Boolean

    fun setServerAddress(address: String)

    fun showTouchItem(isShow: Boolean)

    fun setAudioEnabled(enable: Boolean)

    fun showFloatingBallItem(isShow: Boolean)

    fun setOrientationIndex(orientationIndex: Int)

    fun setVersionText(str: CharSequence)

    fun setCameraEnabled(enable: Boolean)

    fun setRecordType(type: Int)

    fun showNotificationItem(isShow: Boolean)

    fun setTouchOpen(isOpen: Boolean)

    fun setNotificationOpen(isOpen: Boolean)

    fun setWatermarkOpen(isOpen: Boolean)
}
