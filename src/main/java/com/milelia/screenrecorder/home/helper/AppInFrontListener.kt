package com.milelia.screenrecorder.home.helper

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.LifecycleOwner
import unnamed.AppInBackgroundEvent
import unnamed.AppLifecycleObserver
import unnamed.AppOpenAdManager
import unnamed.EventBus

object AppInFrontListener {
    private var inFront: Boolean = true

    @JvmStatic
    fun setInFront(value: Boolean) {
        inFront = value
    }

    fun isInFront(): Boolean = inFront

    fun init() {
        ProcessLifecycleOwner.get().lifecycle.a(object : AppLifecycleObserver {

            override fun onStop(owner: LifecycleOwner) {
                setInFront(false)
                EventBus.getDefault().post(AppInBackgroundEvent())
            }

            override fun onStart(owner: LifecycleOwner) {
                setInFront(true)
                AppOpenAdManager.instance.onAppForeground()
            }
        })
    }
}
