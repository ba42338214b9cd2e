package com.google.android.gms.ads.util

import android.app.Activity
import com.google.android.gms.ads.ad.full.InterstitialAdActivity
import com.google.android.gms.ads.open.AppOpenAdActivity
import java.lang.ref.WeakReference

/**
 * 广告全屏页关闭辅助类
 * 用于记住广告 Activity 的引用
 */
object AdCloseHelper {
    
    /**
     * 记住的广告 Activity 的弱引用
     */
    private var activityRef: WeakReference<Activity>? = null
    
    /**
     * 判断 Activity 是否是广告 Activity
     * @param activity 要检查的 Activity
     * @return 如果是广告 Activity 返回 true，否则返回 false
     */
    fun isAdActivity(activity: Activity): Boolean {
        // 检查是否是项目内部的广告 Activity
        if (activity is AppOpenAdActivity || 
            activity is InterstitialAdActivity) {
            return true
        }
        
        // 检查类名是否以广告 SDK 的包名开头
        val className = activity.javaClass.name
        // Prefix match on the class name covers ad SDK activities that cannot be checked by type
        // here.
        return className.startsWith("com.google.android.gms.ads") ||
               className.startsWith("com.facebook.ads") ||
               className.startsWith("com.bytedance.sdk.openadsdk") ||
               className.startsWith("com.applovin.adview") ||
               className.startsWith("com.inmobi.ads") ||
               className.startsWith("com.unity3d.ads") ||
               className.startsWith("com.vungle.ads")
    }
    
    /**
     * 记住广告 Activity
     * @param activity 要记住的 Activity
     */
    fun rememberActivity(activity: Activity) {
        // Non-ad activities are ignored, so the last remembered ad activity is kept.
        if (isAdActivity(activity)) {
            activityRef = WeakReference(activity)
        }
    }
    
    /**
     * 忘记记住的 Activity
     * @param activity 要忘记的 Activity
     */
    fun forgetActivity(activity: Activity) {
        // Identity check: the reference is cleared only when that same instance is forgotten, so a
        // newer remembered activity stays.
        if (activityRef?.get() === activity) {
            activityRef = null
        }
    }

}
