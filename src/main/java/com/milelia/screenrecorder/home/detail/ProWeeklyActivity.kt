/*
 * Runs a subscription purchase screen that shows trial or standard pricing through a looping
 * Lottie animation, with a checkbox that switches both the displayed text and the product
 * requested at purchase. onCreate reads intent extras, registers the activity with BillingManager,
 * binds and sizes the views, sets the animation text and, only when opened from a result screen
 * with the remote feature enabled, plays a timed loading-overlay sequence. A purchase click starts
 * the billing flow with this page's random requestId, and onListenerUpdate drops results for any
 * other ID. Funnel events 105 to 109 go through trackAnalytic, which reads the timing and error
 * fields that the callers set just before it. onDestroy stops the animations, unregisters the
 * listener and, only when the page is finishing, releases taskId in SessionTracker.
 */
package com.milelia.screenrecorder.home.detail

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Typeface
import android.os.Bundle
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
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
import com.milelia.screenrecorder.home.result.denoise.NoiseSuppressionResultActivity
import com.milelia.screenrecorder.home.service.NoiseProcessService

import unnamed.AdManager
import com.airbnb.lottie.TextDelegate
import unnamed.AppColors
import unnamed.AppContext
import unnamed.AppDrawables
import unnamed.BaseFragmentActivity
import unnamed.BillingManager
import unnamed.DeviceProfileCache
import unnamed.DisplayUtils
import unnamed.BillingErrors
import unnamed.EventBundleBuilder
import unnamed.EventUploader
import com.airbnb.lottie.FontAssetDelegate
import unnamed.LogUtils
import unnamed.Notifier
import unnamed.NetworkType2
import unnamed.ResultEvent
import unnamed.RecorderSettings
import unnamed.RemoteConfigHelper
import unnamed.ResourceIds2
import unnamed.ResourceIds4
import unnamed.ResourceIds9
import unnamed.SessionTracker
import unnamed.StringDecoder2
import androidx.core.view.WindowInsetsCompat
import androidx.transition.TransitionManager
import androidx.core.view.ViewCompat
import org.greenrobot.eventbus.EventBus

/**
 * 内购购买页面：展示试用文案/周期信息、协议/隐私勾选与购买入口，并协调资源清理与埋点。
 */
class ProWeeklyActivity : BaseFragmentActivity(), View.OnClickListener, BillingManager.StateListener, CompoundButton.OnCheckedChangeListener {
    /**
     * 功能开关：控制选项区域与加载遮罩动画的展示。
     */
    private var supported: Boolean = false

    /**
     * 入口来源标识，用于埋点与购买成功后的处理。
     */
    private var sourceType: Int = 0

    /**
     * 记录首个窗口焦点的高度补偿是否已经执行，避免重复调整。
     */
    private var layoutApplied: Boolean = false

    /**
     * 购买成功后用于降噪处理的文件路径。
     */
    private var filePath: String? = null

    /**
     * 随页面保存与恢复的任务标识，购买成功或页面结束时交给 SessionTracker。
     */
    private var taskId: Int = 0

    /**
     * 来源为 13 时作为埋点内容的扩展值，随页面保存与恢复。
     */
    private var extraValue: String? = null

    /**
     * 通过文本代理展示试用文案的 Lottie 动画视图。
     */
    private var animationView: LottieAnimationView? = null

    /**
     * 价格说明文本。
     */
    private var descriptionTextView: TextView? = null

    /**
     * Subtitle text view, bound in initViews.
     */
    private var subtitleTextView: TextView? = null

    /**
     * 有试用期且功能开关打开时才展示的选项区域。
     */
    private var optionsContainer: View? = null

    /**
     * 试用 / 标准方案勾选，驱动动画文案与商品标识切换。
     */
    private var checkBox: AppCompatCheckBox? = null

    /**
     * 发起购买调用的耗时，用于上报埋点。
     */
    private var purchaseDuration: Long = 0

    /**
     * 收到购买结果时的时间戳，用于计算耗时。
     */
    private var resultTime: Long = 0

    /**
     * 最近一次购买失败的错误码，随埋点上报。
     */
    private var errorCodeValue: Int = 0

    /**
     * 单独统计的购买错误码。
     */
    private val retryErrorCode: Int = 1

    /**
     * 本页发起购买的请求号，用于过滤购买回调。
     */
    val requestId: Int

    /**
     * Top area that adjustHeaderHeight enlarges once, to its own measured height plus
     * bottomContainer's height plus 50dp.
     */
    private var topContainer: View? = null

