package unnamed

/** Whether the app is starting cold (not opened again from a reminder notification). */
object LaunchState {
    var coldStart: Boolean = true
}
