/*
 * Shows the app-open ad screen with the layout from LayoutIds and hides the system bars once the
 * base activity is created. On API 35 and above it also pads the content root so it clears the top
 * of the screen.
 */
package com.milelia.screenrecorder.home

import android.os.Build
import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import android.view.ViewGroup
import unnamed.DisplayUtils
import unnamed.LayoutIds

class AppOpenAdActivity : com.google.android.gms.ads.open.AppOpenAdActivity() {
    override fun getLayoutId(): Int = LayoutIds.appOpenAd

    override fun onCreate(savedInstanceState: Bundle?) {
        window?.decorView

        super.onCreate(savedInstanceState)
        window?.let {
            WindowCompat.getInsetsController(it, it.decorView).apply {
                hide(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.statusBars())
            }
        }
    }

    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT > 34) {
            try {
                val topInset = DisplayUtils.getTopInset(this)
                // The first child of the content frame is the inflated layout. A missing frame
                // throws, and the catch below ignores it, leaving no padding.
                val target = window.decorView.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
                ViewCompat.setOnApplyWindowInsetsListener(target) { v, insets ->
                    val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                    // The top padding comes from DisplayUtils rather than bars.top. The other
                    // sides follow the system bars.
                    v.setPadding(bars.left, topInset, bars.right, bars.bottom)
                    insets
                }
            } catch (_: Exception) {
            }
        }
    }
}
