package unnamed

import android.app.Application
import android.content.Context

/** What the host app answers to the Dart analytics side: values, switches and preloading. */
interface AnalyticsCallback {
    fun getValue(application: Application?, key: String): String?

    fun isEnabled(): Boolean

    fun isAvailable(context: Context, type: String): Boolean

    fun preload(application: Application, type: String)
}
