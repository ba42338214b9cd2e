/*
 * Reports completed purchases on AppScope's IO dispatcher: each SKU gets a price from cached
 * product details through CurrencyConverter, a remote-config JSON or a fixed table, and goes to
 * IapServerLogUtil. SKUs priced above zero then post a form once a Firebase app instance ID
 * arrives, if they have a billing period, and log Firebase events under two suffixed names. With
 * DebugFlags.DEBUG set, neither the post nor the Firebase events go out.
 */
package unnamed

import android.os.Bundle
import com.android.billingclient.api.Purchase
import com.example.security.Md5
import com.google.android.gms.ads.AdCool
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.UUID
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

object PurchaseAnalytics {

    /**
     * Public entry to the private, blocking sendPurchaseToServer; sendDataEvent calls it only from
     * an IO coroutine.
     */
    fun loadDataOnLoad(analytics: PurchaseAnalytics, appInstanceId: String, token: String, value: Double, billingPeriod: String) {
        analytics.sendPurchaseToServer(appInstanceId, token, value, billingPeriod)
    }

    suspend fun sendSuccessEventStatic(analytics: PurchaseAnalytics, skus: List<String>, token: String, isFreeTrialSub: Boolean, purchase: Purchase?) {
        analytics.sendSuccessEventInternal(skus, token, isFreeTrialSub, purchase)
    }

    /**
     * A positive remote-config price wins; otherwise four fixed SKUs map to set prices and any
     * other SKU gets 0.0, which makes sendSuccessEventInternal skip its server post and Firebase
     * events.
     */
    private fun fallbackPrice(sku: String): Double {
        val jsonPrice = readPriceFromJson(sku)
        if (jsonPrice > 0.0) return jsonPrice
        // Float prices widened to double.
        return when (sku) {
            StringDecoder2.decode("", "") -> 5.989999771118164
            StringDecoder2.decode("", "") -> 15.989999771118164
            StringDecoder2.decode("", "") -> 19.989999771118164
            StringDecoder2.decode("", "") -> 9.989999771118164
            else -> 0.0
        }
    }

    /**
     * Gives four known SKUs a second event base name and every other SKU null; its result is only
     * used as a logEventVariants base name.
     */
    private fun currencyCodeFor(sku: String?): String? {
        return when (sku) {
            StringDecoder2.decode("", "") -> StringDecoder2.decode("", "")
            StringDecoder2.decode("", "") -> StringDecoder2.decode("", "")
            StringDecoder2.decode("", "") -> StringDecoder2.decode("", "")
            StringDecoder2.decode("", "") -> StringDecoder2.decode("", "")
            else -> null
        }
    }

    private fun readPriceFromJson(sku: String): Double {
        val jsonStr = RemoteConfigHelper.getStringOrDefault(priceConfigKey, "")
        if (jsonStr.isNullOrEmpty()) return -1.0
        return try {
            // Missing config, malformed JSON or an absent key all give -1.0, since optDouble
            // yields NaN for a missing key and NaN > 0.0 is false.
            val price = JSONObject(jsonStr).optDouble(sku)
            if (price > 0.0) price else -1.0
        } catch (e: JSONException) {
            -1.0
        }
    }

    /**
     * microValue counts millionths, so 5_990_000 becomes 5.99f before conversion; no currency,
     * non-positive micros or a non-positive converted value all fall back to fallbackPrice.
     */
    private fun resolvePrice(currencyCode: String?, microValue: Long, sku: String): Double {
        if (currencyCode != null && microValue > 0) {
            val converted = CurrencyConverter.toUsd(currencyCode, microValue / 1_000_000.0f)
            if (converted > 0.0) return converted
        }
        return fallbackPrice(sku)
    }

    /**
     * True for every SKU but one decoded constant; it only chooses the skuType label sent to
     * IapServerLogUtil.
     */
    private fun isPaidSku(sku: String): Boolean = sku != StringDecoder2.decode("", "")
    private fun isTrialSku(sku: String): Boolean {
        return sku == StringDecoder2.decode("", "") || sku == StringDecoder2.decode("", "")
    }

