package unnamed

/** Whether the user has chosen settings of their own (a stored flag). */
object SettingsHolder {
    @JvmStatic
    fun isSet(): Boolean = PrefsHelper2.getBoolean2(StringDecoder2.decode("", ""), false)
}
