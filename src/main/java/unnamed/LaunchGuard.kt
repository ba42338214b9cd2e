package unnamed

/** Whether an app-open ad may cover the next screen opened (off when a reminder opens it). */
object LaunchGuard {
    var enabled: Boolean = true
}
