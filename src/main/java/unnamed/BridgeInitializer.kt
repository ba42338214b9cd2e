package unnamed

import android.content.Context

/** Tells the Dart analytics side how the host app reports: by custom events or not. */
object BridgeInitializer {
    fun init(context: Context, bridge: AnalyticsBridge?, isByCustomEvent: Boolean) {
        bridge?.send(StringDecoder2.decode("", ""), isByCustomEvent.toString())
    }
}
