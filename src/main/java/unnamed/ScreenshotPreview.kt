/*
 * Starts ScreenShotResultActivity for a screenshot path, through one shared instance created on
 * first use.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.milelia.screenrecorder.home.result.screenshot.ScreenShotResultActivity

/**
 * Opens the result screen of a screenshot that has just been saved.
 */
class ScreenshotPreview private constructor() {

    fun show(context: Context, path: String?, mode: Int) {
        val intent = Intent(context, ScreenShotResultActivity::class.java)
        // NEW_TASK lets a context that is not an activity, such as a service or a floating layer,
        // start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(StringDecoder2.decode("", ""), mode)
        intent.putExtra(StringDecoder2.decode("", ""), path)
        context.startActivity(intent)
    }

    companion object {
        val instance: ScreenshotPreview by lazy { ScreenshotPreview() }
    }
}
