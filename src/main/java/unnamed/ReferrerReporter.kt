package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reports install referrer data, and attribution looked up by app id when one is given, as JSON
 * arrays to a single analytics channel.
 */
class ReferrerReporter {

    private val channelId: String = "3"

    /**
     * Builds one entry with keys fl, da and fr; the campaign key is left out entirely when
     * campaign is null.
     */
    private fun buildPayload(flag: Int, data: String, from: Int, campaign: String? = null): JSONObject {
        val obj = JSONObject()
        obj.put("fl", flag)
        obj.put("da", data)
        obj.put("fr", from)
        if (campaign != null) {
            obj.put("campaign", campaign)
        }
        return obj
    }

    /**
     * Connects to the install referrer service and reports what it returns.
     */
    fun fetchInstallReferrer(context: Context, fbAppId: String?) {
        // Run listener to receive the referrer
        val client = ReferrerClient.newBuilder(context).build()
        // The listener ends the connection itself once setup finishes, whatever the response code.
        client.startConnection(InstallReferrerListener(client, this, fbAppId, context))
    }

    /**
     * Sends one payload to the channel [channelId] (same for all reporter instances),
     * right away when [delayTime] is not positive, else after [delayTime] ms on the main thread.
     *
     *     fl - flag
     *     da - data
     *     fr - from
     *     campaign - only added when not null
     */
    fun send(flag: Int, data: String, from: Int, campaign: String? = null, delayTime: Long = 2500) {
        fun sendPayload() {
            val payload = JSONArray()
            payload.put(buildPayload(flag, data, from, campaign))
            AnalyticsPlugin.dispatchMessage(channelId, payload.toString())
        }

        if (delayTime > 0)
            // The delayed send always runs on the main thread, even when send is called from a
            // worker; the default delay is 2500 ms.
            Handler(Looper.getMainLooper()).postDelayed({ sendPayload() }, delayTime)
        else
            sendPayload()
    }

    class InstallReferrerListener(
        private val client: ReferrerClient,
        private val reporter: ReferrerReporter,
        private val fbAppId: String?,
        private val context: Context
    ) : ReferrerStateListener {
        override fun onSetupFinished(responseCode: Int) {
            MainScope().launch {
                // 0: the connection was set up
                if (responseCode == 0) {
                    // Both lookups can block, so they run on IO; endConnection below waits until
                    // this block returns.
                    withContext(Dispatchers.IO) {
                        try {
                            val referrer =
                                client.getReferrerDetails().getReferrer()
                                    ?: ""
                            // A non-empty stored referrer takes precedence over the one from the service
                            val data = SettingsHolder.referrer.takeIf { it.isNotEmpty() } ?: referrer
                            val payload = JSONArray()
                            // The flag is derived from the chosen data, so a stored referrer sets
                            // fl as well as da.
                            val fl = AttributionUtils.flagFor(data)
                            payload.put(reporter.buildPayload(fl, data, from = 0))
                            // Attribution looked up by the Facebook app id, when one was given
                            if (fbAppId?.isNotEmpty() == true) {
                                val fbData = ReferrerFetcher().fetch(context, fbAppId) ?: ""
                                // Only a valid result adds a second entry, so the array holds one
                                // or two entries.
                                if (AttributionUtils.isValid(fbData)) {
                                    payload.put(
                                        reporter.buildPayload(
                                            flag = 3,
                                            data = fbData,
                                            from = 1
                                        )
                                    )
                                }
                            }
                            AnalyticsPlugin.dispatchMessage(reporter.channelId, payload.toString())
                        } catch (e: Throwable) {
                            // Any failure, including in the app-id fetch, drops the whole report
                            // and nothing is dispatched.
                            e.printStackTrace()
                        }
                    }
                }
                // Runs for every response code, after the IO work when there was any.
                client.endConnection()
            }
        }

        override fun onServiceDisconnected() {
            // don't do anything
        }
    }
}
