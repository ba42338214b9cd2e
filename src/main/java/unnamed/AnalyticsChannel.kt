/*
 * Declares the calls the Dart side makes on the host app; register() wires each one to its own
 * message channel on the given messenger. Each handler reads positional arguments from the
 * incoming list and replies with the result wrapped by CollectionsHelper.listOfSingle, or, if the
 * call throws, with ErrorUtils2.toErrorList of the exception.
 */
package unnamed

import io.flutter.plugin.common.BinaryMessenger

/** Calls the Dart analytics side makes on the host app. */
interface AnalyticsChannel {
    fun queryValue(type: String): String

    fun trackEvent(event: String)

    fun isAvailable(type: String): Boolean

    fun storeProperty(key: String, value: String)

    fun updateDialog(type: String, showType: String)

    fun preload(type: String)

    companion object {
        private val codec by lazy { StandardCodecHelper() }

        /** Sets up one channel per call on [messenger], each forwarding to [api]. */
        fun register(messenger: BinaryMessenger, api: AnalyticsChannel) {
            // Arguments are read by position and cast, so a message with too few entries or wrong
            // types fails inside the handler and is answered as an error.
            handle(messenger, StringDecoder2.decode("", "")) { args -> api.queryValue(args[0] as String) }
            // Calls without a result return null, which is still wrapped and sent, so the Dart
            // side gets a reply either way.
            handle(messenger, StringDecoder2.decode("", "")) { args -> api.trackEvent(args[0] as String); null }
            handle(messenger, StringDecoder2.decode("", "")) { args -> api.isAvailable(args[0] as String) }
            handle(messenger, StringDecoder2.decode("", "")) { args -> api.storeProperty(args[0] as String, args[1] as String); null }
            handle(messenger, StringDecoder2.decode("", "")) { args -> api.updateDialog(args[0] as String, args[1] as String); null }
            handle(messenger, StringDecoder2.decode("", "")) { args -> api.preload(args[0] as String); null }
        }

        private fun handle(messenger: BinaryMessenger, name: String, call: (List<Any?>) -> Any?) {
            // Catching Throwable sends back any failure, including a ClassCastException from the
            // message cast, instead of letting it propagate.
            MessageChannel(messenger, name, codec).setHandler { message, reply ->
                val wrapped: List<Any?> = try {
                    CollectionsHelper.listOfSingle(call(message as List<Any?>))
                } catch (exception: Throwable) {
                    ErrorUtils2.toErrorList(exception)
                }
                reply.send(wrapped)
            }
        }
    }
}
