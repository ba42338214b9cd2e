/*
 * Shows a subscription offer screen with two plan cards. It starts a billing purchase and reports
 * each step as a funnel event. onCreate reads the intent extras, registers with BillingManager,
 * logs step 105, binds views in initData and fills the price texts in updateViews; when the screen
 * is opened from a notification with the promo enabled, it also plays a timed intro overlay. The
 * layoutMode field, set by card taps and the checkbox, decides the card backgrounds, the checkbox
 * state and the Lottie text. The OK button launches the purchase tagged with the random dice id,
 * and onListenerUpdate accepts only callbacks carrying that id. Timing values kept in
 * revenueFactor and startChangeAt are attached to the events that log and newLog send.
 */
package com.milelia.screenrecorder.home.detail

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.event.CoreEvent
import com.milelia.screenrecorder.home.result.denoise.NoiseSuppressionResultActivity
import com.milelia.screenrecorder.home.service.NoiseProcessService

import kotlin.math.roundToInt

import unnamed.AdManager
import unnamed.AppContext
import unnamed.BaseFragmentActivity
import unnamed.BillingManager
import unnamed.ColorRes
import unnamed.DeviceProfileCache
import unnamed.DisplayUtils
import unnamed.DrawableRes
import unnamed.BillingErrors
import unnamed.EventBundleBuilder
import unnamed.EventUploader
import unnamed.LogUtils
import unnamed.Notifier
import unnamed.NetworkType2
import unnamed.RecorderSettings
import unnamed.RemoteConfigHelper
import unnamed.ResourceIds2
import unnamed.ResourceIds4
import unnamed.ResourceIds9
import unnamed.ResultEvent
import unnamed.SessionTracker
import unnamed.StringDecoder2
import com.airbnb.lottie.TextDelegate
import androidx.transition.TransitionManager
import com.airbnb.lottie.FontAssetDelegate
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the click listener for every view wired at the end of initData, as the checkbox
 * listener, and as a BillingManager listener that onCreate registers and onDestroy removes.
 */
