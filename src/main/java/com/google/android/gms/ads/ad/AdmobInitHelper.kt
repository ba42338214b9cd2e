/*
 * Initializes the Mobile Ads SDK once and holds back callers' callbacks until it has finished.
 * requireAdmobInit runs a callback at once if initialization is already done. Otherwise it queues
 * the callback, and the first caller launches MobileAds.initialize. When the SDK reports
 * completion, drainPendingCallbacks is posted to the main thread; it sets initialized and runs the
 * queued callbacks in order.
 */
package com.google.android.gms.ads.ad

import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.data.AdServerData
import com.google.android.gms.ads.initialization.InitializationStatus
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object AdmobInitHelper {
    /**
     * Read without the lock on the fast path; volatile makes the write done inside
     * drainPendingCallbacks visible to other threads.
     */
    @Volatile
    var initialized = false
        private set

    private val started = AtomicBoolean(false)
    private val pendingCallbacks = ConcurrentLinkedQueue<Runnable>()
    private val lock = Any()

    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main.immediate
    )
    fun requireAdmobInit(application: Context, callback: Runnable) {
        if (initialized) {
            callback.run()
            return
        }

        // Checked again under the lock because the drain sets the flag under the same lock, so a
        // callback is either run here or queued before the drain empties the queue, never dropped.
        val isReady = synchronized(lock) {
            if (initialized) {
                true
            } else {
                pendingCallbacks.add(callback)
                false
            }
        }

        if (isReady) {
            callback.run()
            return
        }

        // Only the first caller starts initialization; later callers just wait in the queue.
        if (started.compareAndSet(false, true)) {
            scope.launch(
                context = if (AdServerData.getInstance().isInitOnBackground()) {
                    Dispatchers.IO
                } else Dispatchers.Main
            ) {
                initMobileAds(application)
            }
        }
    }

    private fun initMobileAds(context: Context) {
        try {
            MobileAds.initialize(context) { initializationStatus ->
                onInitialized(initializationStatus)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun onInitialized(initializationStatus: InitializationStatus) {
        if (AdServerData.getInstance().isMobileAdsOptionEnabled()) {
            MobileAds.setAppMuted(true)
        }
        // 待执行的回调统一切回主线程执行
        scope.launch(context = Dispatchers.Main) {
            drainPendingCallbacks()
        }
    }

    private fun drainPendingCallbacks() {
        val callbacks = ArrayList<Runnable>()
        synchronized(lock) {
            initialized = true
            while (true) {
                val callback = pendingCallbacks.poll() ?: break
                callbacks.add(callback)
            }
        }
        // Run after releasing the lock so slow callbacks cannot block other threads calling
        // requireAdmobInit.
        for (callback in callbacks) {
            callback.run()
        }
    }
}
