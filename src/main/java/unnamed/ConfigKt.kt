/*
 * Top-level wrappers that pass configuration reads straight to NativeConfig or ConfigValues,
 * forwarding keys, defaults and bounds unchanged.
 */
package unnamed

fun getDefaultInt(): Int = NativeConfig.defaultInt()

/**
 * min and max are passed on as given; how they limit the result is decided inside ConfigValues.
 */
fun getIntValue(value: String, default: Int, min: Int, max: Int): Int {
    return ConfigValues.intValue(value, default, min, max)
}

fun getLongValue(value: String, default: Long, min: Long, max: Long): Long {
    return ConfigValues.longValue(value, default, min, max)
}

fun getStringValue(key: String): String {
    return NativeConfig.stringValue(key)
}

fun getStringValueOrDefault(s: String, d: String): String {
    return ConfigValues.stringValue(s, d)
}

fun getBooleanValue(s: String, d: Boolean): Boolean {
    return ConfigValues.booleanValue(s, d)
}
