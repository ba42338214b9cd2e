/*
 * Tracks whether the whole app process is in the foreground from the process lifecycle. A stop
 * clears the flag and posts AppInBackgroundEvent, and a start sets it and notifies
 * AppOpenAdManager.
 */
package com.milelia.screenrecorder.home.helper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.LifecycleOwner
import org.greenrobot.eventbus.EventBus
import unnamed.AppInBackgroundEvent
import unnamed.AppOpenAdManager

object AppInFrontListener {
    /**
     * Starts true, so it reads as foreground until observeAppLifecycle has been called and a stop
     * arrives.
     */
    private var inFront: Boolean = true

    @JvmStatic
    fun setInFront(value: Boolean) {
        inFront = value
    }

    fun isInFront(): Boolean = inFront

    fun observeAppLifecycle() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {

            override fun onStop(owner: LifecycleOwner) {
                setInFront(false)
                EventBus.getDefault().post(AppInBackgroundEvent())
            }

            override fun onStart(owner: LifecycleOwner) {
                setInFront(true)
                AppOpenAdManager.onAppForeground()
            }
        })
    }
}
