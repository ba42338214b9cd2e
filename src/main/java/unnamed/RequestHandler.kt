/*
 * A suspend request handler whose factory chooses a topics wrapper by VersionInfo version.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context

abstract class RequestHandler {
    abstract suspend fun handle(request: HandlerRequest): HandlerResponse

    companion object {
        @SuppressLint("NewApi", "ClassVerificationFailure")
        fun create(context: Context): RequestHandler? {
            return when {
                // Checked first, so every version from 5 up gets V5, exactly 4 gets the older
                // wrapper, and lower ones get null.
                VersionInfo.instance.version() >= 5 -> TopicsManagerWrapperV5(context)
                VersionInfo.instance.version() == 4 -> TopicsManagerWrapper(context)
                else -> null
            }
        }
    }
}
