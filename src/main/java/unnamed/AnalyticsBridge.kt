/*
 * Sends messages and app-open ad events from the host app to the Dart side, opening one message
 * channel per call and sending the call's arguments as a list. Each callback runs when the Dart
 * side replies to its message.
 */
package unnamed

import io.flutter.plugin.common.BinaryMessenger

/** Calls from the host app to the Dart analytics side: messages and app-open ad events. */
class AnalyticsBridge(private val messenger: BinaryMessenger) {
    /**
     * Built on first use and shared by every channel this bridge opens.
     */
    private val codec by lazy { StandardCodecHelper() }

    private fun call(name: String, args: List<Any?>, callback: () -> Unit) {
        MessageChannel(messenger, name, codec).send(args) { callback() }
    }

    fun send(type: String, message: String) {
        call(StringDecoder2.decode("", ""), listOf(type, message)) {}
    }

    fun onAdLoadResult(adUnitId: String, loaded: Boolean, callback: () -> Unit) {
        call(StringDecoder2.decode("", ""), listOf(adUnitId, loaded), callback)
    }

    fun onAdShown(adUnitId: String, shown: Boolean, callback: () -> Unit) {
        call(StringDecoder2.decode("", ""), listOf(adUnitId, shown), callback)
    }

    fun onAdDismissed(adUnitId: String, callback: () -> Unit) {
        call(StringDecoder2.decode("", ""), listOf(adUnitId), callback)
    }
}