    /**
     * Bottom area whose measured height feeds the header adjustment; its message queue also runs
     * that adjustment.
     */
    private var bottomContainer: View? = null

    /**
     * Title view; initViews sets its top margin to 75dp plus the status bar height, so its parent
     * must use FrameLayout.LayoutParams or the cast fails.
     */
    private var titleTextView: View? = null

    /**
     * Close button; top margin is 12dp plus the status bar height, and a click leaves through
     * exitActivity.
     */
    private var closeButton: View? = null

    /**
     * Button whose click calls restorePurchases; top margin is 10dp plus the status bar height.
     */
    private var subscribeButton: View? = null

    /**
     * Header view whose height becomes 117dp plus the status bar height; its parent must be a
     * LinearLayout.
     */
    private var headerView: View? = null

    /**
     * Toolbar whose height becomes the status bar height plus 64dp.
     */
    private var toolbarView: View? = null

    /**
     * Background image, sized to the full screen width with a height that keeps a 1152:1710 ratio.
     */
    private var imageView2: ImageView? = null

    // 加载遮罩及其动画
    private var loadingOverlay: ViewGroup? = null

    /**
     * Bound only in scheduleAnimations, so it stays null unless the overlay sequence ran;
     * onDestroy checks it for null for that reason.
     */
    private var loadingAnimationView: LottieAnimationView? = null

    /**
     * Bound in scheduleAnimations; setupPriceText leaves it fully transparent until
     * startTextAnimation fades it in.
     */
    private var priceAnimationText: TextView? = null

    /**
     * Agreement text; only its link part is coloured, set in a typeface and underlined, and a
     * click on it sends a notifier event.
     */
    private var contractMktTextView: TextView? = null

    /**
     * Intent flag; together with supported it turns on the loading overlay, and on its own it adds
     * extra log lines on purchase.
     */
    private var fromResult: Boolean = false

    /**
     * Created in startTextAnimation; onPause cancels it so the scale and fade stop when the page
     * leaves the foreground.
     */
    private var animatorSet: AnimatorSet? = null

    // 是否在空闲状态（非空闲时屏蔽返回键）
    private var isIdle = true

    /**
     * Cached by setupAnimationText and reused by updateAgreementText; an empty value means no
     * trial, which hides the options area.
     */
    private var bonusPeriod = ""

    /**
     * Read from the intent with -1 as default; for sourceType 14600 and 4 it picks the analytics
     * content value, and unmatched values send no event.
     */
    private var mainUse: Int = -1

    /**
     * 随机生成购买请求号。
     */
    init {
        // Math.random() lies in [0, 1), so the ID falls in 0..999999; for example 0.4237 gives
        // 423700.
        this.requestId = (Math.random() * 1000000).toInt()
    }

    /**
     * 按启动参数发送事件后关闭页面。
     */
    private fun exitActivity() {
        // getIntent can be null, hence the check; a missing boolean extra defaults to false, so no
        // event is sent.
        val intent = getIntent()
        if (intent != null && intent.getBooleanExtra(StringDecoder2.decode("", ""), false)) {
            Notifier.events()
                .withName(StringDecoder2.decode("", ""))
                .withValue(StringDecoder2.decode("", ""), 0)
                .send()
        }
        // The page finishes whether or not the event was sent.
        finish()
    }

    private fun scheduleAnimations() {
        // Both views are looked up here rather than in initViews, so they exist only on the
        // overlay path.
        loadingAnimationView = findViewById<LottieAnimationView>(ResourceIds9.loadingAnimationView)
        priceAnimationText = findViewById<TextView>(ResourceIds9.priceAnimationText)

        // Runs before the delayed posts so the text is already formatted and transparent when the
        // fade begins 500ms later.
        setupPriceText()

        // 500ms 后播放加载动画
        priceAnimationText!!.postDelayed(Runnable { playLoadingAnimation(this) }, 500)

        // 2500ms 后隐藏遮罩
        priceAnimationText!!.postDelayed(Runnable { hideOverlay(this) }, 2500)
    }

    /**
     * Runs 500ms after scheduling; it starts the loading Lottie and the price text animation
     * together.
     */
    private fun playLoadingAnimation(activity: ProWeeklyActivity) {
        activity.loadingAnimationView?.playAnimation()
        activity.startTextAnimation()
    }

    /**
     * Runs 2500ms after scheduling; beginDelayedTransition animates the switch to GONE instead of
     * a hard cut, and loadingOverlay must already be bound by initViews.
     */
    private fun hideOverlay(activity: ProWeeklyActivity) {
        TransitionManager.beginDelayedTransition(activity.loadingOverlay!!)
        activity.loadingOverlay!!.visibility = View.GONE
    }

