package unnamed

import android.content.Context
import android.content.Intent
import com.milelia.screenrecorder.home.detail.ProActivity

/**
 * Opens the purchase screen from the places that offer it (guide, results, share, reward dialog),
 * telling it which entry it came from.
 */
class AdManager private constructor() {

    private var splashFinished = false

    /** The purchase screen variant: 0 shows the first plan, 1 the third. */
    fun getVariant(): Int = 0

    val isSingleSession: Boolean
        get() = RecorderSettings.getInstance().isSingleSession()

    fun onSplashFinished() {
        splashFinished = true
    }

    /** Opens the purchase screen; [task] (what the user was doing) is not passed on. */
    @JvmOverloads
    fun show(entryType: Int, task: Int = 0) {
        val context: Context = AppContext.get() ?: return
        val intent = Intent(context, ProActivity::class.java)
            .putExtra(StringDecoder2.decode("", ""), entryType)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun showAd(entryType: Int) = show(entryType)

    fun showAd(entryType: Int, watermarkType: Int) = show(entryType, watermarkType)

    fun showAdById(entryType: Int, id: String) = show(entryType)

    fun openPurchase(entryType: Int, task: Int) = show(entryType, task)

    fun handleLaunchId(entryType: Int) = show(entryType)

    object Holder {
        private val INSTANCE = AdManager()

        @JvmStatic
        fun getInstance(): AdManager = INSTANCE
    }

    companion object {
        @JvmStatic
        fun getInstance(): AdManager = Holder.getInstance()
    }
}