    /**
     * Posts a five-field form with the token, instance ID, price and period; any failure,
     * including a null hash, is only printed.
     */
    private fun sendPurchaseToServer(appInstanceId: String, token: String, value: Double, billingPeriod: String) {
        val requestForm = RequestForm.Builder()
            .add(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
            .add(StringDecoder2.decode("", ""), token)
            .add(StringDecoder2.decode("", ""), appInstanceId)
            .add(StringDecoder2.decode("", ""), value.toString())
            .add(StringDecoder2.decode("", ""), billingPeriod)
            .build()
        try {
            // Each request carries a fresh UUID and its MD5 as two headers.
            val uuid = UUID.randomUUID().toString()
            val hashed = Md5.hash(uuid)
            val call = HttpClient().newCall(HttpRequestBuilder.Builder()
                .url(StringDecoder2.decode("", ""))
                .header(StringDecoder2.decode("", ""), uuid)
                .header(StringDecoder2.decode("", ""), hashed!!)
                .post(requestForm).build())
            call.execute().close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun logEventVariants(baseName: String, bundle: Bundle) {
        // Every event name goes out twice, suffixed _3 and _4, with the same bundle.
        logEvent("${baseName}_3", bundle)
        logEvent("${baseName}_4", bundle)
    }

    private fun logEvent(name: String, bundle: Bundle) {
        if (DebugFlags.DEBUG) {
            StringDecoder2.decode("", "")
            StringBuilder().append(name).append(": ").append(bundle)
        } else {
            RemoteConfigHelper.logFirebaseEvent(name, bundle, true)
        }
    }

    private suspend fun logPurchaseEvent(
        sku: String, isSubscription: Boolean, currencyCode: String?, microPrice: Long, price: Double, period: String?, purchase: Purchase?
    ) {
        AdCool.getContext().apply {
            val logType = if (DebugFlags.DEBUG) 2 else 1
            val category = StringDecoder2.decode("", "")
            val skuType = if (isPaidSku(sku)) {
                StringDecoder2.decode("", "")
            } else {
                StringDecoder2.decode("", "")
            }
            val currencyStr = currencyCode ?: ""
            val periodStr = period ?: ""
            // Back to micros: 5.99 becomes 5_990_000, rounded to the nearest long.
            val intConverted = (price * 1_000_000).roundToLong()
            IapServerLogUtil.sendIapEvent(
                this, logType, category, IapServerLogUtil.ProductData(skuType, isSubscription, microPrice, currencyStr, periodStr, intConverted), purchase
            )
        }
    }

    private fun sendDataEvent(price: Double, uid: String, period: String) {
        if (DebugFlags.DEBUG) {
            StringDecoder2.decode("", "")
            StringBuilder().append("sendData : ")
                .append(price).append(", ")
                .append(uid).append(", ")
                .append(period)
            return
        }
        // The ID arrives through a Task listener, which Play services runs on the main thread by
        // default, so the blocking post is relaunched on IO; a failed task or a null ID sends
        // nothing.
        AppScope.launch(Dispatchers.IO) {
            FirebaseAnalytics.getInstance(AdCool.getContext()).appInstanceId.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    task.result?.let { id ->
                        AppScope.launch(Dispatchers.IO) {
                            loadDataOnLoad(this@PurchaseAnalytics, id, uid, price, period)
                        }
                    }
                }
            }
        }
    }

    @JvmStatic
    fun sendSuccessEvent(skus: List<String>?, token: String?, isFreeTrialSub: Boolean, purchase: Purchase) {
        if (skus != null && token != null) {
            AppScope.launch(Dispatchers.IO) { sendSuccessEventStatic(this@PurchaseAnalytics, skus, token, isFreeTrialSub, purchase) }
        }
    }

    private suspend fun sendSuccessEventInternal(
        skus: List<String>, token: String, isFreeTrialSub: Boolean, purchase: Purchase?
    ) {
        for (sku in skus) {
            val currencyCode = ProductDetailsCache.instance.currencyCode(sku)
            val microPrice = ProductDetailsCache.instance.priceMicros(sku)
            val price = resolvePrice(currencyCode, microPrice, sku)
            val period = ProductDetailsCache.instance.billingPeriod(sku)
            // Logged before the price check, so SKUs priced at 0.0 still reach IapServerLogUtil;
            // isFreeTrialSub is passed as its isSubscription flag.
            logPurchaseEvent(sku, isFreeTrialSub, currencyCode, microPrice, price, period, purchase)
            if (price <= 0) continue
            // The server post needs a billing period; SKUs without one still log Firebase events.
            if (!period.isNullOrEmpty()) sendDataEvent(price, token, period)
            // Trial SKUs on a free trial skip Firebase events but keep the server post above.
            if (isFreeTrialSub && isTrialSku(sku)) continue

            Bundle().apply {
                putDouble(priceParamKey, price)
                putString(labelParamKey, StringDecoder2.decode("", ""))
                logEventVariants(StringDecoder2.decode("", ""), this)
                // Known SKUs also log the same bundle under their own base name from
                // currencyCodeFor.
                currencyCodeFor(sku)?.let { logEventVariants(it, this) }
            }
        }
    }

    private val priceConfigKey = StringDecoder2.decode("", "")
    private val priceParamKey = StringDecoder2.decode("", "")
    private val labelParamKey = StringDecoder2.decode("", "")
}
