/*
 * Registers four message channels on a Flutter BinaryMessenger, and each one forwards its call to
 * a single shared FragmentApi handler set through register. Every channel handler calls that
 * handler inside try and replies with a one-item list on success. If the call throws, it replies
 * with the list from ErrorUtils2.toErrorList instead. Each message reads api only when it arrives,
 * so register and unregister may run before or after setUp.
 */
package unnamed

import androidx.fragment.app.Fragment
import io.flutter.plugin.common.BinaryMessenger

/** Handler of the messages received over the binary messenger channels. */
interface FragmentApi {

  val isReady: Boolean
  fun reset()
  fun attachFragment(index: Int, fragment: Fragment)
  fun detachAll()

  companion object {
    /** The codec used by all channels. */
    private val codec by lazy { StandardCodecHelper() }
    /** Handler that receives the forwarded calls; null when none is set. */
    private var api: FragmentApi? = null

    fun unregister() {
      api = null
    }

    fun register(apiNew: FragmentApi) {
      api = apiNew
    }

    /** Sets up the channels on `binaryMessenger` that forward messages to the current handler. */
    fun setUp(binaryMessenger: BinaryMessenger) {
      run {
        val channel = MessageChannel(binaryMessenger, StringDecoder2.decode("", ""), codec)
        channel.setHandler { message, reply ->
          var wrapped: List<Any?>
          try {
            // With no handler registered the call is skipped, and the reply still reports success
            // with a null value.
            api?.reset()
            wrapped = CollectionsHelper.listOfSingle(null)
          } catch (exception: Throwable) {
            wrapped = ErrorUtils2.toErrorList(exception)
          }

          reply.send(wrapped)
        }
      }
      run {
        val channel = MessageChannel(binaryMessenger, StringDecoder2.decode("", ""), codec)
        channel.setHandler { message, reply ->
          val args = message as List<Any?>
          // The first argument chooses the fragment: one value attaches PrimaryFragment at index
          // 0, another attaches SecondaryFragment at index 1.
          val fragmentArgument = args[0] as String
          var wrapped: List<Any?>
          try {
            // An argument that matches neither case attaches nothing and still replies with
            // success.
            when (fragmentArgument) {
              StringDecoder2.decode("", "") -> api?.attachFragment(0, PrimaryFragment())
              StringDecoder2.decode("", "") -> api?.attachFragment(1, SecondaryFragment())
            }
            wrapped = CollectionsHelper.listOfSingle(null)
          } catch (exception: Throwable) {
            wrapped = ErrorUtils2.toErrorList(exception)
          }

          reply.send(wrapped)
        }
      }
      run {
        val channel = MessageChannel(binaryMessenger, StringDecoder2.decode("", ""), codec)
        channel.setHandler { message, reply ->
          var wrapped: List<Any?>
          try {
            api?.detachAll()
            wrapped = CollectionsHelper.listOfSingle(null)
          } catch (exception: Throwable) {
            wrapped = ErrorUtils2.toErrorList(exception)
          }

          reply.send(wrapped)
        }
      }
      run {
        val channel = MessageChannel(binaryMessenger, StringDecoder2.decode("", ""), codec)
        channel.setHandler { message, reply ->
          var wrapped: List<Any?>
          try {
            // Replies with null rather than false when no handler is registered.
            wrapped = CollectionsHelper.listOfSingle(api?.isReady)
          } catch (exception: Throwable) {
            wrapped = ErrorUtils2.toErrorList(exception)
          }

          reply.send(wrapped)
        }
      }
    }
  }
}
