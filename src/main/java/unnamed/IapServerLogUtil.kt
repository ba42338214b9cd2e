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

object IapServerLogUtil {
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
    ): Unit = BuildersHelper.withContext(AppDispatchers.io()) {
        try {
            val localPurchase = purchase ?: throw NullPointerException(Strings.decode("", ""))
            val data = buildRequestJson(context, purchaseEventName, skuData, localPurchase) ?: throw RuntimeException(Strings.decode("", ""))
            val encryptData = encryptData(context, data)
            val requestData = buildRequestString(context, modeType, encryptData)
            val result = sendPostRequest(getSdkTagValue(), requestData)
            if (DebugFlags.DEBUG && modeType != 1) {
                logDebugMessage(Strings.decode("", ""))
                logDebugMessage("data: $data")
                logDebugMessage("encryptData: $encryptData")
                logDebugMessage("requestData: $requestData")
                logDebugMessage("responseData: $result")
                logDebugMessage(Strings.decode("", ""))
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            logDebugMessage("sendIapEvent error ${e.message}")
        }
    }

    private fun buildRequestString(context: Context, modeType: Int, encryptedRequestData: String): String {
        return "modetype=" + modeType.toString() + "&data=" + encryptedRequestData + "&pkg=" + context.packageName + "&version=" + getAppVersionName(context)
    }

    private fun encryptData(context: Context, data: String): String {
        return URLEncoder.encode(AesUtils.b(context, data), Strings.decode("", ""))
    }

    private suspend fun getAppInstanceId(context: Context): String {
        return suspendCoroutine { continuation ->
            FirebaseAnalytics.getInstance(context).a().addOnCompleteListener { task ->
                if (task.o()) {
                    continuation.resume(task.l().toString())
                } else {
                    continuation.resumeWithException(RuntimeException(Strings.decode("", "")))
                }
            }
        }
    }

    private fun getSdkTagValue(): String {
        return Strings.decode("", "")
    }

    private fun getStoreType(): String {
        return when (StoreTypeProvider.getType()) {
            0 -> Strings.decode("", "")
            1 -> Strings.decode("", "")
            2 -> Strings.decode("", "")
            3 -> Strings.decode("", "")
            4 -> Strings.decode("", "")
            else -> Strings.decode("", "")
        }
    }

    private fun getAppVersionName(context: Context, flags: Int = 0): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, flags).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    private fun sendPostRequest(url: String, postData: String): String {
        val nonce = UUID.randomUUID().toString()
        val checksum = Md5.hash(nonce)
        val httpClient = HttpClientWrapper()
        val request = HttpRequestBuilder.Builder()
            .url(url)
            .addHeader(Strings.decode("", ""), nonce)
            .addHeader(Strings.decode("", ""), checksum!!)
            .post(RequestBodyFactory.create(postData, ContentType.parse(Strings.decode("", ""))))
            .build()
        val response = httpClient.newCall(request).execute().body()
        return response?.string() ?: ""
    }

    private fun logDebugMessage(msg: String) {
        if (DebugFlags.DEBUG) {
            Strings.decode("", "")
        }
    }

    private suspend fun buildRequestJson(context: Context, type: String, skuData: ProductData, purchase: Purchase): String? {
        val purchaseTokenList = purchase.d()
        val sku = CollectionsHelper.firstOrNull(purchaseTokenList) ?: return null
        val appInstanceId = getAppInstanceId(context)
        val jsonObject = JSONObject()
        jsonObject.put(Strings.decode("", ""), purchase.c())
        jsonObject.put(Strings.decode("", ""), skuData.productType)
        jsonObject.put(Strings.decode("", ""), sku)
        jsonObject.put(Strings.decode("", ""), purchase.g())
        jsonObject.put(Strings.decode("", ""), purchase.a())
        jsonObject.put(Strings.decode("", ""), appInstanceId)
        jsonObject.put(Strings.decode("", ""), skuData.basicPriceAmountMicros)
        jsonObject.put(Strings.decode("", ""), skuData.priceCurrencyCode)
        jsonObject.put(Strings.decode("", ""), skuData.valueUsdMicros)
        jsonObject.put(Strings.decode("", ""), skuData.basicBillingPeriod)
        if (skuData.enableTrial) jsonObject.put(Strings.decode("", ""), 1) else jsonObject.put(Strings.decode("", ""), 0)
        jsonObject.put(Strings.decode("", ""), type)
        jsonObject.put(Strings.decode("", ""), CountryUtil.a(context))
        jsonObject.put(Strings.decode("", ""), getStoreType())
        jsonObject.put(Strings.decode("", ""), AppUtils.a(context.applicationContext) ?: "")
        jsonObject.put(Strings.decode("", ""), "")
        return jsonObject.toString()
    }
}
