/*
 * Connects a Flutter engine running a Dart entrypoint to Firebase Analytics and to host-supplied
 * callbacks. init must run first: it stores the application and callback, starts the Dart
 * entrypoint with the caller's args plus a DeviceInfo launch argument, creates the AnalyticsBridge
 * and registers AnalyticsChannelHandler and the other APIs on the engine's executor. Dart then
 * calls the handler to query values, log events, store properties, preload and show or dismiss
 * dialogs, while native code pushes strings back through dispatchMessage. The singleton's maps are
 * shared mutable state with no synchronization, and handler methods that need the application or
 * callback return early or fall back to defaults until init has run.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import org.json.JSONObject

object AnalyticsPlugin {
    /**
     * Null until init, and registerChannels does nothing while it is null.
     */
    private var flutterEngine: FlutterEngine? = null

    /**
     * Created in init, and until then dispatchMessage drops every message.
     */
    var bridge: AnalyticsBridge? = null
        private set
    private var callback: AnalyticsCallback? = null

    private var application: Application? = null

    /**
     * Fallback used by lookup whenever the callback is absent or answers null or empty.
     */
    private val defaultValue = StringDecoder2.decode("", "")
    /**
     * Local record of properties written through setUserProperty or storeProperty; isFlagSet and
     * the guard in setUserProperty read only this map, not Firebase.
     */
    private val userProperties = mutableMapOf<String, String>()
    private val dialogHandlers = mutableMapOf<String, DialogHandler>()

    /**
     * Never returns null, because a missing callback or a null or empty answer yields
     * defaultValue.
     */
    private fun lookup(key: String): String {
        return callback?.getValue(application, key)?.takeIf { it.isNotEmpty() } ?: defaultValue
    }

    /**
     * False when the decoded key was never stored, since the map lookup then gives null.
     */
    fun isFlagSet(): Boolean {
        return userProperties.get(StringDecoder2.decode("", "")) == StringDecoder2.decode("", "")
    }

    fun isCallbackEnabled(): Boolean {
        return callback?.isEnabled() == true
    }

    // Stores the string entries of the payload as user properties when its flag key is set.
    private fun applyJsonProperties(context: Context, json: JSONObject): Boolean {
        // The returned flag tells trackEvent to treat the payload as properties only and skip
        // logging; any JSON error returns false.
        try {
            val flagKey = StringDecoder2.decode("", "")
            // optBoolean gives false when the key is absent or not boolean-like, so such a payload
            // stores nothing and returns false.
            val flag = json.optBoolean(flagKey)
            if (flag) {
                for (key in json.keys()) {
                    if (key != flagKey) {
                        val value = json.opt(key)
                        // Only string values are copied; numbers, booleans, nested objects and
                        // JSON nulls are skipped.
                        if (value != null && value is String) {
                            setUserProperty(context, key, value)
                            if (callback?.isEnabled() != true) {
                                StringDecoder2.decode("", "")
                                key + "=" + value
                            }
                        }
                    }
                }
            }
            return flag
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }


    fun setUserProperty(context: Context, key: String, value: String) {
        try {
            val flagKey = StringDecoder2.decode("", "")
            // Once the flag key holds that decoded value, later writes to that key are ignored,
            // while other keys still update.
            if (key == flagKey && userProperties.containsKey(flagKey) && userProperties.get(flagKey) == StringDecoder2.decode("", "")) {
                return
            }

            // The local map is written before the Firebase call, so it keeps the value even if
            // Firebase throws.
            userProperties[key] = value
            FirebaseAnalytics.getInstance(context).setUserProperty(key,value)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Order matters: callback and bridge are assigned only after executeDartEntrypoint, and
     * channels are registered last. Calling init again builds a second engine and replaces every
     * stored reference.
     */
    fun init(context: Application, isByCustomEvent: Boolean, args: List<String>, callback: AnalyticsCallback) {
        application = context
        val engine = FlutterEngine(context)
        val bundlePath = FlutterInjector.instance().flutterLoader().findAppBundlePath()
        val entrypointName = StringDecoder2.decode("", "")
        val entrypoint = DartExecutor.DartEntrypoint(bundlePath, entrypointName)
        StoreTypeProvider.init(context)
        // If this listener fires before bridge is set below, dispatchMessage drops the device id.
        DeviceInfo.setDeviceIdListener { sendDeviceInfo() }
        val executor = engine.f()
        val entrypointArgs = args.toMutableList()
        // Appended after the caller's args, so it is always the last argument Dart receives.
        entrypointArgs.add(DeviceInfo.launchArgument(context))
        executor.executeDartEntrypoint(entrypoint, entrypointArgs)
        flutterEngine = engine
        this.callback = callback
        bridge = AnalyticsBridge(engine.f())
        BridgeInitializer.init(context, bridge, isByCustomEvent)
        ListenerRegistry.register(NoOpCallback())
        registerChannels()
    }

    fun dispatchMessage(type: String, string: String) {
        bridge?.send(type, string)
    }

    class NoOpCallback internal constructor() : AnalyticsListener

    private fun sendDeviceInfo() {
        val userAgent = DeviceInfo.deviceId()
        dispatchMessage(StringDecoder2.decode("", ""), userAgent)
    }

    private fun getDartExecutor(): DartExecutor? {
        return flutterEngine?.f()
    }

    private fun registerChannels() {
        val executor = getDartExecutor()
        if (executor != null) {
            AnalyticsChannel.register(executor, AnalyticsChannelHandler)
            FragmentApi.setUp(executor)
            EventApi.register(executor)
        }
    }

    private object AnalyticsChannelHandler : AnalyticsChannel {
        /**
         * A decoded type returns a joined status list, another returns the device id, and a type
         * containing the separator is split and each part looked up. For example "a" + separator +
         * "b" returns lookup(a), the join string, then lookup(b). Any exception yields "".
         */
        override fun queryValue(type: String): String {
            try {
                if (type == StringDecoder2.decode("", "")) {
                    val values = mutableListOf<String>()
                    val app = application
                    // Without an application the list stays empty and the joined result is an
                    // empty string, otherwise it has ten entries in this fixed order.
                    if (app != null) {
                        // With no callback a decoded placeholder replaces "true" or "false".
                        values.add(callback?.isEnabled()?.toString() ?: StringDecoder2.decode("", ""))
                        values.add(DeviceInfo.statusCode().toString())
                        values.add(DeviceInfo.appState(app).toString())
                        values.add(StringDecoder2.decode("", ""))
                        values.add(DeviceInfo.appInfo(app))
                        values.add(StoreTypeProvider.storeType().toString())
                        values.add(DeviceInfo.packageInfo(app).ifEmpty { StringDecoder2.decode("", "") })
                        values.add(DeviceInfo.resolveInfo(app, callback?.getValue(application, StringDecoder2.decode("", ""))).ifEmpty { StringDecoder2.decode("", "") })
                        values.add(if (StoreTypeProvider.storeId().isNotEmpty()) StringDecoder2.decode("", "") else StringDecoder2.decode("", ""))
                        values.add(if (SettingsHolder.isSet()) StringDecoder2.decode("", "") else StringDecoder2.decode("", ""))
                    }
                    return values.joinToString(separator = StringDecoder2.decode("", ""))
                }

                if (type == StringDecoder2.decode("", "")) {
                    return DeviceInfo.deviceId()
                }

                return if (type.contains(StringDecoder2.decode("", ""))) {
                    type.split(StringDecoder2.decode("", "")).joinToString(StringDecoder2.decode("", "")) { part -> lookup(part) }
                } else {
                    lookup(type)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        }

        /**
         * Nothing is logged without a string event name. A payload with the name key set to "buy",
         * "price": 9.99 and "qty": 2 logs "buy" with a double and an int parameter.
         */
        override fun trackEvent(event: String) {
            try {
                val context = application ?: return
                val json = JSONObject(event)
                if (applyJsonProperties(context, json)) {
                    return
                }
                var eventName: String = ""
                val params = Bundle()
                json.keys().forEach { key ->
                    val value = json.opt(key) ?: return@forEach
                    if (key == StringDecoder2.decode("", "") && value is String) {
                        eventName = value
                    } else if (value is String) {
                        params.putString(key, value)
                    } else if (value is Int) {
                        params.putInt(key, value)
                    } else if (value is Long) {
                        params.putLong(key, value as Long)
                    } else if (value is Double) {
                        params.putDouble(key, value as Double)
                    } else if (value is Boolean) {
                        params.putBoolean(key, value as Boolean)
                    }
                }

                if (eventName.isNotEmpty()) {
                    FirebaseAnalytics.getInstance(context).logEvent(eventName, params)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun isAvailable(type: String): Boolean {
            // False before init or when no callback is set.
            val context = application?.applicationContext ?: return false
            return callback?.isAvailable(context, type) == true
        }

        override fun storeProperty(key: String, value: String) {
            // Updates only the local map, skipping Firebase and the flag guard in setUserProperty.
            userProperties[key] = value
        }

        override fun updateDialog(type: String, showType: String) {
            // Unknown types are ignored; an empty showType dismisses instead of showing.
            if (dialogHandlers.containsKey(type)) {
                val dialogHandler = dialogHandlers[type]
                if (dialogHandler != null) {
                    if (showType.isNotEmpty()) {
                        dialogHandler.show(showType)
                    } else {
                        dialogHandler.dismiss()
                    }
                }
            }
        }

        override fun preload(type: String) {
            // Forwarded only after init has stored the application.
            val app = application
            if (app != null) {
                callback?.preload(app, type)
            }
        }
    }
}