    private fun setupPriceText() {
        val price: String
        // Variant 0 shows the trial period; any other variant shows the bonus period.
        if (AdManager.getInstance().getVariant() == 0) {
            price = BillingManager.getInstance().getTrialPeriod()
        } else {
            price = BillingManager.getInstance().getBonusPeriod()
        }
        // The period is first inserted into the price format, then that result is inserted into
        // the title format.
        val s = String.format(resources.getString(ResourceIds4.trialPriceFormat), price)
        val text = String.format(resources.getString(ResourceIds4.trialPriceTitle), s)

        // Finds where the inner string sits in the full text so only that range is coloured; if s
        // were "3 days free" inside "Try 3 days free now", the span covers indexes 4 to 15.
        val startIndex = text.indexOf(s, 0, false)
        val style = SpannableString(text)
        // 设置文本颜色
        style.setSpan(
                ForegroundColorSpan(resources.getColor(AppColors.priceColor)),
                startIndex,
                startIndex + s.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Alpha 0 keeps the text hidden until the fade animator in startTextAnimation raises it to
        // 1.
        priceAnimationText!!.setText(style)
        priceAnimationText!!.setAlpha(0f)
    }

    private fun startTextAnimation() {
        this.animatorSet = AnimatorSet()
        // The first two animators run keyframes 0.6, 1.25, 1.35, 1 over 1000ms, so the value
        // overshoots past 1 before it settles.
        val scaleX = ObjectAnimator.ofFloat(priceAnimationText!!, StringDecoder2.decode("", ""), 0.6f, 1.25f, 1.35f, 1f)
        val scaleY = ObjectAnimator.ofFloat(priceAnimationText!!, StringDecoder2.decode("", ""), 0.6f, 1.25f, 1.35f, 1f)
        // The third animator runs from 0 to 1 over the same 1000ms, fading the text in while it
        // scales.
        val alpha = ObjectAnimator.ofFloat(priceAnimationText!!, StringDecoder2.decode("", ""), 0.0f, 1.0f)

        scaleX.setDuration(1000)
        scaleX.setInterpolator(AccelerateDecelerateInterpolator())
        scaleY.setDuration(1000)
        scaleY.setInterpolator(AccelerateDecelerateInterpolator())
        // The fade keeps the default interpolator; only the two scale animators ease in and out.
        alpha.setDuration(1000)

        if (animatorSet == null) {
            return
        }

        // From here on, onKeyDown swallows the back key.
        isIdle = false

        // playTogether starts all three animators at the same moment, so the scale and the fade
        // end together after 1000ms.
        animatorSet!!.playTogether(scaleX, scaleY, alpha)
        animatorSet!!.start()
    }

    /**
     * 按是否有试用期设置价格说明与动画文案，并开始播放动画。
     */
    fun setupAnimationText() {
        // The same tertiary price appears in both the trial and the no-trial text.
        val price = BillingManager.getInstance().getTertiaryPrice()
        bonusPeriod = BillingManager.getInstance().getBonusPeriod()

        val delegate = TextDelegate(animationView!!)

        // A null or empty bonus period means no trial, so the options area is hidden and the
        // one-argument price description is used.
        if (TextUtils.isEmpty(bonusPeriod)) {
            optionsContainer!!.visibility = View.GONE
            val text = resources.getString(ResourceIds4.priceDescription)
            delegate.setText(StringDecoder2.decode("", ""), getString(ResourceIds4.buttonText))
            descriptionTextView!!.text = String.format(text, price)
        } else {
            // The options area is shown only when the remote feature is on; otherwise it keeps its
            // layout visibility.
            if (supported) {
                optionsContainer!!.visibility = View.VISIBLE
            }
            delegate.setText(StringDecoder2.decode("", ""), resources.getString(ResourceIds4.trialButtonText))
            val text = resources.getString(ResourceIds4.trialDescription)
            // The trial description takes two arguments in order: period, then price.
            descriptionTextView!!.text = String.format(text, bonusPeriod, price)
        }

        // The delegate is applied before playback starts, so the first frame already shows the
        // chosen text.
        this.animationView!!.setTextDelegate(delegate)
        this.animationView!!.setFontAssetDelegate(BoldFontDelegate())
        // Loops until updateAgreementText pauses it or onDestroy cancels it.
        this.animationView!!.loop(true)
        this.animationView!!.playAnimation()
    }

    /**
     * 发送一条购买漏斗埋点。
     */
    private fun sendAnalytic(i: Int, proWeeklyActivity: ProWeeklyActivity, eventName: String, contentType: String) {
        // Every event carries the content value and the current session ID; the stage code adds
        // only the extra fields below.
        val builder = EventBundleBuilder.create()
                .putNonEmptyString(StringDecoder2.decode("", ""), contentType)
                .putNonEmptyString(StringDecoder2.decode("", ""), SessionTracker.getSessionId())
        // Code 105 adds nothing extra; 106 adds the purchase call time, and 107 to 109 add the
        // time since the result arrived.
        when (i) {
            106 -> {
                builder.putMinLong(StringDecoder2.decode("", ""), proWeeklyActivity.purchaseDuration)
            }

            107, 108 -> {
                // For example, a resultTime of 5000ms and a send at 5003ms elapsed give 3;
                // onListenerUpdate stores resultTime right before calling trackAnalytic.
                builder.putMinLong(StringDecoder2.decode("", ""), SystemClock.elapsedRealtime() - proWeeklyActivity.resultTime)
            }

            109 -> {
                builder.putMinLong(StringDecoder2.decode("", ""), SystemClock.elapsedRealtime() - proWeeklyActivity.resultTime)
                // Only failures other than retryErrorCode reach 109, so errorCodeValue was stored
                // by onListenerUpdate just before this call.
                builder.putNonEmptyString(StringDecoder2.decode("", ""), BillingErrors.describe(proWeeklyActivity.errorCodeValue))
            }
        }

        builder.send(eventName)
    }

    private fun trackAnalytic(analyticType: Int) {
        // Stays at this default name when analyticType is not 105 to 109.
        var eventName = StringDecoder2.decode("", "")

        when (analyticType) {
            // The page-open event starts a new session first, so it and every later event from
            // this page carry the new session ID.
            105 -> {
                eventName = StringDecoder2.decode("", "")
                SessionTracker.newSession()
            }

            106 -> {
                eventName = StringDecoder2.decode("", "")
            }

            107 -> {
                eventName = StringDecoder2.decode("", "")
            }

            108 -> {
                eventName = StringDecoder2.decode("", "")
            }

            109 -> {
                eventName = StringDecoder2.decode("", "")
            }
        }

        // sourceType selects the content value; sources not listed, including the -1 default when
        // the extra is missing, send nothing.
        when (this.sourceType) {
            2001 -> {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            }

            // Source 14600 sends one event for mainUse 0 to 4 and nothing for other values.
            14600 -> if (this.mainUse == 0) {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            } else if (this.mainUse == 1) {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            } else if (this.mainUse == 4) {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            } else if (this.mainUse == 2) {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            } else if (this.mainUse == 3) {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            }

            14603 -> {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            }

            14608 -> {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            }

            14613 -> {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            }

            1 -> {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            }

            2 -> {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            }

            3 -> {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            }

            // Source 4 handles only mainUse 0, 1 and 4.
            4 -> if (this.mainUse == 0) {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            } else if (this.mainUse == 1) {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            } else if (this.mainUse == 4) {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            }

            5 -> {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            }

            6 -> {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            }

            // Sources 7, 10 and 11 each send two events per stage.
            7 -> {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            }

            8 -> {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            }

            9 -> {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            }

            10 -> {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            }

            11 -> {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            }

            12 -> {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            }

            // Source 13 uses the saved extra value as content and sends nothing when it is null.
            13 -> {
                val content = extraValue
                if (content != null) {
                    sendAnalytic(analyticType, this, eventName, content)
                }
            }

            1001 -> {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            }

            1002 -> {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            }

            1003 -> {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            }

            1004 -> {
                sendAnalytic(analyticType, this, eventName, StringDecoder2.decode("", ""))
            }
        }
    }

    /**
     * 把系统栏的 inset 设为内容视图的内边距。
     */
    private fun applyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // The insets are returned rather than consumed, so child views still receive them after
        // the padding is applied.
        val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)

