/*
 * Handles a channel message holding a name and optional text by logging them through LogUtils,
 * replying with a list holding null.
 */
package unnamed

import io.flutter.plugin.common.BinaryMessenger

/** Events the Dart side logs through the host app's analytics. */
object EventApi {
    private val codec by lazy { StandardCodecHelper() }

    fun register(messenger: BinaryMessenger) {
        MessageChannel(messenger, StringDecoder2.decode("", ""), codec).setHandler { message, reply ->
            val wrapped: List<Any?> = try {
                val args = message as List<Any?>
                // A missing or non-text second item logs as empty; any failure is replied as an
                // error list.
                LogUtils.logTagged(args[0] as String, args.getOrNull(1) as? String ?: "")
                CollectionsHelper.listOfSingle(null)
            } catch (exception: Throwable) {
                ErrorUtils2.toErrorList(exception)
            }
            reply.send(wrapped)
        }
    }
}
