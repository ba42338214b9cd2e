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

    /* What SettingsPresenter sets besides the items above. */

    /** The banner of missing permissions, and its rows: storage, floating window, notifications, start in background. */
    fun setFloatingVisible(isShow: Boolean)

    fun setProgressVisible(isShow: Boolean)

    fun setControlsVisible(isShow: Boolean)

    fun setBannerVisible(isShow: Boolean)

    fun setCountdownVisible(isShow: Boolean)

    /** The audio source's icon. */
    fun setIconRes(resId: Int)

    /** The switches: brush, camera, screenshot button, floating button while recording, preview, long recording, microphone. */
    fun setSoundOpen(isOpen: Boolean)

    fun setPanelOpen(isOpen: Boolean)

    fun setRecordingOpen(isOpen: Boolean)

    fun setMenuOpen(isOpen: Boolean)

    fun setPreviewOpen(isOpen: Boolean)

    fun setOpen(isOpen: Boolean)

    fun setDrawerOpen(isOpen: Boolean)

    /** The frame-rate item's value, and whether it can be changed. */
    fun setTitle(str: String)

    fun setClickable(enable: Boolean)

    /** The language item's value. */
    fun setSubtitle(str: String)

    /** The "save to SD card" switch and the storage in use (100 internal, 200 SD card). */
    fun setStorageSwitchEnabled(enable: Boolean)

    fun setStorageSwitchVisible(isShow: Boolean)

    fun setStorageType(type: Int)

    /** The recording time left, and the free space line. */
    fun setMessage(str: String)

    fun setCaption(str: CharSequence)

    /** The "go pro" bar (hidden once purchased). */
    fun setToolbarVisible(isShow: Boolean)

    /** The battery optimisation hint. */
    fun setTitleVisible(isShow: Boolean)
}
