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

    /** Whether the floating button is on (it is off while the settings say it is hidden). */
    val getFloatingOn: Boolean
        get() = !RecorderSettings.getInstance().isUsingFrontCamera()
}
