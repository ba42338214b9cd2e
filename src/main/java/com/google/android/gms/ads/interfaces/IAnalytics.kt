package com.google.android.gms.ads.interfaces

import android.os.Bundle

/**
 * Where the ad wrapper sends its analytics events.
 */
fun interface IAnalytics {
    fun logEvent(event: String?, bundle: Bundle?, sendDAU: Boolean)
}
