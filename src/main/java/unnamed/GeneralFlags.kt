package unnamed

/** Process-wide flags of the recorder. */
object GeneralFlags {
    /** The app is busy with a recording start; the launcher then opens the splash. */
    @JvmField
    var busyFlag: Boolean = false

    /** Encode for low latency. */
    @JvmField
    var lowLatency: Boolean = false

    /** The floating button's layout changed and its position must be saved. */
    @JvmField
    var layoutChanged: Boolean = false

    /**
     * Whether the floating button is on, as the main screen's switch shows it (MainActPresenter.refreshSwitches):
     * the overlay permission is given, the button was not turned off, and no recording hides it. The two
     * switches read this just before they flip it; the on path clears the "off" mark (setUsingFrontCamera(false)),
     * while the off path's command to RecordService has a hidden action, so a read that finds the button on marks it off.
     */
    val getFloatingOn: Boolean
        get() {
            val settings = RecorderSettings.getInstance()
            val on = CapturePermission.instance().check(AppContext.get()) && !settings.isUsingFrontCamera() &&
                !(settings.getConfig().isActive() && RecordingState.getInstance().checkSupportsDirect())
            if (on) settings.setUsingFrontCamera(true)
            return on
        }
}
