package unnamed

import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * The app's analytics calls: every event is written to the log, nothing is sent. Its instance
 * (Companion.getInstance()) opens the result screen of a finished recording.
 */
class Analytics private constructor() {

    /** Opens the saving screen of the recording, which goes on to its result screen ([type] as the mode). */
    fun openResult(context: Context, path: String?, type: Int, value: Int) {
        Log.i(TAG, "open result $path type=$type value=$value")
        Notifier.getInstance().build(RESULT_PATH)
            .withInt(EXTRA_MODE, type)
            .withString(EXTRA_PATH, path)
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .navigation(context)
    }

    fun logEvent(context: Context, path: String?, type: Int, value: Int) {
        openResult(context, path, type, value)
    }

    fun report(context: Context, path: String?, type: Int, value: Int) {
        openResult(context, path, type, value)
    }

    companion object {
        private const val TAG = "Analytics"
        /** The saving screen (it opens the result screen) and its extras. */
        private const val RESULT_PATH = "/WnotYTWV/sSKC0mpn"
        private const val EXTRA_MODE = "4L8wCwL7"
        private const val EXTRA_PATH = "XWaHD5iH"
        private val INSTANCE = Analytics()

        @JvmStatic
        fun getInstance(): Analytics = INSTANCE

        @JvmStatic
        fun logEvent(event: String?) {
            Log.i(TAG, "event $event")
        }

        @JvmStatic
        fun logEvent(event: String?, value: String?) {
            Log.i(TAG, "event $event $value")
        }

        @JvmStatic
        fun logEventWithParam(event: String?, param: String?) {
            Log.i(TAG, "event $event $param")
        }

        @JvmStatic
        fun logClickEvent(event: String?, value: String?) {
            Log.i(TAG, "click $event $value")
        }

        @JvmStatic
        fun logAction(action: String?, value: String?) {
            Log.i(TAG, "action $action $value")
        }

        @JvmStatic
        fun logInfo(key: String?, value: String?) {
            Log.i(TAG, "info $key $value")
        }

        @JvmStatic
        fun logTagged(tag: String?, value: String?) {
            Log.i(TAG, "[$tag] $value")
        }

        @JvmStatic
        fun logValue(key: String?, value: String?) {
            Log.i(TAG, "value $key $value")
        }

        @JvmStatic
        fun logProperty(key: String?, value: String?) {
            Log.i(TAG, "property $key=$value")
        }

        @JvmStatic
        fun logPrefixed(event: String?) {
            Log.i(TAG, "flow $event")
        }

        @JvmStatic
        fun logScreen(screen: String?) {
            Log.i(TAG, "screen $screen")
        }

        @JvmStatic
        fun logException(t: Throwable?) {
            Log.e(TAG, "exception", t)
        }
    }
}
