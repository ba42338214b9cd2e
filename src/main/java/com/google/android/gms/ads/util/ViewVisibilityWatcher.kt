/*
 * Reports to a callback whether a view is shown, meaning it and all its ancestors are visible, and
 * fires only on transitions. After attachLifecycle, onStart takes a reading and registers a global
 * layout listener that rechecks on every layout pass. onResume rechecks too, and onStop
 * unregisters the listener and reports hidden. A finishing Activity's onDestroy, or a call to
 * detachLifecycle, drops the lifecycle and view, after which the start and stop handlers do
 * nothing.
 */
package com.google.android.gms.ads.util

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.DefaultLifecycleObserver

/**
 * 观察指定 View 是否可见（自身与所有父布局），跟随生命周期暂停/恢复。
 */
class ViewVisibilityWatcher(
    private var view: View?,
    private var lifecycle: Lifecycle?,
    private val onVisibleChanged: (Boolean) -> Unit
) : DefaultLifecycleObserver {

    /**
     * Starts false, so a first reading of a shown view fires onVisibleChanged(true), while a
     * hidden view fires nothing.
     */
    private var isVisible: Boolean = false

    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        refreshVisibility()
    }

    private fun refreshVisibility() {
        setVisible(view?.isShown == true)
    }

    private fun setVisible(visible: Boolean) {
        if (visible == isVisible) return
        isVisible = visible
        onVisibleChanged(visible)
    }

    override fun onStop(owner: LifecycleOwner) {
        if (lifecycle == null) return
        if (view == null) return
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        setVisible(false)
    }

    override fun onStart(owner: LifecycleOwner) {
        if (lifecycle == null) return
        if (view == null) return
        refreshVisibility()
        view?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Teardown happens only when the owner is an Activity that is finishing; any other destroy
        // leaves the listener and references in place.
        if (owner is Activity && owner.isFinishing) {
            if (lifecycle == null) return
            if (view == null) return
            view?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
            setVisible(false)
            detachLifecycle()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        refreshVisibility()
    }

    fun attachLifecycle() {
        lifecycle?.addObserver(this)
    }

    fun detachLifecycle() {
        lifecycle?.removeObserver(this)
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        lifecycle = null
        view = null
    }
}
