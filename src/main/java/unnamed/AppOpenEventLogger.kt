/*
 * Turns four ad callbacks, a through d, into tagged log lines; each builds its tag with
 * buildEventName and passes the same decoded message, so identical inputs give identical lines
 * whichever hook fired.
 */
package unnamed

import com.google.android.gms.ads.open.AppOpenAdEventListener
import com.google.android.gms.ads.util.AdType

class AppOpenEventLogger : AppOpenAdEventListener {
    override fun a(adType: AdType, adTag: String?) {
        LogUtils.logTagged(buildEventName(adType, adTag), StringDecoder2.decode("", ""))
    }

    override fun b(adType: AdType, adTag: String?) {
        LogUtils.logTagged(buildEventName(adType, adTag), StringDecoder2.decode("", ""))
    }

    override fun c(adType: AdType, adTag: String?) {
        LogUtils.logTagged(buildEventName(adType, adTag), StringDecoder2.decode("", ""))
    }

    override fun d(adType: AdType, adTag: String?) {
        LogUtils.logTagged(buildEventName(adType, adTag), StringDecoder2.decode("", ""))
    }

    private fun buildEventName(adType: AdType, adTag: String?): String {
        // Native ads get one label and every other AdType shares the other.
        val type = if (adType == AdType.Native) StringDecoder2.decode("", "") else StringDecoder2.decode("", "")
        // Only one exact tag value picks the first label; all other tags share the second.
        val tagName = if (adTag == StringDecoder2.decode("", "")) StringDecoder2.decode("", "") else StringDecoder2.decode("", "")
        return "" + type + "_" + tagName
    }

    companion object {
        private val label = StringDecoder2.decode("", "")
    }
}
