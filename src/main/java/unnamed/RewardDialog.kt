/*
 * Shows a bottom dialog that unlocks a feature, chosen by the integer type, either through a
 * rewarded video or through a subscribe button, and then applies the unlocked setting. The
 * constructor styles the views by mode. Tapping the watch button shows a loading view and loads an
 * ad through RewardVideoAdManager, whose callbacks reach the dialog through a weakly held
 * listener. A closed ad calls performAction only if a reward was reported; otherwise, and on a
 * load failure, a RewardResultDialog takes this dialog's place. The setters are read only in
 * clicks and ad callbacks, so they must be called before the user taps.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.ad.RewardVideoAd
import com.google.android.gms.ads.ad.RewardVideoAdManager
import com.milelia.screenrecorder.common.widget.DrawableText
import java.lang.ref.WeakReference

/**
 * Only the last vararg watermark type is kept; with none given it stays -1 and is passed unchanged
 * to AdManager.showAd.
 */
class RewardDialog(
    private val activity: Activity,
    private val type: Int,
    private val showAfter: Boolean,
    vararg watermarkType: Int,
) : androidx.appcompat.app.AppCompatDialog(activity), View.OnClickListener {

    private var drawableText: DrawableText? = null
    private var rewardPanel: View? = null
    private var fallbackPanel: View? = null
    private var backgroundView: View? = null
    private var rewardAd: RewardVideoAd? = null
    private var detached = false
    private var adId: String? = null
    private var subscribeKey: String? = null
    private var recordCode: Int = 0
    private var rewardType: String? = null
    private var onDismissCallback: (() -> Unit)? = null
    /**
     * Starts at 1, but init sets it to type before setupView reads it and nothing changes it
     * later, so performAction's checks on type match the mode checks elsewhere.
     */
    private var mode: Int = 1
    /**
     * One listener is created on first use and then reused, so the removeListener calls in
     * loadRewardAd, dismiss and onDetachedFromWindow match the listener that was registered on the
     * ad.
     */
    private val listenerLazy: RewardListener by lazy { RewardListener(this) }
    private var watermarkType: Int = -1

    /**
     * Set during construction, before the init block runs; types outside one to five give an empty
     * hint, which skips the hint logging in show and onClick.
     */
    private var hintText: String = when (type) {
        1 -> StringDecoder2.decode("", "")
        2 -> if (showAfter) StringDecoder2.decode("", "") else StringDecoder2.decode("", "")
        3 -> if (showAfter) StringDecoder2.decode("", "") else StringDecoder2.decode("", "")
        4 -> StringDecoder2.decode("", "")
        5 -> StringDecoder2.decode("", "")
        else -> ""
    }

    init {
        // Must run before setupView, which picks the title, icon and background by mode.
        mode = type
        // The last given watermark type wins
        watermarkType.forEach { this.watermarkType = it }
        setupView(activity)
    }

    private fun loadRewardAd() {
        // Takes the listener off any earlier ad before loading a new one, so the old ad's
        // callbacks do not also drive this dialog.
        rewardAd?.removeListener(getListener())
        rewardAd = RewardVideoAdManager.getInstance().load(getListener())
    }

    private fun showRewardAd() {
        val ad = rewardAd
        if (ad != null) {
            ad.setListener(getListener())
            ad.show(activity)
        } else {
            showResultDialog(false)
        }
    }

    private fun showLoadedState() {
        // The non-null assertions depend on setupView having found these views in the inflated
        // layout.
        rewardPanel!!.visibility = View.GONE
        fallbackPanel!!.visibility = View.GONE
        drawableText!!.visibility = View.VISIBLE
        drawableText!!.startLoading()
        loadRewardAd()
    }

    private fun showResultDialog(isLoadFailed: Boolean) {
        // A finishing or destroyed activity cannot host a new dialog, so the callback runs at once
        // instead.
        if (!isAlive()) {
            dismiss()
            onDismissCallback?.invoke()
            return
        }
        try {
            dismiss()
            val result: Dialog = RewardResultDialog(activity, mode, showAfter)
            // Here the callback waits until the result dialog is closed, not until this dialog is.
            result.setOnDismissListener { di -> onDismissCallback?.invoke() }
            result.show()
        } catch (ignored: Exception) {
            ignored.printStackTrace()
            // If building or showing the result dialog throws, the callback still runs, so the
            // caller is not left waiting.
            onDismissCallback?.invoke()
        }
    }

    private fun performAction() {
        // Types 2 and 3 post a StartVideoEditEvent when showAfter is set, and otherwise show a
        // message and start the edit directly. Type 13 resets ScaleTracker and saves recordCode
        // only when ResolutionHelper reports it as high. A type not listed changes nothing but
        // still dismisses.
        when (type) {
            1 -> RecorderSettings.getInstance().setUseSystemAudio(true)
            2 -> if (showAfter) EventBusManager.getInstance().post(StartVideoEditEvent())
            else {
                ConvertSettings.showMessage(StringDecoder2.decode("", ""))
                RecordingLauncher.getInstance().startVideoEditWithSound(false)
            }
            3 -> if (showAfter) EventBusManager.getInstance().post(StartVideoEditEvent())
            else {
                ConvertSettings.showMessage(StringDecoder2.decode("", ""))
                RecordingLauncher.getInstance().startVideoEditWithFlag(false)
            }
            4 -> RecorderSettings.getInstance().setWaitingForPermission(true)
            5 -> {
                RecorderSettings.getInstance().rotatePreview = false
                RecorderSettings.getInstance().setStopAfterRecording(true)
            }
            6, 8 -> RecorderSettings.getInstance().setAdaptiveBitrate(true)
            7, 10, 11 -> RecorderSettings.getInstance().isHideFloatingButton = true
            9 -> RecorderSettings.getInstance().setApplyFilters(true)
            12 -> RecorderSettings.getInstance().setUseOverlay(true)
            13 -> {
                ScaleTracker.reset()
                if (ResolutionHelper.isHighResolution(recordCode)) {
                    ResolutionHelper.saveResolution(recordCode)
                }
            }
        }
        dismiss()
        onDismissCallback?.invoke()
    }

    private fun getListener(): RewardListener = listenerLazy

    private fun resolveTag(record: String, settings: String, videoView: String): String? {
        // Tags exist only in mode 13. The first decoded constant equal to rewardType picks the
        // matching argument; for example, a match on the second constant returns settings.
        if (mode != 13) return null
        when (rewardType) {
            StringDecoder2.decode("", "") -> return record
            StringDecoder2.decode("", "") -> return settings
            StringDecoder2.decode("", "") -> return videoView
            else -> return null
        }
    }

    private fun setupView(context: Context) {
        // Inflated with no parent, so the root's own layout params carry no size; the window
        // attributes set below decide it.
        val root = LayoutInflater.from(context).inflate(LayoutIds.dialogReward, null as ViewGroup?, false)
        val titleView = root.findViewById<TextView>(ViewIds.tvTitle)!!
        val iconView = root.findViewById<ImageView>(ViewIds.ivIcon)!!
        backgroundView = root.findViewById<View>(ViewIds.layoutBackground)
        drawableText = root.findViewById<DrawableText>(ViewIds.tvLoading)
        rewardPanel = root.findViewById<View>(ViewIds.layoutReward)
        fallbackPanel = root.findViewById<View>(ViewIds.layoutFallback)
        // All three buttons go to onClick, which tells them apart by view id.
        root.findViewById<View>(ViewIds.btnWatchAd)!!.setOnClickListener(this)
        root.findViewById<View>(ViewIds.btnSubscribe)!!.setOnClickListener(this)
        root.findViewById<View>(ViewIds.btnClose)!!.setOnClickListener(this)

        // Modes 3, 6 and 8 share one look and 2 and 9 another, while 7, 10 and 11 reuse the
        // rotate-preview background.
        when (mode) {
            1 -> {
                titleView.setText(StringIds2.titleSystemAudio)
                iconView.setImageResource(DrawableIds4.icSystemAudio)
                backgroundView?.setBackgroundResource(DrawableIds4.bgSystemAudio)
            }
            4 -> {
                titleView.setText(StringIds2.titleWaitingPermission)
                iconView.setImageResource(DrawableIds4.icWaitingPermission)
                backgroundView?.setBackgroundResource(DrawableIds4.bgWaitingPermission)
            }
            5 -> {
                titleView.setText(StringIds2.titleRotatePreview)
                iconView.setImageResource(DrawableIds4.icRotatePreview)
                backgroundView?.setBackgroundResource(DrawableIds4.bgRotatePreview)
            }
            3, 6, 8 -> {
                titleView.setText(StringIds2.titleVideoEditFlag)
                iconView.setImageResource(DrawableIds4.icVideoEditFlag)
                backgroundView?.setBackgroundResource(DrawableIds4.bgVideoEditFlag)
            }
            2, 9 -> {
                titleView.setText(StringIds2.titleVideoEditSound)
                iconView.setImageResource(DrawableIds4.icVideoEditSound)
                backgroundView?.setBackgroundResource(DrawableIds4.bgVideoEditSound)
            }
            10, 11, 7 -> {
                titleView.setText(StringIds2.titleHideFloatingButton)
                iconView.setImageResource(DrawableIds4.icHideFloatingButton)
                backgroundView?.setBackgroundResource(DrawableIds4.bgRotatePreview)
            }
            13 -> {
                titleView.setText(StringIds2.titleResolution)
                iconView.setImageResource(DrawableIds4.icResolution)
                backgroundView?.setBackgroundResource(DrawableIds4.bgResolution)
            }
            12 -> {
                titleView.setText(StringIds2.titleOverlay)
                iconView.setImageResource(DrawableIds4.icOverlay)
                backgroundView?.setBackgroundResource(DrawableIds4.bgOverlay)
            }
        }
        setContentView(root)
        // Not cancelable, so the back key and taps outside leave it open, and only the buttons and
        // the ad callbacks close it.
        setCancelable(false)
        // Removes the decor padding and pins the window to the bottom at full width and content
        // height, over a transparent background.
        window!!.decorView.setPadding(0, 0, 0, 0)
        val ws = window!!.attributes
        ws.width = ViewGroup.LayoutParams.MATCH_PARENT
        ws.height = ViewGroup.LayoutParams.WRAP_CONTENT
        ws.windowAnimations = Constants2.dialogBottomAnimation
        ws.gravity = Gravity.BOTTOM
        window!!.setAttributes(ws)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
    }

    /**
     * Both checks are needed, because an activity can be finishing before isDestroyed becomes
     * true.
     */
    private fun isAlive() = !activity.isFinishing && !activity.isDestroyed

    fun setAdId(adId: String?) {
        this.adId = adId
    }

    fun setRewardType(rewardType: String?) {
        this.rewardType = rewardType
    }

    fun setRecordCode(recordCode: Int) {
        this.recordCode = recordCode
    }

    fun setOnDismissCallback(callback: (() -> Unit)?) {
        this.onDismissCallback = callback
    }

    fun setSubscribeKey(subscribeKey: String?) {
        this.subscribeKey = subscribeKey
    }

    override fun dismiss() {
        try {
            // Removing the listener first stops further ad callbacks from reaching the dismissed
            // dialog. Any exception here is printed and swallowed, so callers still go on to their
            // callback.
            rewardAd?.removeListener(getListener())
            super.dismiss()
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            ViewIds.btnClose -> {
                dismiss()
                onDismissCallback?.invoke()
            }
            ViewIds.btnSubscribe -> {
                // Logs the subscribe tap under the hint tag. Mode 12 also logs the subscribe key,
                // and mode 13 logs a tag from resolveTag and makes a RewardReporter report.
                if (hintText.isNotEmpty()) {
                    LogUtils.logTagged(hintText, StringDecoder2.decode("", ""))
                }
                if (mode == 12 && !subscribeKey.isNullOrEmpty()) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), "subscribe_$subscribeKey")
                }
                val tag = resolveTag(
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "")
                )
                if (tag != null) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), tag)
                }
                if (mode == 13) {
                    RewardReporter.report(recordCode, rewardType)
                }
                val id = adId
                try {
                    // Modes 7, 10 and 11 use the explicit ad id when one is set. Every other case,
                    // including those modes without an id, calls showAd with the mode and the last
                    // watermark type.
                    if ((mode == 7 || mode == 10 || mode == 11) && !id.isNullOrEmpty()) {
                        AdManager.getInstance().showAdById(mode, id)
                    } else {
                        AdManager.getInstance().showAd(mode, watermarkType)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    // In mode 13, a failed call is followed by RewardReporter.clear after the
                    // report made above.
                    if (mode == 13) RewardReporter.clear()
                }
                // The dialog closes and the callback runs whether or not the ad call threw.
                dismiss()
                onDismissCallback?.invoke()
            }
            ViewIds.btnWatchAd -> {
                // Turning off clicks keeps a second tap from starting another load while the first
                // is still running.
                view.isClickable = false
                if (hintText.isNotEmpty()) {
                    LogUtils.logTagged(hintText, StringDecoder2.decode("", ""))
                }
                if (mode == 12 && !subscribeKey.isNullOrEmpty()) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), "$subscribeKey")
                }
                val tag2 = resolveTag(
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "")
                )
                if (tag2 != null) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), tag2)
                }
                // From here the flow goes on in RewardListener once the ad loads or fails.
                showLoadedState()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detached = true
        // Drops the ad and takes the listener off it once the window is gone, so that ad's later
        // callbacks do not reach this dialog.
        rewardAd?.removeListener(getListener())
        rewardAd = null
    }

    override fun show() {
        // When the activity is gone, the dialog is not shown and the dismiss callback does not
        // run; an exception from showing is only printed.
        if (!isAlive()) return
        try {
            super.show()
            if (hintText.isNotEmpty()) {
                LogUtils.logTagged(hintText, StringDecoder2.decode("", ""))
            }
            val tag = resolveTag(
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", "")
            )
            if (tag != null) {
                LogUtils.logTagged(StringDecoder2.decode("", ""), tag)
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    fun getOnDismissCallback(): (() -> Unit)? = onDismissCallback

    companion object

    /**
     * Holds the dialog weakly, so a pending ad does not keep the dialog and its activity alive. If
     * the dialog has already been collected, each callback returns without doing anything.
     */
    private class RewardListener(dialog: RewardDialog) : RewardVideoAd.AdListener {
        private val dialogRef: WeakReference<RewardDialog> = WeakReference(dialog)
        private var rewarded = false

        override fun onShown() {}

        // The ad is ready: show it while the dialog is still visible
        override fun onLoaded() {
            val ys = dialogRef.get() ?: return
            // If the dialog is no longer showing or its activity is gone, only the caller's
            // callback runs.
            if (ys.isShowing && ys.isAlive()) {
                ys.showRewardAd()
            } else {
                ys.getOnDismissCallback()?.invoke()
            }
        }

        // The ad could not be loaded
        override fun onLoadFailed(error: Int) {
            val ys = dialogRef.get() ?: return
            if (ys.isShowing && ys.isAlive()) {
                // Logs the failure under the hint tag, then puts the result dialog in this
                // dialog's place.
                LogUtils.logTagged(ys.hintText, StringDecoder2.decode("", ""))
                ys.showResultDialog(true)
            } else {
                ys.getOnDismissCallback()?.invoke()
            }
        }

        // The reward was earned
        override fun onRewarded() {
            // Read in onClosed to decide between applying the setting and showing the result
            // dialog.
            rewarded = true
        }

        // The ad was closed: grant the reward only if it was earned
        override fun onClosed() {
            val ys = dialogRef.get() ?: return
            // A rewarded close applies the unlocked setting, for example filters for type 9, and
            // then dismisses; an unrewarded close shows the result dialog instead.
            if (ys.isShowing && ys.isAlive()) {
                if (rewarded) {
                    ys.performAction()
                } else {
                    ys.showResultDialog(false)
                }
            } else {
                ys.getOnDismissCallback()?.invoke()
            }
        }
    }
}
