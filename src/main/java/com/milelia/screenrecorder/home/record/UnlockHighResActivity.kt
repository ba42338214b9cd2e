/*
 * Hosts a reward dialog for unlocking a higher recording resolution. It builds the dialog from the
 * extras passed to open() and finishes when the dialog is dismissed, fails to show, or the
 * activity stops while the dialog is not showing. Each finish skips the exit transition and, for
 * non-pro users, first preloads a full-screen ad. A restored instance does not rebuild the dialog.
 */
package com.milelia.screenrecorder.home.record

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.ads.AdCool
import com.google.android.gms.ads.ad.full.FullScreenAdManager
import unnamed.HostActivity
import unnamed.RewardDialog
import unnamed.StringDecoder2

/**
 * 解锁高分辨率弹窗的容器 Activity，弹窗关闭后随之结束。
 */
class UnlockHighResActivity : HostActivity() {

    private var mDialog: RewardDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the activity is recreated from saved state, the dialog is not rebuilt and this
        // instance simply finishes.
        if (savedInstanceState != null) {
            finish()
            return
        }
        mDialog = RewardDialog(this, 13, false).apply {
            // A null intent or a missing extra gives 0.
            setRecordCode(intent?.getIntExtra(EXTRA_SHORT_SIDE_KEY, 0) ?: 0)
            setRewardType(intent?.getStringExtra(EXTRA_SOURCE_KEY))
            setOnDismissCallback { finishSelf(this@UnlockHighResActivity) }
            show()
        }
        // If show() did not leave the dialog visible, no dismiss callback will come, so the
        // activity has to finish here.
        if (mDialog?.isShowing != true) {
            finish()
        }
    }

    override fun onStop() {
        super.onStop()
        // 弹窗未显示时结束自身
        if (mDialog?.isShowing == true || isFinishing) return
        finish()
    }

    override fun finish() {
        // All finish calls, from dismissal, onStop or onCreate, run through this override, so the
        // preload happens on every exit path.
        if (!AdCool.isPro()) FullScreenAdManager.getInstance().preload()
        super.finish()
        // Zero resources suppress the exit animation, matching the NO_ANIMATION flag used when the
        // activity is opened.
        overridePendingTransition(0, 0)
    }

    companion object {

        private fun finishSelf(activity: UnlockHighResActivity) {
            activity.finish()
        }

        @JvmStatic
        fun open(context: Context, requestedShortSide: Int, entrySource: String?) {
            // NEW_TASK lets a non-activity Context start it; any start failure is only printed,
            // and the caller gets no signal.
            try {
                context.startActivity(
                    Intent(context, UnlockHighResActivity::class.java)
                        .putExtra(EXTRA_SHORT_SIDE_KEY, requestedShortSide)
                        .putExtra(EXTRA_SOURCE_KEY, entrySource)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private val EXTRA_SHORT_SIDE_KEY = StringDecoder2.decode("", "")
        private val EXTRA_SOURCE_KEY     = StringDecoder2.decode("", "")
    }
}
