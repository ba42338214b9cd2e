/*
 * Shows a subscription offer screen, starts purchase or restore through BillingManager, and logs
 * analytics for each stage. onCreate reads the entry type and promo flag from the intent,
 * registers as a billing listener and takes the variant from AdManager. It then lays out the
 * views, fills the price texts and starts the looping Lottie animation according to that variant.
 * Clicks start the purchase flow, restore purchases, open a link or close the screen. Billing
 * results come back through onListenerUpdate, matched by requestId, and onStateChanged closes the
 * screen once a subscription is active; onDestroy removes the listener.
 */
package com.milelia.screenrecorder.home.detail

import android.os.Bundle
import android.os.SystemClock
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.graphics.Typeface

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.airbnb.lottie.FontAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.TextDelegate
import com.google.android.gms.ads.event.CoreEvent

import unnamed.AdManager
import unnamed.AdTracker
import unnamed.RecorderSettings
import unnamed.Analytics
import unnamed.BaseFragmentActivity
import unnamed.BillingErrors
import unnamed.BillingManager
import unnamed.ColorIds
import unnamed.DisplayUtils
import unnamed.DrawableIds
import unnamed.DeviceProfileCache
import unnamed.EventBundleBuilder
import unnamed.LayoutBinding
import unnamed.MainThreadExecutor
import unnamed.NetworkType2
import unnamed.Notifier
import unnamed.ResourceIds4
import unnamed.SessionTracker
import unnamed.ViewIds2
import unnamed.StringDecoder2

class ProActivity : BaseFragmentActivity(), View.OnClickListener, BillingManager.StateListener {

