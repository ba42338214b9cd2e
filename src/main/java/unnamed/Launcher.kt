package unnamed

import android.content.Context
import com.milelia.screenrecorder.home.record.start.RecordActivity

/** Starts a screen recording (through RecordActivity, which asks for the capture) from anywhere. */
object Launcher {
    @JvmStatic
    fun launch(context: Context) {
        start(context)
    }

    @JvmOverloads
    fun start(context: Context? = AppContextHolder.getAppContext()) {
        val ctx = context ?: AppContextHolder.getAppContext() ?: return
        RecordActivity.start(ctx, 1)
    }
}