        return windowInsets
    }

    /**
     * 初始化控件绑定与说明文本，并根据当前模式调整图标与标题。
     */
    fun initViews() {
        // Every later method uses these bindings with !!, so initViews must run before
        // setupAnimationText, scheduleAnimations and onWindowFocusChanged.
        loadingOverlay = findViewById<ViewGroup>(ResourceIds9.loadingOverlay)
        topContainer = findViewById<View>(ResourceIds9.topContainer)
        bottomContainer = findViewById<View>(ResourceIds9.bottomContainer)
        titleTextView = findViewById<View>(ResourceIds9.titleView)
        closeButton = findViewById<View>(ResourceIds9.closeButton)
        subscribeButton = findViewById<View>(ResourceIds9.subscribeButton)
        headerView = findViewById<View>(ResourceIds9.headerView)
        toolbarView = findViewById<View>(ResourceIds9.toolbarView)
        imageView2 = findViewById<ImageView>(ResourceIds9.backgroundImage)

        animationView = findViewById<LottieAnimationView>(ResourceIds9.animationView)
        descriptionTextView = findViewById<TextView>(ResourceIds9.descriptionText)
        contractMktTextView = findViewById<TextView>(ResourceIds9.contractText)
        subtitleTextView = findViewById<TextView>(ResourceIds9.subtitleText)

        optionsContainer = findViewById<View>(ResourceIds9.optionsContainer)

        checkBox = findViewById<AppCompatCheckBox>(ResourceIds9.agreeCheckBox)
        // Checked before the listener is attached at the end of this method, so this initial state
        // does not call updateAgreementText.
        checkBox!!.setChecked(true)

        // All offsets are in pixels; for example, a 72px status bar at density 3 puts the title at
        // 225 + 72 = 297px.
        val statusBarHeight = DisplayUtils.statusBarHeight(this)
        var layoutParams = titleTextView!!.getLayoutParams() as FrameLayout.LayoutParams
        layoutParams.topMargin = DisplayUtils.dpToPx(this, 75f) + statusBarHeight
        layoutParams = closeButton!!.getLayoutParams() as FrameLayout.LayoutParams
        layoutParams.topMargin = DisplayUtils.dpToPx(this, 12f) + statusBarHeight
        layoutParams = subscribeButton!!.getLayoutParams() as FrameLayout.LayoutParams
        layoutParams.topMargin = DisplayUtils.dpToPx(this, 10f) + statusBarHeight

        val layoutParams1 = headerView!!.getLayoutParams() as LinearLayout.LayoutParams
        layoutParams1.height = DisplayUtils.dpToPx(this, 117f) + statusBarHeight
        val layoutParams2 = toolbarView!!.getLayoutParams() as FrameLayout.LayoutParams
        layoutParams2.height = statusBarHeight + DisplayUtils.dpToPx(this, 64f)

        val screenWidth = DisplayUtils.screenWidth(this)
        val imageParams = imageView2!!.getLayoutParams()
        imageParams.width = screenWidth
        // Keeps the image ratio at 1152:1710; a 1080px screen gives 1080 / 1152 * 1710 = 1603.125,
        // which rounds to 1603.
        imageParams.height = Math.round((screenWidth / 1152f) * 1710)
        imageView2!!.setLayoutParams(imageParams)

        // 基础文案 + 链接部分
        val link1 = resources.getString(ResourceIds4.agreementPrefix)
        // The link part is appended after the prefix, so its range starts at the prefix length.
        val link2 = resources.getString(ResourceIds4.agreementLink)

        // 拼接完整字符串
        val fullText = link1 + link2

        // Each span runs from link1.length to the end, covering only link2; a 20-char prefix and
        // an 8-char link give the range 20 to 28.
        val spannableString = SpannableString(fullText)

        // 设置合同部分颜色
        spannableString.setSpan(
                ForegroundColorSpan(resources.getColor(AppColors.linkColor)),
                link1.length,
                spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The typeface family name comes from a decoded string.
        spannableString.setSpan(
                TypefaceSpan(StringDecoder2.decode("", "")),
                link1.length,
                spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
                UnderlineSpan(),
                link1.length,
                spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )


        contractMktTextView!!.setText(spannableString)

        //设置点击事件
        contractMktTextView!!.setOnClickListener(this)
        // In PRIMARY mode the mode icon is replaced and the mode title text is set.
        if (DeviceProfileCache.getCurrentMode() == NetworkType2.PRIMARY) {
            var remoteDarkMode = findViewById<ImageView>(ResourceIds9.modeIcon)
            remoteDarkMode.setImageResource(AppDrawables.emptyIcon)
            val localUiSize = findViewById<TextView>(ResourceIds9.modeTitle)
            localUiSize.text = resources.getString(ResourceIds4.modeTitleText)
        }

        //设置点击事件
        closeButton!!.setOnClickListener(this)
        subscribeButton!!.setOnClickListener(this)

        // The purchase button is not kept in a field; it is bound only to this listener.
        findViewById<View>(ResourceIds9.purchaseButton).setOnClickListener(this)

        // Attached last so the programmatic setChecked above does not fire it.
        checkBox!!.setOnCheckedChangeListener(this)
    }

    /**
     * 返回键直接退出页面。
     */
    override fun onBackPressed() {
        // Delegates to exitActivity, so a back press sends the same optional event as the close
        // button.
        exitActivity()

    }

    /**
     * Always returns true.
     */
    fun isSwipeEnabled(): Boolean {
        return true
    }

    /**
     * 购买状态变化：已订阅时结束任务并退出页面。
     */
    override fun onStateChanged(state: BillingManager.PurchaseState?) {
        // A null state is ignored; when subscribed, the task is marked purchased before the page
        // closes.
        if (state != null && state.isSubscribed()) {
            SessionTracker.onPurchased(this.taskId)
            exitActivity()
        }
    }

    /**
     * 勾选状态变化时联动动画文案与价格说明。
     */
    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        // Only agreeCheckBox drives the text switch; other compound buttons are ignored.
        val id = compoundButton?.getId()
        if (id != null && id == ResourceIds9.agreeCheckBox) {
            updateAgreementText(isChecked)
        }
    }

    /**
     * 处理关闭、订阅、购买与协议入口的点击。
     */
    override fun onClick(v: View?) {
        // Click IDs are checked in order: close, restore, purchase, agreement; a null view or an
        // unknown ID does nothing.
        val closeId = ResourceIds9.closeButton
        val id = v?.getId()
        if (id != null && id == closeId) {
            exitActivity()
        } else {
            val subscribeId = ResourceIds9.subscribeButton
            if (id != null && id == subscribeId) {
                // Both restore arguments are null.
                BillingManager.getInstance().restorePurchases(null, null)
            } else {
                val purchaseId = ResourceIds9.purchaseButton
                if (id != null && id == purchaseId) {
                    // The checkbox state picks which product identifier is sent to the billing
                    // flow.
                    val productIdTyInfo = if (checkBox!!.isChecked()) StringDecoder2.decode("", "") else StringDecoder2.decode("", "")

                    val startTime = SystemClock.elapsedRealtime()
                    BillingManager.getInstance().launchPurchaseFlow(this, requestId, StringDecoder2.decode("", ""), productIdTyInfo)
                    // Measures only how long launchPurchaseFlow takes to return, not how long the
                    // user spends in the billing flow.
                    purchaseDuration = SystemClock.elapsedRealtime() - startTime
                    // Sent after purchaseDuration is stored, because sendAnalytic reads it for
                    // code 106.
                    trackAnalytic(106)

                    // Extra log line only in single-session mode.
                    if (RecorderSettings.getInstance().isSingleSession()) {
                        LogUtils.logTagged(StringDecoder2.decode("", "")
                                , StringDecoder2.decode("", ""))
                    }

                    // When the page came from a result screen, the chosen plan is also logged
                    // under a separate tag.
                    if (this.fromResult) {
                        LogUtils.logTagged(StringDecoder2.decode("", ""),
                                if (checkBox!!.isChecked()) StringDecoder2.decode("", "") else StringDecoder2.decode("", ""))
                    }

                    LogUtils.logMessage(StringDecoder2.decode("", ""))
                    LogUtils.logTagged(StringDecoder2.decode("", ""),
                            if (checkBox!!.isChecked()) StringDecoder2.decode("", "") else StringDecoder2.decode("", ""))
                } else {
                    val contractId = ResourceIds9.contractText
                    if (id != null && id == contractId) {
                        // The agreement click only sends a notifier event; nothing else happens on
                        // this page.
                        Notifier.events()
                                .withName(StringDecoder2.decode("", ""))
                                .withValue(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
                                .send()
                    }
                }
            }
        }

    }

    /**
     * 读取页面参数，注册购买监听并初始化界面与动画。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(ResourceIds2.activityProWeekly)

        // Missing intent extras default to false, -1, -1 and null.
        this.fromResult = getIntent().getBooleanExtra(StringDecoder2.decode("", ""), false)
        this.sourceType = getIntent().getIntExtra(StringDecoder2.decode("", ""), -1)
        this.mainUse = getIntent().getIntExtra(StringDecoder2.decode("", ""), -1)
        this.filePath = getIntent().getStringExtra(StringDecoder2.decode("", ""))
        // On recreation the saved taskId wins over the intent value; 0 when neither has it.
        this.taskId = if (savedInstanceState == null) getIntent().getIntExtra(StringDecoder2.decode("", ""), 0) else savedInstanceState.getInt(StringDecoder2.decode("", ""), 0)
        // If the saved bundle lacks the key, the intent extra is used as the fallback.
        this.extraValue = if (savedInstanceState == null) getIntent().getStringExtra(StringDecoder2.decode("", "")) else savedInstanceState.getString(StringDecoder2.decode("", ""), getIntent().getStringExtra(StringDecoder2.decode("", "")))

        // Registered before the views exist; onStateChanged only exits, and onListenerUpdate
        // filters by requestId.
        BillingManager.getInstance().addListener(this)
        // Code 105 starts a new session and records the page opening.
        trackAnalytic(105)

        // Arrivals from a result screen are logged and the pending events are flushed at once.
        if (this.fromResult) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
            EventUploader.flush()
        }

        // 功能开关决定是否展示选项区域与加载遮罩动画。
        this.supported = RemoteConfigHelper.isFeatureEnabled()
        // Must come before setupAnimationText, which uses animationView, optionsContainer and
        // descriptionTextView through !!.
        initViews()

        setupAnimationText()

        // The overlay runs only when both flags are true; if setup throws, isIdle goes back to
        // true so back still works.
        if (this.fromResult && this.supported) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
            try {
                this.loadingOverlay!!.visibility = View.VISIBLE
                this.isIdle = false

                scheduleAnimations()
            } catch (e: Exception) {
                this.isIdle = true
            }
        } else {
            // Without the overlay path it is hidden at once and the back key stays enabled.
            this.loadingOverlay!!.visibility = View.GONE
        }

        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))

        LogUtils.logMessage(StringDecoder2.decode("", ""))
    }

    /**
     * loadingAnimationView may be null because it is bound only on the overlay path; animationView
     * is always bound in initViews.
     */
    override fun onDestroy() {
        if (this.loadingAnimationView != null) {
            this.loadingAnimationView!!.cancelAnimation()
        }
        this.animationView!!.cancelAnimation()

        BillingManager.getInstance().removeListener(this)
        // Released only on a real finish, not on a configuration change, where taskId survives
        // through the saved state.
        if (isFinishing) {
            SessionTracker.release(this.taskId)
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returns true to consume the back key while an animation is pending; other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isIdle) {
            // 动画未完成时忽略返回事件
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 页面暂停时取消正在执行的价格动画。
     */
    override fun onPause() {
        super.onPause()
        // Cancels the price animator when one exists.
        if (this.animatorSet != null) {
            this.animatorSet!!.cancel()
        }
    }

    /**
     * 保存任务标识与扩展值以防系统重建。
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read in onCreate, or a recreated page falls back to
        // intent values.
        outState.putInt(StringDecoder2.decode("", ""), this.taskId)
        outState.putString(StringDecoder2.decode("", ""), this.extraValue)
    }

    /**
     * 注册 insets 监听，为内容视图留出系统栏空间。
     */
    override fun onStart() {
        super.onStart()
        try {
            // Child 0 of the content frame is the root inflated by setContentView; any lookup
            // failure is swallowed, leaving the view without insets padding.
            val content = getWindow().getDecorView().findViewById<ViewGroup>(android.R.id.content)
            val targetView = content.getChildAt(0)

            ViewCompat.setOnApplyWindowInsetsListener(targetView) { v, windowInsets ->
                applyWindowInsets(v, windowInsets)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 首次获得焦点时根据两块区域的高度调整顶部区域。
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Runs on every focus change, but the adjustment is applied only until layoutApplied
        // becomes true.
        super.onWindowFocusChanged(hasFocus)

        if (this.layoutApplied) {
            return
        }

        // Heights are read at focus time, when layout has normally finished; an unmeasured view
        // would report 0.
        val headerHeight = topContainer!!.height
        val contentHeight = bottomContainer!!.height

        val activity = this
        // post 到消息队列后再更新顶部区域高度。
        bottomContainer!!.post(Runnable { adjustHeaderHeight(activity, headerHeight, contentHeight) })
    }

    /**
     * 购买结果回调：上报埋点，成功时处理降噪文件并记录日志。
     */
    override fun onListenerUpdate(requestId: Int, isSubscribed: Boolean, subscribeStateCode: Int) {
        // Results for other pages' request IDs are ignored.
        if (requestId != this.requestId) {
            return
        }

        // Stored before any trackAnalytic call so codes 107 to 109 measure from this moment.
        this.resultTime = SystemClock.elapsedRealtime()

        if (!isSubscribed) {
            // Code retryErrorCode (1) is reported as 108 without storing it; any other failure
            // code is stored and reported as 109.
            if (subscribeStateCode == this.retryErrorCode) {
                trackAnalytic(108)
            } else {
                this.errorCodeValue = subscribeStateCode
                trackAnalytic(109)
            }
        } else {
            // On success it logs the source, reports 107, then starts noise processing when that
            // applies.
            logPurchaseResult()
            trackAnalytic(107)
            processNoiseResult()

            if (RecorderSettings.getInstance().isSingleSession()) {
                LogUtils.logTagged(StringDecoder2.decode("", "")
                        , StringDecoder2.decode("", ""))
            }

            if (this.fromResult) {
                LogUtils.logTagged(StringDecoder2.decode("", ""), if (checkBox!!.isChecked()) StringDecoder2.decode("", "") else StringDecoder2.decode("", ""))
                LogUtils.logMessage(StringDecoder2.decode("", ""))
            }

            LogUtils.logTagged(StringDecoder2.decode("", ""), if (checkBox!!.isChecked()) StringDecoder2.decode("", "") else StringDecoder2.decode("", ""))
            LogUtils.logMessage(StringDecoder2.decode("", ""))
        }
    }

    /**
     * 根据 sourceType 记录购买完成后的日志，便于分析场景转化。
     */
    private fun logPurchaseResult() {
        // Source types not listed here, for example 6, 8, 9 and 12, log nothing.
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
        }
    }

    /**
     * Does nothing for a null or empty path; otherwise only sources 7, 10 and 11 start the
     * service, open the result screen and post a ResultEvent.
     */
    private fun processNoiseResult() {
        val currentFilePath = this.filePath
        if (currentFilePath == null || currentFilePath.length == 0) {
            return
        }

        if (sourceType == 7 || sourceType == 10 || sourceType == 11) {
            NoiseProcessService.start(AppContext.get(), currentFilePath)

            // 结果页显示降噪后的输出文件
            NoiseSuppressionResultActivity.start2(this, currentFilePath)
            // Subscribers of ResultEvent on the default EventBus are notified after the result
            // screen is opened.
            EventBus.getDefault().post(ResultEvent())
        }
    }

    /**
     * 勾选状态切换时更新价格说明与动画文案。
     */
    fun updateAgreementText(checked: Boolean) {
        // A new delegate replaces the old one, and the animation is paused around the swap and
        // then restarted.
        val localPriceStr = BillingManager.getInstance().getTertiaryPrice()
        this.animationView!!.pauseAnimation()
        val delegate = TextDelegate(this.animationView!!)

        // Checked shows the trial text using the cached bonusPeriod; unchecked shows the
        // one-argument standard price text.
        if (checked) {
            val text = resources.getString(ResourceIds4.trialDescription)
            descriptionTextView!!.text = String.format(text, this.bonusPeriod, localPriceStr)
            delegate.setText(StringDecoder2.decode("", ""), resources.getString(ResourceIds4.trialButtonText))
        } else {
            val text = resources.getString(ResourceIds4.priceDescription)
            descriptionTextView!!.text = String.format(text, localPriceStr)
            delegate.setText(StringDecoder2.decode("", ""), getString(ResourceIds4.buttonText))
        }

        this.animationView!!.setTextDelegate(delegate)
        this.animationView!!.loop(true)
        this.animationView!!.playAnimation()
    }

    /**
     * 将顶部区域高度设为两块区域高度之和再加 50dp。
     */
    private fun adjustHeaderHeight(activity: ProWeeklyActivity, headerHeight: Int, contentHeight: Int) {
        // Skips the resize when the page is already finishing, because the post may run after
        // finish.
        if (activity.isFinishing()) {
            return
        }
        val layoutParams = activity.topContainer!!.getLayoutParams()
        // 计算时统一转 px 以兼容多密度设备。
        layoutParams.height = headerHeight + contentHeight + DisplayUtils.dpToPx(activity, 50f)
        activity.topContainer!!.setLayoutParams(layoutParams)
        // Set only after the resize, so onWindowFocusChanged stops scheduling further adjustments.
        activity.layoutApplied = true
    }

    /**
     * Lottie 文本统一使用粗体默认字体。
     */
    private class BoldFontDelegate : FontAssetDelegate() {
        /**
         * Ignores the requested family and always returns the bold default typeface.
         */
        override fun fetchFont(fontFamily: String?): Typeface {
            return Typeface.defaultFromStyle(Typeface.BOLD)
        }
    }
}
