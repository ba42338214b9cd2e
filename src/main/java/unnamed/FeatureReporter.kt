/*
 * Decides whether a named feature is enabled by testing its bit against a remote config value,
 * then records the outcome and a running call count to the log and to Crashlytics custom keys.
 * Logging and Crashlytics failures are swallowed, so they do not change the returned mode.
 */
package unnamed

import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.concurrent.atomic.AtomicLong

/**
 * 按远程配置中的功能位判定功能状态，并记录到日志与 Crashlytics 自定义键
 */
object FeatureReporter {
    @JvmField val logTag: String = StringDecoder2.decode("", "")
    @JvmField val engineLogTag: String = StringDecoder2.decode("", "")
    @JvmField val primaryFeature: String = StringDecoder2.decode("", "")
    @JvmField val secondaryFeature: String = StringDecoder2.decode("", "")

    private val eventCounter = AtomicLong(0L)

    @JvmStatic
    fun reportFeature(feature: String): ReportMode {
        val mode = try {
            // A feature with no bit gets 0 and so always reports DISABLED, and any exception while
            // reading the config also gives DISABLED.
            if ((RemoteConfigHelper.getInterval() and featureBit(feature)) != 0L) {
                ReportMode.ENABLED
            } else {
                ReportMode.DISABLED
            }
        } catch (_: Throwable) {
            ReportMode.DISABLED
        }
        
        // page key 区分：根据状态使用不同 key
        val page = if (mode == ReportMode.ENABLED) {
            StringDecoder2.decode("", "")
        } else {
            StringDecoder2.decode("", "")
        }
        
        // The atomic counter numbers calls across threads, so the third call records 3.
        val eventCount = eventCounter.incrementAndGet()
        
        // 日志侧记录
        runCatching {
            LogUtils.logTagged(logTag, "${page}_${feature}")
        }
        
        // Firebase Crashlytics 自定义键
        runCatching {
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey(StringDecoder2.decode("", ""), page)
            crashlytics.setCustomKey(StringDecoder2.decode("", ""), feature)
            crashlytics.setCustomKey(StringDecoder2.decode("", ""), eventCount)
        }
        
        return mode
    }

    /**
     * Maps the two known features to the separate bits 1 and 2 of the config mask.
     */
    private fun featureBit(feature: String): Long = when (feature) {
        primaryFeature -> 1L
        secondaryFeature -> 2L
        else -> 0L
    }
    
    /**
     * 引擎侧版本（仅日志）
     */
    @JvmStatic
    fun logEngineFeature(engineTag: String, feature: String) {
        runCatching {
            // Only logs, with no config check and no Crashlytics keys.
            LogUtils.logTagged(engineLogTag, "${engineTag}_${feature}")
        }
    }
}
