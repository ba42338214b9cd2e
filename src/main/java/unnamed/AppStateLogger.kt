package unnamed

/** Logs what the app was doing when it went to the background. */
class AppStateLogger private constructor() {
    fun log(state: String) {
        LogUtils.logTagged(StringDecoder2.decode("", ""), state)
    }

    companion object {
        @JvmStatic
        val instance: AppStateLogger by lazy { AppStateLogger() }
    }
}
