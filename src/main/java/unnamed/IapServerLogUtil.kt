/*
 * Reports a purchase to a logging server. sendIapEvent builds a JSON description from the
 * purchase, the product data and the Firebase app instance id. It encrypts that JSON with
 * AesUtils, URL-encodes it and wraps it in a form string with the mode, package and version. It
 * then posts the string with a random nonce and the nonce's MD5 as headers. All work runs on the
 * IO dispatcher, errors inside the block are caught and printed, and debug output of each stage
 * appears only when DebugFlags.DEBUG is set and modeType is not 1.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import com.android.billingclient.api.Purchase
import com.example.security.Md5
import com.google.android.gms.ads.util.AesUtils
import com.google.android.gms.ads.util.AppUtils
import com.google.android.gms.ads.util.CountryUtil
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONObject
import java.net.URLEncoder
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object IapServerLogUtil {
    /**
     * Product facts copied into the request JSON; amounts are in micros, so a price of 4.99
     * arrives as 4990000.
     */
    data class ProductData(
        val productType: String,
        val enableTrial: Boolean,
        val basicPriceAmountMicros: Long,
        val priceCurrencyCode: String,
        val basicBillingPeriod: String,
        val valueUsdMicros: Long
    )

    suspend fun sendIapEvent(
        context: Context,
        modeType: Int,
        purchaseEventName: String,
        skuData: ProductData,
        purchase: Purchase?
    ): Unit = withContext(Dispatchers.IO) {
        /**
         * Catching Throwable makes the event best effort: a failure at any step ends the send
         * after printing the stack trace.
         */
        try {
            // A null purchase becomes an exception so that it follows the same caught error path
            // as the other failures.
            val localPurchase = purchase ?: throw NullPointerException(StringDecoder2.decode("", ""))
            // A null result here means the purchase lists no product id.
            val data = buildRequestJson(context, purchaseEventName, skuData, localPurchase) ?: throw RuntimeException(StringDecoder2.decode("", ""))
            val encryptData = encryptData(context, data)
            val requestData = buildRequestString(context, modeType, encryptData)
            // The server response is used only for the debug output below.
            val result = sendPostRequest(getSdkTagValue(), requestData)
            if (DebugFlags.DEBUG && modeType != 1) {
                logDebugMessage(StringDecoder2.decode("", ""))
                logDebugMessage("data: $data")
                logDebugMessage("encryptData: $encryptData")
                logDebugMessage("requestData: $requestData")
                logDebugMessage("responseData: $result")
                logDebugMessage(StringDecoder2.decode("", ""))
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            logDebugMessage("sendIapEvent error ${e.message}")
        }
    }

    /**
     * Builds key=value pairs joined by &; only the data value is URL-encoded, and the package and
     * version go in unchanged.
     */
    private fun buildRequestString(context: Context, modeType: Int, encryptedRequestData: String): String {
        return "modetype=" + modeType.toString() + "&data=" + encryptedRequestData + "&pkg=" + context.packageName + "&version=" + getAppVersionName(context)
    }

    private fun encryptData(context: Context, data: String): String {
        return URLEncoder.encode(AesUtils.b(context, data), StringDecoder2.decode("", ""))
    }

    private suspend fun getAppInstanceId(context: Context): String {
        // Suspends until the Firebase task completes; a failed task resumes with an exception,
        // which the catch in sendIapEvent handles.
        return suspendCoroutine { continuation ->
            FirebaseAnalytics.getInstance(context).appInstanceId.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    continuation.resume(task.result.toString())
                } else {
                    continuation.resumeWithException(RuntimeException(StringDecoder2.decode("", "")))
                }
            }
        }
    }

    private fun getSdkTagValue(): String {
        return StringDecoder2.decode("", "")
    }

    private fun getStoreType(): String {
        // Maps store type codes 0 to 4 to fixed labels; any other code gets the fallback label.
        return when (StoreTypeProvider.getType()) {
            0 -> StringDecoder2.decode("", "")
            1 -> StringDecoder2.decode("", "")
            2 -> StringDecoder2.decode("", "")
            3 -> StringDecoder2.decode("", "")
            4 -> StringDecoder2.decode("", "")
            else -> StringDecoder2.decode("", "")
        }
    }

    private fun getAppVersionName(context: Context, flags: Int = 0): String {
        return try {
            // A missing package or a null versionName yields an empty version instead of an error.
            context.packageManager.getPackageInfo(context.packageName, flags).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * Runs the call synchronously, so it must be reached from the IO dispatcher; a fresh
     * HttpClient is created on every call.
     */
    private fun sendPostRequest(url: String, postData: String): String {
        // Each request gets a new random nonce, which is sent together with its MD5 hash in a
        // second header.
        val nonce = UUID.randomUUID().toString()
        val checksum = Md5.hash(nonce)
        val httpClient = HttpClient()
        val request = HttpRequestBuilder.Builder()
            .url(url)
            .addHeader(StringDecoder2.decode("", ""), nonce)
            .addHeader(StringDecoder2.decode("", ""), checksum!!)
            .post(RequestBodyFactory.create(postData, ContentType.parse(StringDecoder2.decode("", ""))))
            .build()
        // A response without a body gives an empty string.
        val response = httpClient.newCall(request).execute().body()
        return response?.string() ?: ""
    }

    private fun logDebugMessage(msg: String) {
        if (DebugFlags.DEBUG) {
            StringDecoder2.decode("", "")
        }
    }

    /**
     * Returns null when the purchase carries no product id; for a purchase with several products,
     * only the first one is reported.
     */
    private suspend fun buildRequestJson(context: Context, type: String, skuData: ProductData, purchase: Purchase): String? {
        val purchaseTokenList = purchase.products
        val sku = purchaseTokenList.firstOrNull() ?: return null
        val appInstanceId = getAppInstanceId(context)
        val jsonObject = JSONObject()
        jsonObject.put(StringDecoder2.decode("", ""), purchase.packageName)
        jsonObject.put(StringDecoder2.decode("", ""), skuData.productType)
        jsonObject.put(StringDecoder2.decode("", ""), sku)
        jsonObject.put(StringDecoder2.decode("", ""), purchase.purchaseToken)
        jsonObject.put(StringDecoder2.decode("", ""), purchase.originalJson)
        jsonObject.put(StringDecoder2.decode("", ""), appInstanceId)
        jsonObject.put(StringDecoder2.decode("", ""), skuData.basicPriceAmountMicros)
        jsonObject.put(StringDecoder2.decode("", ""), skuData.priceCurrencyCode)
        jsonObject.put(StringDecoder2.decode("", ""), skuData.valueUsdMicros)
        jsonObject.put(StringDecoder2.decode("", ""), skuData.basicBillingPeriod)
        // The trial flag is sent as 1 or 0 instead of a boolean.
        if (skuData.enableTrial) jsonObject.put(StringDecoder2.decode("", ""), 1) else jsonObject.put(StringDecoder2.decode("", ""), 0)
        jsonObject.put(StringDecoder2.decode("", ""), type)
        jsonObject.put(StringDecoder2.decode("", ""), CountryUtil.a(context))
        jsonObject.put(StringDecoder2.decode("", ""), getStoreType())
        // A null result is replaced with an empty string, because org.json drops a key whose value
        // is null.
        jsonObject.put(StringDecoder2.decode("", ""), AppUtils.a(context.applicationContext) ?: "")
        jsonObject.put(StringDecoder2.decode("", ""), "")
        return jsonObject.toString()
    }
}
