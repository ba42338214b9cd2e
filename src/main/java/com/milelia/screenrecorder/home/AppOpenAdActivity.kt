package com.milelia.screenrecorder.home

import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import unnamed.DisplayUtils
import unnamed.LayoutIds
import unnamed.ViewInsetsHelper
import unnamed.WindowInsetsWrapper
import unnamed.WindowStyler

class AppOpenAdActivity : com.google.android.gms.ads.open.AppOpenAdActivity() {
    override fun getLayoutId(): Int = LayoutIds.appOpenAd

    override fun onCreate(savedInstanceState: Bundle?) {
        window?.decorView

        super.onCreate(savedInstanceState)
        window?.let {
            WindowStyler.getController(it, it.decorView).apply {
                hide(WindowInsetsWrapper.Type.systemBars() or WindowInsetsWrapper.Type.statusBars())
            }
        }
    }

    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT > 34) {
            try {
                val topInset = DisplayUtils.getTopInset(this)
                val target = window.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
                ViewInsetsHelper.setOnApplyWindowInsetsListener(target) { v, insets ->
                    val bars = insets.getInsets(WindowInsetsWrapper.Type.systemBars())
                    v.setPadding(bars.left, topInset, bars.right, bars.bottom)
                    insets
                }
            } catch (_: Exception) {
            }
        }
    }
}
