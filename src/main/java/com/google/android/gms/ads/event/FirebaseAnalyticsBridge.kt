/*
 * Forwards analytics events unchanged to AdCool.getAnalytics(); the nested Event and Param objects
 * are empty.
 */
package com.google.android.gms.ads.event

import android.os.Bundle
import com.google.android.gms.ads.AdCool

object FirebaseAnalyticsBridge {
    @JvmStatic
    fun logEvent(
        event: String?,
        bundle: Bundle?,
        sendDAU: Boolean
    ) {
        AdCool.getAnalytics().logEvent(
            event = event,
            bundle = bundle,
            sendDAU = sendDAU
        )
    }

    object Event {
    }

    object Param {
    }
}