class ProDetailActivity : BaseFragmentActivity(), View.OnClickListener,
    BillingManager.StateListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Nullable because it is bound only in handle(), when the intro runs; onDestroy uses a safe
     * call for that reason.
     */
    private var introLottieView: LottieAnimationView? = null
    /**
     * Created in startPromoAnimations and cancelled in onPause; stays null if the intro never
     * starts.
     */
    private var animatorSet: AnimatorSet? = null
    /**
     * Read from an intent boolean extra; it gates the intro overlay and several extra tagged log
     * lines.
     */
    private var fromNotification = false
    /**
     * Comes from RemoteConfigHelper.isPromoEnabled() and must be set before updateViews, which
     * reads it to decide whether keepLayout is shown.
     */
    private var isPro = false
    /**
     * Intent extra that defaults to -1. It picks the page label in log(), the message in shot(),
     * and whether startNoiseProcess does anything.
     */
    private var sourceType = 0
    /**
     * Set once the header resize in onWindowFocusChanged has run, so later focus changes skip the
     * resize.
     */
    private var doOne = false
    private var filePath: String? = null
    /**
     * Session key passed to SessionTracker on purchase and on release; it survives recreation
     * through onSaveInstanceState.
     */
    private var screenId = 0
    /**
     * Used as the page label for sourceType 13 only; a null value makes log() send nothing for
     * that type.
     */
    private var percent: String? = null
    /**
     * Milliseconds spent inside the launchPurchaseFlow call; it is sent with event 106.
     */
    private var revenueFactor: Long = 0
    /**
     * elapsedRealtime when a matching purchase callback arrives; events 107, 108 and 109 send the
     * time elapsed since then.
     */
    private var startChangeAt: Long = 0
    /**
     * Last failure code other than nextNegative; newLog turns it into text for event 109.
     */
    private var checkResult = 0
    /**
     * All lateinit views below are bound in initData, so reading any of them before initData runs
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var fieldView: View
    private lateinit var headerView: View
    private lateinit var backButton: View
    private lateinit var closeButton: View
    private lateinit var titleLayout: View
    private lateinit var viewMove: View
    private lateinit var addParent: View
    private lateinit var netView: LottieAnimationView
    private lateinit var jImage: ImageView
    private lateinit var proText: TextView
    private lateinit var descriptionText: TextView
    private lateinit var proDesText: TextView
    private lateinit var longLayout: View
    private lateinit var shortLayout: View
    private lateinit var privacyText: TextView
    private lateinit var itemDescText: TextView
    private lateinit var keepLayout: View
    private lateinit var saveCheck: AppCompatCheckBox
    private lateinit var galleryLayout: ViewGroup
    private lateinit var titleTopText: TextView

    /**
     * Random request id from 0 to 999999: Math.random() is below 1, so the product is below
     * 1000000 and toInt truncates. It is passed to launchPurchaseFlow and compared in
     * onListenerUpdate.
     */
    @JvmField
    val dice = (Math.random() * 1000000).toInt()
    /**
     * While false, onKeyDown consumes the back key. handle()'s path and startPromoAnimations set
     * it false, and the catch in onCreate sets it back to true.
     */
    private var isTrialBackground = true
    /**
     * Null or empty means no trial offer; updateViews, layoutMode() and updateAnimation all branch
     * on TextUtils.isEmpty of this value.
     */
    private var trialPeriod: String? = ""
    /**
     * Starts equal to checkedd, which matches the checkbox being checked in initData; card
     * backgrounds are not applied until layoutMode() first runs.
     */
    private var layoutMode = 1002
    /**
     * Intent extra that defaults to -1; it picks the label within log() for sourceType 14600 and
     * 4.
     */
    private var spt11 = -1
    /**
     * Failure code that onListenerUpdate logs as event 108 rather than 109.
     */
    private val nextNegative = 1
    /**
     * notMatchNull and checkedd are the two values layoutMode takes: 1001 after a long-card tap,
     * 1002 after a short-card tap or when the checkbox is checked.
     */
    private val notMatchNull = 1001
    private val checkedd = 1002

    /**
     * Fills the plan texts from three BillingManager values. With no trial, proText uses
     * secondaryPriceFormat with the secondary price and descriptionText uses primaryPriceFormat
     * with the primary price. With a trial, proDesText gets trialPriceFormat filled with the trial
     * period and the primary price, and itemDescText gets the secondary price.
     */
    fun updateViews() {
        val priceText = BillingManager.getInstance().secondaryPrice
        val primaryPrice = BillingManager.getInstance().primaryPrice
        //描述信息
        trialPeriod = BillingManager.getInstance().trialPeriod
        if (TextUtils.isEmpty(trialPeriod)) {
            itemDescText.visibility = View.GONE
            keepLayout.visibility = View.GONE
            val monthText = resources.getString(ResourceIds2.secondaryPriceFormat)
            val lowestPrice = resources.getString(ResourceIds2.primaryPriceFormat)
            proText.text = String.format(monthText, priceText)
            descriptionText.text = String.format(lowestPrice, primaryPrice)
            proDesText.text = resources.getText(ResourceIds2.noTrialDesc)
            proDesText.setTextColor(resources.getColor(ColorRes.textGray))
            itemDescText.text = resources.getText(ResourceIds2.noTrialItemDesc)
            itemDescText.setTextColor(resources.getColor(ColorRes.textGray))
        } else {
            // keepLayout is shown only when a trial exists and the promo is enabled; otherwise its
            // visibility is left as the layout sets it.
            if (isPro) {
                keepLayout.visibility = View.VISIBLE
            }
            proDesText.visibility = View.VISIBLE
            itemDescText.visibility = View.VISIBLE
            val trail = resources.getString(ResourceIds2.trialPriceFormat)
            val trialText = String.format(trail, trialPeriod, primaryPrice)
            proText.text = resources.getString(ResourceIds2.trialTitle)
            descriptionText.text = resources.getString(ResourceIds2.trialDescription)
            proDesText.text = trialText
            val dayFormat = resources.getString(ResourceIds2.secondaryPriceTrialFormat)
            itemDescText.text = String.format(dayFormat, priceText)
        }

        // The font delegate is installed before updateAnimation sets the text and starts playback,
        // so the text layers render with DefaultFontDelegate's typeface.
        netView.setFontAssetDelegate(DefaultFontDelegate())
        updateAnimation()
    }

    /**
     * Chooses one of two strings for the Lottie text layer. The trial text is used only when
     * layoutMode is checkedd, a trial exists and the checkbox is checked; every other combination
     * gets the default text. Callers pause the animation first, and this method restarts it
     * looping.
     */
    private fun updateAnimation() {
        val group = TextDelegate(netView)
        if (layoutMode == checkedd) {
            if (TextUtils.isEmpty(trialPeriod)) {
                group.setText(StringDecoder2.decode("", ""), resources.getString(ResourceIds2.lottieTextDefault))
            } else {
                if (saveCheck.isChecked) {
                    group.setText(StringDecoder2.decode("", ""), resources.getString(ResourceIds2.lottieTextTrial))
                } else {
                    group.setText(StringDecoder2.decode("", ""), resources.getString(ResourceIds2.lottieTextDefault))
                }
            }
        } else {
            group.setText(StringDecoder2.decode("", ""),
                resources.getString(ResourceIds2.lottieTextDefault))
        }
        // A new TextDelegate is built on each call and replaces the previous one.
        netView.setTextDelegate(group)
        netView.loop(true)
        netView.playAnimation()
    }

    /**
     * Applies the current selection. It swaps the selected and normal backgrounds between the two
     * cards. With no trial, it shows itemDescText for the long card or proDesText for the short
     * card; with a trial, it syncs the checkbox instead. Example with a trial: a long-card tap
     * sets the box unchecked, so onCheckedChanged(false) runs and proOk shows the plain price. A
     * short-card tap checks the box, so onCheckedChanged(true) calls this method again; the box is
     * already checked, so no further callback fires.
     */
    private fun layoutMode() {
        if (layoutMode == notMatchNull) {
            longLayout.background =
                resources.getDrawable(DrawableRes.proItemSelected)
            shortLayout.background =
                resources.getDrawable(DrawableRes.proItemNormal)
            if (TextUtils.isEmpty(trialPeriod)) {
                itemDescText.visibility = View.VISIBLE
                proDesText.visibility = View.GONE
            } else {
                saveCheck.isChecked = false
            }
        } else if (layoutMode == checkedd) {
            longLayout.background =
                resources.getDrawable(DrawableRes.proItemNormal)
            shortLayout.background =
                resources.getDrawable(DrawableRes.proItemSelected)
            if (TextUtils.isEmpty(trialPeriod)) {
                itemDescText.visibility = View.GONE
                proDesText.visibility = View.VISIBLE
            } else {
                saveCheck.isChecked = true
            }
        }
    }

    /**
     * Rewrites proDesText from the checkbox. Checked uses trialPriceFormat with the trial period
     * and the primary price, the same text updateViews sets initially; unchecked uses priceFormat
     * with the primary price only.
     */
    private fun proOk() {
        val priceText = BillingManager.getInstance().primaryPrice
        if (saveCheck.isChecked) {
            //第一种 带上免费试用
            val priceStr = resources.getString(ResourceIds2.trialPriceFormat)
            val proOk1 = String.format(priceStr, trialPeriod, priceText)
            proDesText.text = proOk1
        } else {
            //第二种 不带免费试用
            val desc = resources.getString(ResourceIds2.priceFormat)
            val proOk = String.format(desc, priceText)
            proDesText.text = proOk
        }
    }

    /**
     * Shared exit path for the back button, the system back press and a subscribed state. When a
     * boolean intent extra is set, it first navigates through Notifier with an int extra of 0,
     * then finishes.
     */
    private fun exit() {
        val intent: Intent? = intent
        if (intent != null && intent.getBooleanExtra(StringDecoder2.decode("", ""), false)) {
            Notifier.getInstance().build(StringDecoder2.decode("", "")).withInt(StringDecoder2.decode(
                "", ""), 0).navigation()
        }
        finish()
    }

    /**
     * Runs the intro overlay. It binds the intro views and builds the hidden title, then posts two
     * actions on titleTopText: at 500 ms it starts the intro Lottie and the title animation, and
     * at 2500 ms it hides galleryLayout.
     */
    private fun handle() {
        introLottieView = findViewById(ResourceIds9.proIntroLottie)
        titleTopText = findViewById(ResourceIds9.proTitleTop)
        initIntroTitle()
        titleTopText.postDelayed({
            introLottieView?.playAnimation()
            startPromoAnimations()
        }, 500L)
        titleTopText.postDelayed({
            // The delayed transition is started before the visibility change so that the change to
            // GONE is animated rather than instant.
            TransitionManager.beginDelayedTransition(galleryLayout)
            galleryLayout.visibility = View.GONE
        }, 2500L)
    }

    /**
     * Uses trialPeriod when AdManager's variant is 0 and bonusPeriod otherwise. That period is
     * formatted into priceText, and priceText into the title. The span covers priceText where
     * indexOf finds it: for example, start 10 and length 7 color characters 10 to 16.
     */
    private fun initIntroTitle() {
        val period = if (AdManager.getInstance().getVariant() == 0) {
            BillingManager.getInstance().trialPeriod
        } else {
            BillingManager.getInstance().bonusPeriod
        }
        val priceText = String.format(resources.getString(ResourceIds2.introPriceFormat), period)
        val title = String.format(resources.getString(ResourceIds2.introTitleFormat), priceText)
        val start = title.indexOf(priceText)
        val spt = SpannableString(title)
        spt.setSpan(ForegroundColorSpan(resources.getColor(ColorRes.introHighlight)),
            start,
            priceText.length + start,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        titleTopText.text = spt
        // The title starts fully transparent; startPromoAnimations fades it in from 0 to 1.
        titleTopText.alpha = 0f
    }

    /**
     * Binds every lateinit view and applies status-bar offsets, the header image size, the privacy
     * link text, a low-end background and the click listeners. onCreate calls it before
     * updateViews, which depends on these bindings.
     */
    fun initData() {
        galleryLayout = findViewById(ResourceIds9.proIntroLayout)
        fieldView = findViewById(ResourceIds9.proBackground)
        headerView = findViewById(ResourceIds9.proHeaderLayout)
        titleLayout = findViewById(ResourceIds9.proTopBar)
        backButton = findViewById(ResourceIds9.proDetailBackBtn)
        closeButton = findViewById(ResourceIds9.proDetailCloseBtn)
        viewMove = findViewById(ResourceIds9.proDetailPrivacyLayout)
        addParent = findViewById(ResourceIds9.proDetailCancelLayout)
        jImage = findViewById(ResourceIds9.proImageView)
        netView = findViewById(ResourceIds9.proLottieView)
        proText = findViewById(ResourceIds9.proDetailItemTitle)
        proDesText = findViewById(ResourceIds9.proDesText)
        descriptionText = findViewById(ResourceIds9.proDescription)
        itemDescText = findViewById(ResourceIds9.proDetailItemDesc)
        keepLayout = findViewById(ResourceIds9.proDetailKeepLayout)
        saveCheck = findViewById(ResourceIds9.proSaveCheck)
        // Checked before the change listener is attached at the end of this method, so this
        // initial state does not trigger onCheckedChanged.
        saveCheck.isChecked = true
        longLayout = findViewById(ResourceIds9.proFragmentLongLayout)
        shortLayout = findViewById(ResourceIds9.proFragmentShortLayout)
        privacyText = findViewById(ResourceIds9.proDetailPrivacyText)

        // Each offset adds the status bar height to a fixed DisplayUtils.dp value; for example,
        // dp(75) returning 225 with a 72 px status bar gives a top margin of 297.
        val height = DisplayUtils.statusBarHeight(this)
        val layoutParams1 = titleLayout.layoutParams as FrameLayout.LayoutParams
        layoutParams1.topMargin = DisplayUtils.dp(this, 75f) + height
        val layoutParams2 = backButton.layoutParams as FrameLayout.LayoutParams
        layoutParams2.topMargin = DisplayUtils.dp(this, 12f) + height
        val layoutParams3: ViewGroup.LayoutParams = closeButton.layoutParams
        (layoutParams3 as FrameLayout.LayoutParams).topMargin = DisplayUtils.dp(this, 10f) + height
        val layoutParams = viewMove.layoutParams as LinearLayout.LayoutParams
        layoutParams.height = DisplayUtils.dp(this, 124f) + height
        val layoutParams4 = addParent.layoutParams as FrameLayout.LayoutParams
        layoutParams4.height = height + DisplayUtils.dp(this, 64f)
        val sw: Int = DisplayUtils.screenWidth(this)
        val imageParams: ViewGroup.LayoutParams = jImage.layoutParams
        imageParams.width = sw
        // keep the header image's 1152x1716 aspect ratio
        imageParams.height = (sw / 1152.0f * 1716).roundToInt()
        // Example: a screen width of 1080 gives 1080 / 1152 * 1716 = 1608.75, which rounds to
        // 1609. Reassigning layoutParams makes the new size take effect.
        jImage.layoutParams = imageParams
        val finX = resources.getString(ResourceIds2.privacyPrefix)
        val xy = resources.getString(ResourceIds2.privacyPolicy)
        // Each span runs from finX.length to the end, so the color, typeface family and underline
        // apply only to the policy text, not to the prefix.
        val spt = SpannableString(finX + xy)
        spt.setSpan(ForegroundColorSpan(resources.getColor(ColorRes.privacyLink)),
            finX.length,
            spt.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spt.setSpan(TypefaceSpan(StringDecoder2.decode("", "")),
            finX.length,
            spt.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spt.setSpan(UnderlineSpan(),
            finX.length,
            spt.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacyText.text = spt
        privacyText.setOnClickListener(this)

        //低配机型背景处理
        if (DeviceProfileCache.getCurrentMode() == NetworkType2.LOW) {
            // On the low-end device profile, the background image and a title text are replaced by
            // low-end resources.
            val ss = findViewById<ImageView>(ResourceIds9.proImageView0)
            ss.setImageResource(DrawableRes.proBgLowEnd)
            val ww = findViewById<TextView>(ResourceIds9.textView5)
            ww.setText(ResourceIds2.lowEndTitle)
        }
        // Listeners are attached last, after every view they touch is bound and the checkbox
        // default is set.
        backButton.setOnClickListener(this)
        closeButton.setOnClickListener(this)
        findViewById<View>(ResourceIds9.proDetailOkBtn).setOnClickListener(this)
        longLayout.setOnClickListener(this)
        shortLayout.setOnClickListener(this)
        saveCheck.setOnCheckedChangeListener(this)
    }

    /**
     * Reacts only to a subscribed state; a null or unsubscribed state is ignored. Unlike
     * onListenerUpdate it has no request-id check, so any subscribed state reported to this
     * listener records the purchase for screenId and exits.
     */
    override fun onStateChanged(iabState: BillingManager.PurchaseState?) {
        if (iabState != null && iabState.isSubscribed()) {
            SessionTracker.onPurchased(screenId)
            exit()
        }
    }

    /**
     * Only checking the box switches layoutMode to checkedd; unchecking leaves the mode as it is.
     * So the short card can be selected with the box unchecked, and updateAnimation then shows the
     * default text.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (buttonView?.id == ResourceIds9.proSaveCheck) {
            if (isChecked) {
                layoutMode = checkedd
                layoutMode()
            }
            netView.pauseAnimation()
            updateAnimation()
            proOk()
        }
    }

    //点击回调
    override fun onClick(v: View?) {
        // Dispatches on the clicked view id; a null view gives a null id and matches no branch.
        val id = v?.id
        if (id == ResourceIds9.proDetailBackBtn) { //返回图标点击
            exit()
        } else if (id == ResourceIds9.proDetailCloseBtn) {
            // The view bound as closeButton calls restorePurchases with null arguments and does
            // not finish the activity.
            BillingManager.getInstance().restorePurchases(null, null)
        } else if (id == ResourceIds9.proDetailOkBtn) {
            // subKey and typeName come from the selected card; in the else branch subKey stays
            // empty and is still passed to launchPurchaseFlow.
            var subKey = ""
            val needRecord: String
            val typeName: String
            when (layoutMode) {
                notMatchNull -> {
                    subKey = StringDecoder2.decode("", "")
                    needRecord = StringDecoder2.decode("", "")
                    if (fromNotification) {
                        LogUtils.logTagged(StringDecoder2.decode("", ""),
                            StringDecoder2.decode("", ""))
                    }
                    LogUtils.logTagged(StringDecoder2.decode("", ""),
                        StringDecoder2.decode("", ""))
                    LogUtils.logMessage(StringDecoder2.decode("", ""))
                    typeName = ""
                }
                checkedd -> {
                    subKey = StringDecoder2.decode("", "")
                    needRecord = StringDecoder2.decode("", "")
                    typeName = if (saveCheck.isChecked) StringDecoder2.decode("", "")
                    else StringDecoder2.decode("", "")
                    if (fromNotification) {
                        LogUtils.logTagged(StringDecoder2.decode("", ""),
                            if (saveCheck.isChecked) StringDecoder2.decode("",
                                "") else StringDecoder2.decode("", ""))
                    }
                    LogUtils.logTagged(StringDecoder2.decode("", ""),
                        if (saveCheck.isChecked) StringDecoder2.decode("", "") else StringDecoder2.decode(
                            "", "")
                    )
                    LogUtils.logMessage(StringDecoder2.decode("", ""))
                }
                else -> {
                    needRecord = ""
                    typeName = ""
                }
            }
            // Only the synchronous launchPurchaseFlow call is timed. The result is stored before
            // log(106), because newLog reads revenueFactor for that event.
            val ttt = SystemClock.elapsedRealtime()
            BillingManager.getInstance().launchPurchaseFlow(this,
                dice,
                subKey,
                typeName)
            revenueFactor = SystemClock.elapsedRealtime() - ttt
            log(106)
            // needRecord is logged only in a single session, after the purchase flow has been
            // launched.
            if (AdManager.getInstance().isSingleSession) {
                LogUtils.logTagged(StringDecoder2.decode("", ""), needRecord)
            }
        } else if (id == ResourceIds9.proFragmentLongLayout) {
            // Each card tap pauses the Lottie view, updates the mode and its views, then lets
            // updateAnimation set the new text and restart playback.
            netView.pauseAnimation()
            layoutMode = notMatchNull
            layoutMode()
            updateAnimation()
        } else if (id == ResourceIds9.proFragmentShortLayout) {
            netView.pauseAnimation()
            layoutMode = checkedd
            layoutMode()
            updateAnimation()
        } else if (id == ResourceIds9.proDetailPrivacyText) { //隐私政策点击
            // Opens the privacy page through Notifier with one string extra.
            Notifier.getInstance().build(StringDecoder2.decode("", ""))
                .withString(StringDecoder2.decode("", ""), StringDecoder2.decode("", "")).navigation()
        }
    }

    /**
     * Routes system back through exit() so it takes the same navigation path as the back button.
     */
    override fun onBackPressed() {
        exit()
    }

    /**
     * Returns true unconditionally.
     */
    public fun isBackAllowed(): Boolean {
        return true
    }

    /**
     * The order of setup matters. The extras are read first. The listener is registered before any
     * purchase can start. log(105) opens a new SessionTracker session before later events read its
     * id. isPro is set before updateViews reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIds4.activityProDetail)
        fromNotification = intent.getBooleanExtra(StringDecoder2.decode("", ""), false)
        sourceType = intent.getIntExtra(StringDecoder2.decode("", ""), -1)
        spt11 = intent.getIntExtra(StringDecoder2.decode("", ""), -1)
        filePath = intent.getStringExtra(StringDecoder2.decode("", ""))
        // Bundle.getInt returns 0 for a missing key rather than null, so the intent is consulted
        // only when there is no saved state. getString returns null for a missing key, so percent
        // also falls back to the intent.
        screenId = savedInstanceState?.getInt(StringDecoder2.decode("", ""), 0)
            ?: intent.getIntExtra(StringDecoder2.decode("", ""), 0)
        percent = savedInstanceState?.getString(StringDecoder2.decode("", ""))
            ?: intent.getStringExtra(StringDecoder2.decode("", ""))
        BillingManager.getInstance().addListener(this)
        log(105)
        if (fromNotification) {
            LogUtils.logTagged(StringDecoder2.decode("", ""),
                StringDecoder2.decode("", ""))
            EventUploader.flush()
        }
        isPro = RemoteConfigHelper.isPromoEnabled()
        initData()
        updateViews()
        if (fromNotification && isPro) {
            LogUtils.logTagged(StringDecoder2.decode("", ""),
                StringDecoder2.decode("", ""))
            // galleryLayout is made visible before handle() runs; if handle throws, the catch only
            // restores isTrialBackground to true, so the back key works again.
            try {
                galleryLayout.visibility = View.VISIBLE
                isTrialBackground = false
                handle()
            } catch (e: Exception) {
                isTrialBackground = true
            }
        } else {
            galleryLayout.visibility = View.GONE
        }

        LogUtils.logTagged(StringDecoder2.decode("", ""),
            StringDecoder2.decode("", ""))
        LogUtils.logMessage(StringDecoder2.decode("", ""))
    }

    /**
     * Saves screenId and percent under the same keys that onCreate reads first on recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(StringDecoder2.decode("", ""), screenId)
        outState.putString(StringDecoder2.decode("", ""), percent)
    }

    //生命周期销毁
    override fun onDestroy() {
        // Cancels both Lottie views and removes the billing listener. The session is released only
        // when the activity is finishing, not when it is recreated after a configuration change.
        introLottieView?.cancelAnimation()
        netView.cancelAnimation()
        BillingManager.getInstance().removeListener(this)
        if (isFinishing) {
            SessionTracker.release(screenId)
        }
        super.onDestroy()
    }

    // Back key is swallowed while the intro animation is running
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key is filtered here; other keys, and back once isTrialBackground is true,
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isTrialBackground) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    //生命周期暂停
    override fun onPause() {
        // Cancelling on pause stops the title animation; animatorSet is null if the intro never
        // started.
        super.onPause()
        // 取消动画
        animatorSet?.cancel()
    }

    /**
     * Pads the first child of the content view by the system bar insets. The listener is installed
     * again on each onStart, replacing the previous one, and any exception during setup is
     * ignored.
     */
    override fun onStart() {
        super.onStart()
        try {
            val parent: ViewGroup = getWindow().getDecorView().findViewById(android.R.id.content)
            ViewCompat.setOnApplyWindowInsetsListener(parent.getChildAt(0)) { v, insets ->
                val pt = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(pt.left, pt.top, pt.right, pt.bottom)
                insets
            }
        } catch (e: Exception) {
        }
    }

    //生命周期获取焦点
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Heights are read when focus arrives, after layout. fieldView is then grown to the sum of
        // both heights plus dp(50); for example, 800 + 400 + 150 = 1350. doOne is set inside the
        // post, which skips work while finishing.
        super.onWindowFocusChanged(hasFocus)
        if (doOne) return
        val a1 = fieldView.height
        val a2 = headerView.height
        headerView.post {
            if (!isFinishing) {
                val lppp = fieldView.layoutParams
                lppp.height = a1 + a2 + DisplayUtils.dp(this@ProDetailActivity, 50f)
                fieldView.layoutParams = lppp
                doOne = true
            }
        }
    }

    //来自按钮点击 的订阅 监听回调
    override fun onListenerUpdate(requestId: Int, success: Boolean, errorCode: Int) {
        // Callbacks for other request ids are dropped. startChangeAt is set before any event is
        // logged, so events 107, 108 and 109 carry milliseconds measured from the start of this
        // callback.
        if (requestId != dice) return
        startChangeAt = SystemClock.elapsedRealtime()
        if (!success) {
            // Failure code 1 is logged as 108. Any other failure code is saved in checkResult
            // first, because event 109 sends its description.
            if (errorCode == nextNegative) {
                log(108)
            } else {
                checkResult = errorCode
                log(109)
            }
        } else {
            // On success, the order is: the source-type message, event 107, then noise processing,
            // then the per-card tagged logs.
            shot()
            log(107)
            startNoiseProcess()
            when (layoutMode) {
                notMatchNull -> {
                    if (AdManager.getInstance().isSingleSession) {
                        LogUtils.logTagged(StringDecoder2.decode("", ""),
                            StringDecoder2.decode("", ""))
                    }
                    if (fromNotification) {
                        LogUtils.logTagged(StringDecoder2.decode("", ""),
                            StringDecoder2.decode("", ""))
                    }
                    LogUtils.logTagged(StringDecoder2.decode("", ""),
                        StringDecoder2.decode("", ""))
                    LogUtils.logMessage(StringDecoder2.decode("", ""))
                }
                checkedd -> {
                    if (AdManager.getInstance().isSingleSession) {
                        LogUtils.logTagged(StringDecoder2.decode("", ""),
                            StringDecoder2.decode("", ""))
                    }
                    if (fromNotification) {
                        LogUtils.logTagged(StringDecoder2.decode("", ""),
                            if (saveCheck.isChecked) StringDecoder2.decode("",
                                "") else StringDecoder2.decode("", ""))
                        LogUtils.logMessage(StringDecoder2.decode("", ""))
                    }
                    LogUtils.logTagged(StringDecoder2.decode("", ""),
                        if (saveCheck.isChecked) StringDecoder2.decode("", "") else StringDecoder2.decode(
                            "", "")
                    )
                    LogUtils.logMessage(StringDecoder2.decode("", ""))
                }
            }
        }
    }

    // Starts noise suppression on the pending file when the purchase came from the denoise flow
    private fun startNoiseProcess() {
        // The local copy allows a smart cast. Work starts only for a non-empty path and sourceType
        // 7, 10 or 11: the service is started, the result screen opens and a ResultEvent is posted
        // on the default EventBus.
        val path = filePath
        if (!path.isNullOrEmpty()) {
            if (sourceType == 7 || sourceType == 10 || sourceType == 11) {
                NoiseProcessService.start(AppContext.get(), path)
                NoiseSuppressionResultActivity.start2(this, path)
                EventBus.getDefault().post(ResultEvent())
            }
        }
    }

    /**
     * Logs one message per sourceType group, and type 5 also logs a tagged line. Unmatched types,
     * including the default -1, log nothing.
     */
    private fun shot() {
        when (sourceType) {
            1 -> LogUtils.logMessage(StringDecoder2.decode("", ""))
            2 -> LogUtils.logMessage(StringDecoder2.decode("", ""))
            3 -> LogUtils.logMessage(StringDecoder2.decode("", ""))
            4 -> LogUtils.logMessage(StringDecoder2.decode("", ""))
            5 -> {
                LogUtils.logMessage(StringDecoder2.decode("", ""))
                LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
            }
            7, 10, 11 -> LogUtils.logMessage(StringDecoder2.decode("", ""))
            13 -> LogUtils.logMessage(StringDecoder2.decode("", ""))
            14600 -> LogUtils.logMessage(StringDecoder2.decode("", ""))
            14603, 14608, 14613 -> LogUtils.logMessage(StringDecoder2.decode("", ""))
            1001 -> LogUtils.logMessage(StringDecoder2.decode("", ""))
            1002 -> LogUtils.logMessage(StringDecoder2.decode("", ""))
            1003, 1004 -> LogUtils.logMessage(StringDecoder2.decode("", ""))
            else -> {}
        }
    }

    //自定义漏斗
    private fun log(postTime: Int) {
        // The first when picks the event name for codes 105 to 109, and 105 also starts a new
        // session; other codes keep the initial name. The second when picks the page label from
        // sourceType, and from spt11 for types 14600 and 4. Types 7, 10 and 11 send two events
        // each, and an unmatched sourceType or spt11 sends none.
        var e = StringDecoder2.decode("", "")
        when (postTime) {
            105 -> {
                e = StringDecoder2.decode("", "")
                SessionTracker.newSession()
            }
            106 -> e = StringDecoder2.decode("", "")
            107 -> e = StringDecoder2.decode("", "")
            108 -> e = StringDecoder2.decode("", "")
            109 -> e = StringDecoder2.decode("", "")
        }
        when (sourceType) {
            2001 -> newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
            14600 -> when (spt11) {
                0 -> newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
                1 -> newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
                4 -> newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
                2 -> newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
                3 -> newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
            }
            14603 -> newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
            14608 -> newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
            14613 -> newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
            1 -> newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
            2 -> newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
            3 -> newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
            4 -> when (spt11) {
                0 -> newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
                1 -> newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
                4 -> newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
            }
            5 -> newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
            6 -> newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
            7 -> {
                newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
                newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
            }
            8 -> newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
            9 -> newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
            10 -> {
                newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
                newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
            }
            11 -> {
                newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
                newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
            }
            12 -> newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
            13 -> {
                val pageFrom = percent
                if (pageFrom != null) {
                    newLog(postTime, this@ProDetailActivity, e, pageFrom)
                }
            }
            1001 -> newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
            1002 -> newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
            1003 -> newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
            1004 -> newLog(postTime, this@ProDetailActivity, e, StringDecoder2.decode("", ""))
            else -> {}
        }
        // Event 107 is also reported through CoreEvent.a, whether or not the sourceType matched a
        // label.
        if (postTime == 107) {
            CoreEvent.a(e)
        }
    }

    private fun newLog(
        str2: Int,
        activity: ProDetailActivity,
        e: String,
        pageFrom: String,
    ) {
        // Each event carries the page label and the current session id. Extra fields depend on the
        // code: 106 adds revenueFactor, 107 and 108 add the time since startChangeAt, and 109 adds
        // that time plus the description of checkResult. Code 105 sends only the base fields.
        val builder = EventBundleBuilder.create().putNonEmptyString(StringDecoder2.decode("", ""), pageFrom)
            .putNonEmptyString(StringDecoder2.decode("", ""), SessionTracker.getSessionId())
        when (str2) {
            106 -> builder.putLong(StringDecoder2.decode("", ""),
                activity.revenueFactor)
            107, 108 -> {
                val minus = SystemClock.elapsedRealtime() - activity.startChangeAt
                builder.putLong(StringDecoder2.decode("", ""), minus)
            }
            109 -> {
                builder.putLong(StringDecoder2.decode("", ""),
                    SystemClock.elapsedRealtime() - activity.startChangeAt)
                builder.putNonEmptyString(StringDecoder2.decode("", ""),
                    BillingErrors.describe(activity.checkResult))
            }
            else -> {}
        }
        builder.send(e)
    }

    /**
     * Builds three animators on titleTopText. Two scale it through 0.6, 1.25, 1.35 and 1 with
     * accelerate-decelerate easing, and one fades it from 0 to 1; all three run together for 1000
     * ms. The local copy of animatorSet gives a smart cast, and the back key is blocked before the
     * set starts.
     */
    private fun startPromoAnimations() {
        // 创建Animator集合
        animatorSet = AnimatorSet()

        // 创建动画
        val scaleX =
            ObjectAnimator.ofFloat(titleTopText, StringDecoder2.decode("", ""),
                0.6f, 1.25f, 1.35f, 1f)
        val scaleY =
            ObjectAnimator.ofFloat(titleTopText, StringDecoder2.decode("", ""),
                0.6f, 1.25f, 1.35f, 1f)
        val alpha: ObjectAnimator = ObjectAnimator.ofFloat(titleTopText, StringDecoder2.decode("", ""), 0f, 1f)

        // 设置动画时长
        val duration = 1000
        scaleX.duration = duration.toLong()
        scaleX.interpolator = AccelerateDecelerateInterpolator()
        scaleY.duration = duration.toLong()
        scaleY.interpolator = AccelerateDecelerateInterpolator()
        alpha.duration = duration.toLong()

        // 将动画添加到Animator集合中
        val set = animatorSet
        if (set != null) {
            isTrialBackground = false
            set.playTogether(scaleX, scaleY, alpha)
            set.start()
        }
    }

    /**
     * Returns the default bold typeface for any requested font family, so Lottie text layers do
     * not load font assets.
     */
    class DefaultFontDelegate : FontAssetDelegate() {
        override fun fetchFont(fontFamily: String?): Typeface {
            return Typeface.defaultFromStyle(Typeface.BOLD)
        }
    }
}
