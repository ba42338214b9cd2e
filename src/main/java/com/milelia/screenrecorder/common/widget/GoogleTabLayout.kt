/*
 * A TabLayout that can block tab selection: while the intercept flag is set through
 * setForbiddenClick or mClickTab, selectTab passes the tapped tab to disableClickPositionListener
 * instead of selecting it; otherwise selection works as usual.
 */
package com.milelia.screenrecorder.common.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

class GoogleTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : TabLayout(context, attrs, defStyle) {

    /** Treat tab taps as disabled */
    private var clickIntercepted = false

    /** Invoked when user taps a disabled tab */
    var disableClickPositionListener: (Tab?) -> Unit = ::noOpTabClick

    var mClickTab: Boolean
        get() = clickIntercepted
        set(value) { clickIntercepted = value }

    /**
     * Passing true blocks selection and false restores it, whatever the parameter name suggests.
     */
    fun setForbiddenClick(clickAble: Boolean) {
        clickIntercepted = clickAble
    }

    /* ---------- overrides ---------- */

    override fun selectTab(tab: Tab?) {
        if (clickIntercepted) disableClickPositionListener(tab) else super.selectTab(tab)
    }

    /* ---------- helpers ---------- */

    /** Default no-op listener */
    private fun noOpTabClick(tab: Tab?) = Unit
}
