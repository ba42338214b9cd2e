/*
 * Checks whether code runs on the main thread and turns a Throwable into a list for a reply. For
 * an ApiError the list holds its code, message and details. Any other throwable gives its class
 * name, its text, and a third item joining its cause with its stack trace.
 */
package unnamed

import android.os.Looper
import android.util.Log

object ErrorUtils2 {

    /**
     * Returns true if the current thread is the main thread.
     */
    @JvmStatic
    fun isOnMainThread(): Boolean {
        return checkMainThread()
    }

    @JvmStatic
    fun toErrorList(e: Throwable): List<Any?> {
        return buildErrorList(e)
    }

    private fun checkMainThread(): Boolean {
        return try {
            // myLooper returns null on a thread without a looper, so such a thread also counts as
            // not main.
            Looper.myLooper() == Looper.getMainLooper()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun logMessage(msg: String) {
        // The message itself is not written out.
        StringDecoder2.decode("", "")
    }

    private fun buildErrorList(exception: Throwable): List<Any?> {
        // An ApiError keeps its own code, message and details, while any other throwable falls
        // through to the generic three-item form.
        if (exception is ApiError) {
            val apiError = exception
            val errorDetails = CollectionsHelper.listOfItems(apiError.code(), apiError.message, apiError.details())
            logMessage(apiError.code() + " " + apiError.message)
            return errorDetails
        } else {
            val errorDetails = CollectionsHelper.listOfItems(
                *arrayOf(exception::class.java.getSimpleName(), exception.toString(), StringDecoder2.decode("", "") + exception.cause + StringDecoder2.decode("", "") + Log.getStackTraceString(exception))
            )
            logMessage(exception::class.java.getSimpleName() + " " + exception)
            return errorDetails
        }
    }
}