    companion object {
        /**
         * Runs on the main thread after onWindowFocusChanged has measured the views. It sets the
         * header height to the measured header plus footer heights plus 90dp (75 + 12 + 3), then
         * sets layoutAdjusted so this happens only once. For example, a 200px header and a 100px
         * footer at density 2 give 200 + 100 + 180 = 480px. It returns early when the activity is
         * finishing.
         */
        private fun updateHeaderHeight(activity: ProActivity, headerHeight: Int, footerHeight: Int) {
            activity.run {
                if (isFinishing) {
                    return
                }
                val layoutParams: ViewGroup.LayoutParams = headerView.layoutParams
                layoutParams.height = headerHeight + footerHeight + DisplayUtils.dpToPx(this, 75F + 12F + 3F)
                headerView.layoutParams = layoutParams
                layoutAdjusted = true
            }
        }

        /**
         * Pads the view by the system bar insets on every side, so content is not drawn under the
         * status or navigation bar, and returns the insets unchanged.
         */
        private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(
                statusBarInsets.left,
                statusBarInsets.top,
                statusBarInsets.right,
                statusBarInsets.bottom
            )
            return insets
        }
    }

    private lateinit var binding: LayoutBinding
    private lateinit var headerView: View
    private lateinit var footerView: View
    private lateinit var messageView: TextView
    private lateinit var animationView: LottieAnimationView
    private lateinit var linkView: TextView
    private lateinit var backgroundImage: ImageView
    private lateinit var topView: View
    private lateinit var titleView: View
    private lateinit var bottomPanel: View
    private lateinit var footerPanel: View
    private lateinit var actionButton: View
    private lateinit var footerText: TextView

    /**
     * Trial or bonus period text from BillingManager; when empty, bindViews picks the no-trial
     * texts.
     */
    private var accountName: String = ""
    /**
     * Becomes true once updateHeaderHeight has run, so later focus changes do not resize the
     * header again.
     */
    private var layoutAdjusted: Boolean = false
    /**
     * Read from the intent, -1 when absent; only 2001 to 2006 map to a source screen in
     * logAnalytics, and any other value makes it return without sending.
     */
    private var entryType: Int = 0
    /**
     * Taken from AdManager in onCreate; 0 selects the primary product and texts, any other value
     * the alternative ones and event names.
     */
    private var variant: Int = 0
    private var fromPromo: Boolean = false
    /**
     * Time spent inside the launchPurchaseFlow call, sent with event 106.
     */
    private var clickDurationMs: Long = 0
    /**
     * Set when a billing result for this screen arrives; events 107 to 109 send the time elapsed
     * since then.
     */
    private var lastCallbackTime: Long = 0
    private var lastErrorCode: Int = 0

    /**
     * Random value from 0 to 999999, passed to launchPurchaseFlow and compared in onListenerUpdate
     * so results for other requests are ignored.
     */
    @JvmField
    val requestId: Int = (Math.random() * 1000000).toInt()

    /**
     * Replaced in bindViews according to variant, before any click can start a purchase.
     */
    private var productId: String =
        StringDecoder2.decode("", "")
    /**
     * Billing error code treated as a user cancel, logged as 108 instead of 109.
     */
    private val cancelErrorCode: Int = 1

    private fun bindViews() {
        topView = binding.header
        titleView = binding.icon
        actionButton = binding.label
        footerPanel = binding.separator
        backgroundImage = binding.arrow
        bottomPanel = binding.divider
        headerView = binding.actions
        footerView = binding.footer
        animationView = binding.animation
        messageView = binding.subtitle
        linkView = binding.caption
        footerText = binding.status
        // These three views route clicks to onClick; linkView is registered separately in
        // setupLinkText.
        actionButton.setOnClickListener(this)
        binding.icon.setOnClickListener(this)
        binding.container.setOnClickListener(this)
        if (DeviceProfileCache.getCurrentMode() == NetworkType2.ALTERNATE) {
            binding.badge.setImageResource(DrawableIds.ALTERNATE_BADGE)
            binding.title.setText(ResourceIds4.ALTERNATE_TITLE)
        }
        animationView.setFontAssetDelegate(FontDelegate())
        // Status bar height in pixels, added to each margin and height below so the layout is
        // offset below the status bar.
        val l: Int = DisplayUtils.statusBarHeight(this)
        var layoutParams: ViewGroup.LayoutParams = topView.layoutParams
        (layoutParams as FrameLayout.LayoutParams).topMargin = DisplayUtils.dpToPx(this, 75F) + l
        layoutParams = titleView.layoutParams
        (layoutParams as FrameLayout.LayoutParams).topMargin = DisplayUtils.dpToPx(this, 12F) + l
        layoutParams = actionButton.layoutParams
        (layoutParams as FrameLayout.LayoutParams).topMargin = DisplayUtils.dpToPx(this, 10F) + l
        layoutParams = bottomPanel.layoutParams
        (layoutParams as LinearLayout.LayoutParams).height = DisplayUtils.dpToPx(this, 124F) + l
        layoutParams = footerPanel.layoutParams
        (layoutParams as FrameLayout.LayoutParams).height = l + DisplayUtils.dpToPx(this, 64F)
        val k1: Int = DisplayUtils.getScreenWidth(this)
        layoutParams = backgroundImage.layoutParams
        layoutParams.width = k1
        // Keeps the image ratio of 1152 by 1716: a 1080px screen width gives 1080 / 1152 * 1716 =
        // 1608.75, rounded to 1609px.
        layoutParams.height = Math.round(k1 / 1152.0F * 1716)
        backgroundImage.layoutParams = layoutParams
        // Replaces text in the animation's text layers. Each setText call below pairs a layer text
        // with the string shown in its place.
        val textDelegate = TextDelegate(animationView)
        // For variant 0, the message shows the primary price, and the animation shows the trial
        // text when a trial period exists, else the default offer.
        if (variant == 0) {
            productId =
                StringDecoder2.decode("", "")
            accountName = BillingManager.getInstance().getTrialPeriod()
            val s = BillingManager.getInstance().getPrimaryPrice()
            val string = resources.getString(ResourceIds4.PRICE_FORMAT)
            messageView.setText(String.format(string, s))
            if (TextUtils.isEmpty(accountName)) {
                textDelegate.setText(
                    StringDecoder2.decode("", ""),
                    getString(ResourceIds4.DEFAULT_OFFER)
                )
            } else {
                textDelegate.setText(
                    StringDecoder2.decode("", ""),
                    String.format(
                        resources.getString(ResourceIds4.TRIAL_FORMAT),
                        accountName
                    )
                )
            }
        } else {
            // For any other variant, the tertiary price is shown; the message includes the bonus
            // period only when one exists.
            productId =
                StringDecoder2.decode("", "")
            accountName = BillingManager.getInstance().getBonusPeriod()
            val s = BillingManager.getInstance().getTertiaryPrice()
            if (TextUtils.isEmpty(accountName)) {
                val string = resources.getString(ResourceIds4.PRICE_ONLY_FORMAT)
                messageView.setText(String.format(string, s))
                textDelegate.setText(
                    StringDecoder2.decode("", ""),
                    getString(ResourceIds4.DEFAULT_OFFER)
                )
            } else {
                val string = resources.getString(ResourceIds4.PRICE_TRIAL_FORMAT)
                textDelegate.setText(
                    StringDecoder2.decode("", ""),
                    getString(ResourceIds4.TRIAL_OFFER)
                )
                messageView.setText(
                    String.format(string, s, accountName)
                )
            }
        }
        // Set before playAnimation so the first frame already shows the replaced text; the loop
        // runs until onDestroy cancels it.
        animationView.setTextDelegate(textDelegate)
        animationView.loop(true)
        animationView.playAnimation()
    }

    override fun onBackPressed() {
        // Routes back presses through closeActivity so its navigation check runs before finishing.
        closeActivity()
    }

    override fun onClick(v: View?) {
        // Dispatches by view id: close, offer button (restore purchases), subscribe button
        // (purchase), or link (navigate). A null view or any other id does nothing.
        val integer: Int? = v?.id
        if (integer == null || integer != ViewIds2.CLOSE_BUTTON) {
            if (integer == null || integer != ViewIds2.OFFER_BUTTON) {
                if (integer == null || integer != ViewIds2.SUBSCRIBE_BUTTON) {
                    if (integer != null && integer == ViewIds2.LINK) {
                        Notifier.getInstance().build(
                            StringDecoder2.decode("", "")
                        ).withString(
                            StringDecoder2.decode("", ""),
                            StringDecoder2.decode("", "")
                        )
                            .navigate()
                        return
                    }
                    return
                }
                // The click event is logged only in single-session mode, with names chosen by
                // variant.
                if (RecorderSettings.getInstance().isSingleSession()) {
                    if (variant == 0) {
                        Analytics.logClickEvent(
                            StringDecoder2.decode("", ""),
                            StringDecoder2.decode("", "")
                        )
                    } else {
                        Analytics.logClickEvent(
                            StringDecoder2.decode("", ""),
                            StringDecoder2.decode("", "")
                        )
                    }
                }
                // Measures only the call that launches the purchase flow, not the time until the
                // purchase completes.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                BillingManager.getInstance().launchPurchaseFlow(this, requestId, productId, "")
                clickDurationMs = SystemClock.elapsedRealtime() - elapsedRealtime
                logAnalytics(106)
                return
            }
            // Restores purchases with null arguments.
            BillingManager.getInstance().restorePurchases(null, null)
            return
        }
        closeActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters below: variant must be set before logAnalytics(105) and bindViews, which
        // both branch on it.
        binding = LayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        entryType =
            intent.getIntExtra(StringDecoder2.decode("", ""), -1)
        fromPromo = intent.getBooleanExtra(
            StringDecoder2.decode("", ""),
            false
        )
        // Registered here and removed in onDestroy, so both onListenerUpdate and onStateChanged
        // reach this screen only while it exists.
        BillingManager.getInstance().addListener(this)
        variant = AdManager.getInstance().getVariant()
        // Logged before any other event, because 105 starts the session whose id later events
        // carry.
        logAnalytics(105)
        if (fromPromo) {
            Analytics.logEventWithParam(
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", "")
            )
            AdTracker.trackPromoOpen()
        }
        bindViews()
        // Runs after bindViews, which assigns linkView.
        setupLinkText()
        if (variant == 0) {
            Analytics.logEvent(
                StringDecoder2.decode("", "")
            )
        } else {
            Analytics.logEvent(
                StringDecoder2.decode("", "")
            )
        }
    }

    override fun onDestroy() {
        // Stops the looping animation and unregisters from BillingManager before the activity is
        // destroyed.
        animationView.cancelAnimation()
        BillingManager.getInstance().removeListener(this)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        try {
            // Installs the insets handler on the first child of the content view. Any exception is
            // caught and ignored, which leaves that view without inset padding.
            ViewCompat.setOnApplyWindowInsetsListener(
                (window.decorView.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(
                    0
                )
            ) { v: View, insets: WindowInsetsCompat -> applyWindowInsets(v, insets) }
        } catch (e: Exception) {
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Heights are read here because the views have been measured by the time the window first
        // gains focus.
        if (layoutAdjusted) {
            return
        }
        val height: Int = headerView.height
        val height1: Int = footerView.height
        val activity: ProActivity = this
        // Posts the resize so it runs after the current callback; layoutAdjusted is only set
        // inside the posted call.
        MainThreadExecutor.INSTANCE.execute { updateHeaderHeight(activity, height, height1) }
    }

    override fun onStateChanged(iabState: BillingManager.PurchaseState?) {
        // A null state, or one without a subscription, is ignored; once subscribed, the screen
        // closes.
        if (iabState != null) {
            if (iabState.isSubscribed()) {
                closeActivity()
            }
        }
    }

    private fun logSubscriptionShown() {
        // Called only after a successful purchase. 2001 logs one event, 2002 to 2006 share
        // another, and any other entry type logs nothing.
        when (entryType) {
            2001 -> Analytics.logEvent(
                StringDecoder2.decode("", "")
            )
            2002, 2003, 2004, 2005, 2006 -> Analytics.logEvent(
                StringDecoder2.decode("", "")
            )
            else -> return
        }
    }

    private fun setupLinkText() {
        val string = resources.getString(ResourceIds4.LINK_PREFIX)
        val string1 = resources.getString(ResourceIds4.LINK_TEXT)
        // Styles only the link part, from the prefix length to the end: a 10-character prefix and
        // a 6-character link give spans over 10 to 16. Flag 33 is
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        val spannableString = SpannableString(string + string1)
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(ColorIds.LINK_COLOR)),
            string.length,
            spannableString.length,
            33
        )
        spannableString.setSpan(
            TypefaceSpan(StringDecoder2.decode("", "")),
            string.length,
            spannableString.length,
            33
        )
        spannableString.setSpan(UnderlineSpan(), string.length, spannableString.length, 33)
        linkView.text = spannableString
        // Clicks reach onClick, which matches this view against ViewIds2.LINK.
        linkView.setOnClickListener(this)
    }

    override fun onListenerUpdate(
        requestID: Int,
        success: Boolean,
        errorCode: Int
    ) {
        // Results carrying another requestId belong to another request and are ignored.
        if (requestID != requestId) {
            return
        }
        // Recorded before logging, so the elapsed time sent with 107, 108 and 109 starts at this
        // callback.
        lastCallbackTime = SystemClock.elapsedRealtime()
        if (!success) {
            // A cancel logs 108. Other failures store the code first, because logAnalytics(109)
            // reads lastErrorCode for its error description.
            if (errorCode == cancelErrorCode) {
                logAnalytics(108)
                return
            }
            lastErrorCode = errorCode
            logAnalytics(109)
            return
        }
        // On success, a single-session event is logged by variant, then the entry-type event, then
        // 107.
        if (RecorderSettings.getInstance().isSingleSession()) {
            if (variant == 0) {
                Analytics.logEventWithParam(
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "")
                )
            } else {
                Analytics.logEventWithParam(
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "")
                )
            }
        }
        logSubscriptionShown()
        logAnalytics(107)
    }

    private fun closeActivity() {
        val intent = getIntent()
        // Only when the intent carries this flag as true does it navigate with an int extra of 0
        // before finishing; otherwise it just finishes.
        if (intent != null && intent.getBooleanExtra(
                StringDecoder2.decode("", ""),
                false
            )
        ) {
            Notifier.getInstance().build(
                StringDecoder2.decode("", "")
            )
                .withInt(
                    StringDecoder2.decode("", ""),
                    0
                ).navigate()
        }
        finish()
    }

    override fun isImmersive(): Boolean {
        return true
    }

    /**
     * Works in two steps. analyticType picks the event name by variant (105 also starts a new
     * session), and entryType picks the source screen; an unknown value in either step returns
     * without sending. The bundle then gets the source and session id, plus fields for the event
     * type: 106 adds the click duration, 107 and 108 the time since the callback, and 109 that
     * time and the error description. For example, 109 from entry 2003 sends the name for variant,
     * that source, the session id, the elapsed time and BillingErrors.describe(lastErrorCode).
     */
    private fun logAnalytics(analyticType: Int) {
        val otherId: String
        when (analyticType) {
            105 -> {
                // Called before getSessionId below, so event 105 already carries the new session
                // id.
                SessionTracker.newSession()
                if (variant == 0) {
                    otherId =
                        StringDecoder2.decode("", "")
                } else {
                    otherId =
                        StringDecoder2.decode("", "")
                }
            }
            106 -> {
                if (variant == 0) {
                    otherId =
                        StringDecoder2.decode("", "")
                } else {
                    otherId =
                        StringDecoder2.decode("", "")
                }
            }
            107 -> {
                if (variant == 0) {
                    otherId =
                        StringDecoder2.decode("", "")
                } else {
                    otherId =
                        StringDecoder2.decode("", "")
                }
            }
            108 -> {
                if (variant == 0) {
                    otherId =
                        StringDecoder2.decode("", "")
                } else {
                    otherId =
                        StringDecoder2.decode("", "")
                }
            }
            109 -> {
                if (variant == 0) {
                    otherId =
                        StringDecoder2.decode("", "")
                } else {
                    otherId =
                        StringDecoder2.decode("", "")
                }
            }
            else -> return
        }
        val sourceScreen: String
        when (entryType) {
            2001 -> sourceScreen =
                StringDecoder2.decode("", "")
            2002 -> sourceScreen =
                StringDecoder2.decode("", "")
            2003 -> sourceScreen =
                StringDecoder2.decode("", "")
            2004 -> sourceScreen =
                StringDecoder2.decode("", "")
            2005 -> sourceScreen =
                StringDecoder2.decode("", "")
            2006 -> sourceScreen =
                StringDecoder2.decode("", "")
            else -> return
        }
        val wd = EventBundleBuilder.create()
            .putNonEmptyString(
                StringDecoder2.decode("", ""),
                sourceScreen
            )
            .putNonEmptyString(
                StringDecoder2.decode("", ""),
                SessionTracker.getSessionId()
            )

        // Types 105 and any other value add no extra field here.
        when (analyticType) {
            106 -> wd.putLong(
                StringDecoder2.decode("", ""),
                clickDurationMs
            )
            107, 108 -> wd.putLong(
                StringDecoder2.decode("", ""),
                SystemClock.elapsedRealtime() - lastCallbackTime
            )
            109 -> {
                wd.putLong(
                    StringDecoder2.decode("", ""),
                    SystemClock.elapsedRealtime() - lastCallbackTime
                )
                wd.putNonEmptyString(
                    StringDecoder2.decode("", ""),
                    BillingErrors.describe(lastErrorCode)
                )
            }
        }
        wd.send(otherId)
        // Only a successful purchase, 107, also passes the event name to CoreEvent.a.
        if (analyticType == 107) {
            CoreEvent.a(otherId)
        }
    }

    /**
     * Returns the default bold typeface (style 1 is Typeface.BOLD) for any font family the
     * animation asks for, so no font asset files are loaded.
     */
    private class FontDelegate : FontAssetDelegate() {
        override fun fetchFont(fontFamily: String?): Typeface {
            val typeface = Typeface.defaultFromStyle(1)
            return typeface
        }
    }
}
