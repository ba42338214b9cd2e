/*
 * Shows the progress and the outcome of a noise-suppression job run by the MP4NoiseSuppression
 * singleton, then offers playback, sharing and navigation on the output file. initViews is called
 * from onCreate: it binds views, sets the waiting state, prepares the native ad slot unless the
 * user is subscribed, and registers progressListener, whose callbacks lead to showProgress and
 * then handleResult. The flags canceled, succeeded and failed decide what back, the confirm dialog
 * and option clicks do. Ads follow onStart and onStop through showAdIfReady and hideAdIfShown, and
 * adLoadListener swaps in ads that finish loading. onDestroy releases the ad and removes the
 * progress listener.
 */
package com.milelia.screenrecorder.home.result.denoise

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.ad.LoadListener
import com.milelia.screenrecorder.common.player.RecorderVideoPlayer
import java.io.File
import unnamed.BillingManager
import unnamed.Analytics
import unnamed.Notifier
import unnamed.AppUtils2
import unnamed.BaseFragmentActivity
import unnamed.BitmapUtils
import unnamed.DecoderError
import unnamed.ViewUtils2
import unnamed.DrawableIds
import unnamed.FormatUtils
import unnamed.FragmentHost
import unnamed.LayoutRes
import unnamed.MediaStoreUris
import unnamed.NativeAdCache
import unnamed.NativeAdView2
import unnamed.MP4NoiseSuppression
import unnamed.ProcessName
import unnamed.ImageLoader
import unnamed.ResourceIds4
import unnamed.ResourceTarget
import unnamed.ShareHelper2
import unnamed.ToastUtils
import unnamed.ResourceTransition
import unnamed.ViewIds2
import unnamed.StringDecoder2

/**
 * 降噪结果页面，显示降噪进度和结果
 */
class NoiseSuppressionResultActivity : BaseFragmentActivity(), View.OnClickListener, FragmentHost {

    // 视图组件
    private lateinit var backButton: ImageButton
    private lateinit var doneButton: ImageButton
    private lateinit var successView: View
    private lateinit var statusText: TextView
    private lateinit var loadingView: View
    private lateinit var loadingIndicator: View
    private lateinit var footerView: View
    private lateinit var progressText: TextView
    private lateinit var statusIcon: ImageView
    private lateinit var previewImage: ImageView
    private lateinit var optionsLayout: LinearLayout

    /**
     * Filled from the EXTRA_FILE_PATH intent extra in initViews, or empty when the extra is
     * absent; preview, playback and sharing read MP4NoiseSuppression outputPath instead.
     */
    private var filePath: String = ""
    private var progressStarted = false
    private var resultReceived = false
    /**
     * Set by markCanceled; once true, showProgress ignores callbacks and a SUCCEED result is shown
     * as a failure.
     */
    private var canceled = false
    /**
     * succeeded and failed stay false until a result arrives, and while both are false, back and
     * onLazyInitView open the cancel prompt instead of closing.
     */
    private var failed = false
    private var succeeded = false

    private var placeholder: String = ""
    /**
     * Created lazily by showConfirmDialog and reused on later calls; a successful result dismisses
     * it if it is showing.
     */
    private var dialog: Dialog? = null

    // 分享键
    private val shareKey: String = StringDecoder2.decode("", "")

    // 事件键
    private val eventEdit: String = StringDecoder2.decode("", "")
    private val eventDelete: String = StringDecoder2.decode("", "")
    private val eventRename: String = StringDecoder2.decode("", "")
    private val eventMove: String = StringDecoder2.decode("", "")
    private val eventCopy: String = StringDecoder2.decode("", "")
    private val eventFavorite: String = StringDecoder2.decode("", "")
    private val eventDetails: String = StringDecoder2.decode("", "")
    private val eventReport: String = StringDecoder2.decode("", "")
    /**
     * Holds the event key of the last tapped share option; onDestroy stores it with the current
     * time, so only the final tap is recorded.
     */
    private var pendingEvent: String = ""

    // 原生广告相关
    private var nativeAd: NativeAdView2? = null
    /**
     * Means the slot should show an ad, even before one exists, so an ad that loads later is
     * attached at once; hideAdIfShown clears it.
     */
    private var adShown = false
    /**
     * Stays null for subscribed users, because initAdContainer is not called, and also when the
     * layout lacks the id; every ad method returns early on null.
     */
    private var adContainer: ViewGroup? = null

    // 点击的视图列表
    private var clickableViews: MutableList<View>? = null

    /**
     * Builds the explicit intent that opens this screen with the source file path as an extra.
     */
    companion object Launcher {
        private val LOG_TAG = StringDecoder2.decode("", "")
        private val LOG_EVENT = StringDecoder2.decode("", "")

        @JvmField
        val EXTRA_FILE_PATH: String = StringDecoder2.decode("", "")

        /**
         * 启动降噪结果页面
         */
        fun start2(context: Context, filePath: String) {
            val intent = Intent(context, NoiseSuppressionResultActivity::class.java)
            intent.putExtra(StringDecoder2.decode("", ""), filePath)
            context.startActivity(intent)
        }
    }

    // ==================== Activity生命周期 ====================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activityNoiseSuppressionResult)
        // Must follow setContentView, because initViews finds every view by id and the lateinit
        // casts would fail without the layout.
        initViews(savedInstanceState)

        // 记录日志
        Analytics.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onStart() {
        super.onStart()
        // Runs on each return to the foreground; onStop clears adShown, so the slot is filled
        // again here.
        showAdIfReady()
    }

    /**
     * 显示广告（如果广告已准备好）
     */
    private fun showAdIfReady() {
        // 免广告时不显示广告
        if (BillingManager.getInstance().state.isSubscribed) {
            return
        }

        if (adContainer == null) {
            return
        }

        if (adShown) {
            return
        }

        // Set before any ad is available, so an ad delivered later through adLoadListener is
        // attached right away instead of only being held.
        adShown = true

        // 尝试从缓存获取广告
        val cachedAd = NativeAdCache.getInstance().getCachedAd()
        // A loaded ad from the cache wins over the one held here; the held ad is destroyed only if
        // it is a different object.
        if (cachedAd != null && cachedAd.isLoaded()) {
            if (nativeAd !== cachedAd) {
                if (nativeAd != null) {
                    nativeAd!!.destroy()
                }
            }
            nativeAd = cachedAd
        }

        // 如果当前广告对象可用
        if (nativeAd != null && nativeAd!!.isLoaded()) {
            // An expired ad is destroyed and dropped, and control falls through to load(), whose
            // result arrives through adLoadListener.
            if (nativeAd!!.isExpired()) {
                nativeAd!!.destroy()
                nativeAd = null
            } else {
                attachAd(nativeAd)
                return
            }
        }

        // 否则请求加载新广告
        NativeAdCache.getInstance().load()
    }

    /**
     * 附加广告到视图
     */
    private fun attachAd(cacheCardAd: NativeAdView2?) {
        if (adContainer == null || cacheCardAd == null) {
            return
        }

        val adView = cacheCardAd.getAdView()
        if (adView == null) {
            return
        }

        // 检查广告视图是否已经有父视图
        if (adView.getParent() != null) {
            // An ad view can have only one parent, so it is reused as is when already in this
            // container, and otherwise detached before addView, which would throw on a view that
            // still has a parent.
            val parent = adView.getParent() as ViewGroup
            if (parent == adContainer) {
                // 已经是正确的父视图，只需更新可见性
                adContainer?.setVisibility(View.VISIBLE)
                if (adView.getVisibility() != View.VISIBLE) {
                    adView.setVisibility(View.VISIBLE)
                }
                NativeAdCache.getInstance().onAdShown(cacheCardAd)
                return
            }
            // 从原父视图中移除
            parent.removeView(adView)
        }

        // 清空容器并添加广告视图
        adContainer?.removeAllViews()
        // Clearing the container first keeps at most one ad view in it.
        adContainer?.addView(adView, cacheCardAd.getLayoutParams())
        adContainer?.setVisibility(View.VISIBLE)
        if (adView.getVisibility() != View.VISIBLE) {
            adView.setVisibility(View.VISIBLE)
        }
        NativeAdCache.getInstance().onAdShown(cacheCardAd)
    }

    /**
     * 隐藏广告
     */
    private fun hideAdIfShown(): Boolean {
        if (adContainer == null) {
            return false
        }
        if (adShown) {
            ViewUtils2.setVisible(adContainer as View?, false)
            adShown = false
            return true
        }
        return false
    }

    override fun onStop() {
        super.onStop()
        // Hiding also resets adShown, which lets the next onStart run showAdIfReady again.
        hideAdIfShown()
    }

    override fun onResume() {
        super.onResume()
        resumeAdUpdates()
    }

    override fun onPause() {
        super.onPause()
        stopAdUpdates()
    }

    override fun onDestroy() {
        super.onDestroy()

        // 记录待处理事件
        if (pendingEvent.length > 0) {
            // Records the key of the last tapped share option with the time this screen was
            // destroyed.
            ProcessName.saveTimestamp(pendingEvent, System.currentTimeMillis())
        }

        // 释放广告
        releaseAd()

        // 移除进度监听器
        MP4NoiseSuppression.getInstance().removeListener(progressListener)
    }

    // ==================== 广告管理 ====================

    /**
     * 初始化广告容器
     */
    private fun initAdContainer() {
        adContainer = findViewById<ViewGroup>(ViewIds2.adContainer) as ViewGroup?

        if (adContainer == null) {
            return
        }

        // 请求加载原生广告
        NativeAdCache.getInstance().addLoadListener(adLoadListener)
        // The listener is registered before load() so that this load's completion reaches
        // adLoadListener.
        NativeAdCache.getInstance().load()
    }

    /**
     * 广告加载监听器
     */
    private val adLoadListener: LoadListener<NativeAdView2> = LoadListener { ad ->
        if (adContainer == null) {
            return@LoadListener
        }

        // 广告正在显示时，视当前广告的状态决定是否保留旧广告
        if (adShown) {
            // While an ad is visible, a new ad is not swapped in if the current one was clicked or
            // is still loaded and not expired, so the shown ad is not replaced under the user.
            val current = nativeAd
            if (current != null) {
                if (current.isClicked()) {
                    return@LoadListener
                }
                if (current.isLoaded() && !current.isExpired()) {
                    return@LoadListener
                }
            }
        }

        // 释放旧广告对象，避免占用内存
        if (nativeAd != null && nativeAd !== ad) {
            // The identity check stops an ad that is delivered again from destroying itself.
            nativeAd!!.destroy()
        }

        // 缓存当前广告对象供显示使用
        nativeAd = ad

        // When the slot is hidden, the ad is only held here until showAdIfReady attaches it on the
        // next onStart.
        if (adShown) {
            attachAd(ad)
        }
    }

    private fun stopAdUpdates() {
    }

    private fun resumeAdUpdates() {
    }

    /**
     * 释放广告
     */
    private fun releaseAd() {
        if (adContainer == null) {
            return
        }

        // Views are removed before the ad is destroyed, so the container never holds a destroyed
        // ad view. The listener was registered only after adContainer was found, so the same null
        // check guards its removal.
        adContainer!!.removeAllViews()

        if (nativeAd != null) {
            nativeAd!!.destroy()
        }
        nativeAd = null

        // 释放广告加载监听器
        NativeAdCache.getInstance().removeLoadListener(adLoadListener)
    }

    // ==================== 视图初始化 ====================

    /**
     * 初始化视图
     */
    fun initViews(savedInstanceState: Bundle?) {
        // Keeps the display on while processing runs; handleResult clears the flag for every
        // result except CANCEL_PROCESS.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Runs before the views are bound and wires every direct child of the options list to
        // onClick, so a new option row only needs its id added to the when in onClick.
        setupClickListeners()

        // 获取生成的文件路径
        val path = getIntent().getStringExtra(EXTRA_FILE_PATH)
        filePath = path ?: ""

        // 根据可用性显示分享选项
        ViewUtils2.setVisible(findViewById<View>(ViewIds2.renameItem), FormatUtils.isAvailable(this, StringDecoder2.decode("", "")))
        ViewUtils2.setVisible(findViewById<View>(ViewIds2.reportItem), FormatUtils.isAvailable(this, StringDecoder2.decode("", "")))

        // 绑定视图
        backButton = findViewById<View>(ViewIds2.backButton) as ImageButton
        successView = findViewById<View>(ViewIds2.successView)!!
        statusText = findViewById<View>(ViewIds2.statusText) as TextView
        loadingView = findViewById<View>(ViewIds2.loadingView)!!
        loadingIndicator = findViewById<View>(ViewIds2.loadingIndicator)!!
        doneButton = findViewById<View>(ViewIds2.doneButton) as ImageButton
        footerView = findViewById<View>(ViewIds2.footerView)!!
        progressText = findViewById<View>(ViewIds2.progressText) as TextView
        statusIcon = findViewById<View>(ViewIds2.statusIcon) as ImageView
        previewImage = findViewById<View>(ViewIds2.previewImage) as ImageView
        optionsLayout = findViewById<View>(ViewIds2.optionsLayout) as LinearLayout

        // 初始状态设置
        backButton.setImageResource(DrawableIds.iconProcessingBack)
        successView.setVisibility(View.GONE)
        statusText.setVisibility(View.VISIBLE)
        statusText.setText(getString(ResourceIds4.processingWaiting))

        // Starting state: option list, done button and footer hidden, loading views shown, until a
        // result switches them.
        setOptionsEnabled(false)
        setActionsVisible(false)
        successView.setVisibility(View.GONE)
        loadingView.setVisibility(View.VISIBLE)
        loadingIndicator.setVisibility(View.VISIBLE)

        // 免广告时隐藏广告，否则加载广告
        if (BillingManager.getInstance().state.isSubscribed) {
            // For subscribed users adContainer stays null, so initAdContainer is skipped and no ad
            // is ever loaded.
            hideAdSection()
        } else {
            initAdContainer()
        }

        // 设置点击监听器
        backButton.setOnClickListener(this)
        doneButton.setOnClickListener(this)
        successView.setOnClickListener(this)

        // 添加进度监听器
        MP4NoiseSuppression.getInstance().addListener(progressListener)
    }

    /**
     * 隐藏广告部分
     */
    fun hideAdSection() {
        hideAdIfShown()
    }

    /**
     * 设置点击监听器
     */
    private fun setupClickListeners() {
        clickableViews = ArrayList()

        // 获取布局
        val layout = findViewById<View>(ViewIds2.optionsLayout) as LinearLayout? ?: return

        // 遍历所有子视图并设置监听器
        val childCount = layout.getChildCount()
        // Only direct children are wired, so a clickable view nested deeper in a row gets no
        // listener here.
        for (i in 0..<childCount) {
            val child = layout.getChildAt(i)
            child.setOnClickListener(this)
            clickableViews?.add(child)
        }
    }

    /**
     * 设置选项启用状态
     */
    private fun setOptionsEnabled(enabled: Boolean) {
        // Shows or hides the whole option list rather than changing its enabled state.
        ViewUtils2.setVisible(optionsLayout as View?, enabled)
    }

    /**
     * 设置操作按钮可见性
     */
    private fun setActionsVisible(enabled: Boolean) {
        if (enabled) {
            doneButton.setVisibility(View.VISIBLE)
            footerView.setVisibility(View.VISIBLE)
        } else {
            doneButton.setVisibility(View.GONE)
            footerView.setVisibility(View.GONE)
        }
    }

    // ==================== 核心功能 ====================

    /**
     * 降噪进度回调
     */
    private var progressListener = object : MP4NoiseSuppression.ProgressListener {
        // onStart reports 0, so the progress text replaces the waiting message as soon as the job
        // begins.
        override fun onStart() {
            showProgress(0)
        }

        override fun onProgress(progress: Int) {
            showProgress(progress)
        }

        override fun onFinished(result: DecoderError) {
            this@NoiseSuppressionResultActivity.onResult(result)
        }
    }

    /**
     * 显示进度
     */
    private fun showProgress(progress: Int) {
        // resultReceived is set even when canceled, before the early return.
        resultReceived = true
        // 已取消时不再更新进度
        if (canceled) {
            return
        }

        if (!progressStarted) {
            progressStarted = true
        }
        // The progress value is the single format argument of the decoded pattern.
        val format = String.format(StringDecoder2.decode("", ""), progress)
        progressText.setText(format)
        statusText.setText(ResourceIds4.processingProgress)
    }

    /**
     * 处理降噪结果
     */
    private fun onResult(result: DecoderError) {
        resultReceived = true
        handleResult(result, true)
    }

    /**
     * 处理降噪结果
     */
    private fun handleResult(result: DecoderError, needShowRate: Boolean) {
        // A cancel result changes nothing here: the cancel path in startProgressPolling already
        // owns the screen, and the keep-on flag stays set until the activity closes.
        if (result == DecoderError.CANCEL_PROCESS) {
            return
        }

        // 去除屏幕常亮
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        backButton.setImageResource(DrawableIds.iconResultBack)

        // 根据降噪结果显示不同界面
        if (result == DecoderError.SUCCEED && !canceled) {
            showSuccess(needShowRate)
            // Dismissing the open prompt stops a finished job from being canceled from it.
            if (dialog != null) {
                dialog!!.dismiss()
            }
        } else {
            // 显示失败信息
            showFailure(result)
        }
    }

    /**
     * 显示成功结果
     */
    private fun showSuccess(needShowRate: Boolean) {
        loadingView.setVisibility(View.GONE)
        loadingIndicator.setVisibility(View.GONE)

        // The preview is taken from the processor's output path, not from filePath.
        loadThumbnail(MP4NoiseSuppression.getInstance().outputPath)

        successView.setVisibility(View.VISIBLE)
        // On success the back arrow is hidden and the done button and footer become the way
        // forward; onLazyInitView still closes the screen.
        backButton.setVisibility(View.GONE)

        statusText.setGravity(Gravity.LEFT)
        statusText.setText(getString(ResourceIds4.processingDone))

        succeeded = true

        setOptionsEnabled(true)
        setActionsVisible(true)

        Analytics.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
    }

    /**
     * 显示失败结果
     */
    private fun showFailure(result: DecoderError) {
        var message: String?
        when (result) {
            // Only FILE_SIZE_TOO_LARGE gets its own message; every other error, including SUCCEED
            // after a cancel, shows the generic failure text.
            DecoderError.FILE_SIZE_TOO_LARGE -> message = getString(ResourceIds4.fileTooLarge)
            else -> message = getString(ResourceIds4.processingFailed)
        }
        statusText.setText(message)

        succeeded = false
        failed = true

        setOptionsEnabled(false)
        setActionsVisible(false)
    }

    /**
     * 加载缩略图
     */
    private fun loadThumbnail(mediaFilePath: String?) {
        // Returns on a null or empty path, so no load is started and the loading views stay as
        // they are.
        if (mediaFilePath == null || mediaFilePath.length == 0) {
            return
        }

        // Any error thrown while starting the load is only printed; the preview then stays empty.
        try {
            ImageLoader.with(this)
                .load(mediaFilePath)
                .asBitmap()
                .applyDefaults()
                .into(object : ResourceTarget<Bitmap?>() {
                    override fun onResourceReady(
                        resource: Bitmap?,
                        glideAnimation: ResourceTransition<in Bitmap?>?
                    ) {
                        if (resource != null) {
                            applyPreviewBitmap(resource)
                        }
                    }
                })
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * 应用预览位图
     */
    private fun applyPreviewBitmap(bitmap: Bitmap) {
        if (!BitmapUtils.isBitmapValid(bitmap)) {
            return
        }

        // Hides the loading views if they are still showing, which matters when the bitmap arrives
        // without showSuccess having hidden them first.
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE)
            loadingIndicator.setVisibility(View.GONE)
        }

        statusIcon.setImageResource(DrawableIds.iconPreviewReady)
        previewImage.setImageBitmap(bitmap)

        // 竖向图片按高度等比缩放宽度
        val width = bitmap.getWidth()
        val height = bitmap.getHeight()
        // Portrait frames keep the layout height and scale the width, for example 720x1280 with a
        // height of 400 gives 720*400/1280 = 225. The integer division truncates, and landscape or
        // square frames keep the layout params unchanged.
        if (height > width) {
            val currentHeight = previewImage.getLayoutParams().height
            val adjustedWidth = width * currentHeight / height
            val params = previewImage.getLayoutParams()
            params.width = adjustedWidth
            params.height = currentHeight
            previewImage.setLayoutParams(params)
        }
    }

    /**
     * 显示取消中状态，在后台处理输出文件后延迟关闭页面
     */
    private fun startProgressPolling() {
        statusText.setText(getString(ResourceIds4.canceling))

        // Deletes the partial output on a worker thread, then posts closeActivity to the UI thread
        // through statusText, two seconds after the delete returns.
        val pollThread = object : Thread() {
            public override fun run() {
                super.run()
                MediaStoreUris.deleteFile(MP4NoiseSuppression.getInstance().outputPath)
                statusText.postDelayed({ this@NoiseSuppressionResultActivity.closeActivity() }, 2000L)
            }
        }
        pollThread.start()
    }

    /**
     * 标记为取消状态
     */
    private fun markCanceled() {
        // The flag is set before cancel(), so any progress callback fired during cancellation is
        // already ignored.
        canceled = true
        MP4NoiseSuppression.getInstance().cancel()
    }

    /**
     * 关闭Activity
     */
    private fun closeActivity() {
        finish()
    }

    /**
     * 播放处理后的视频
     */
    private fun openVideo() {
        val fileName: String
        // fileName is empty when the output file does not exist, and the player is still asked to
        // play the path.
        val file = File(MP4NoiseSuppression.getInstance().outputPath)
        if (file.exists()) {
            fileName = file.getName()
        } else {
            fileName = ""
        }

        RecorderVideoPlayer.play(
            MP4NoiseSuppression.getInstance().outputPath, "", fileName, -1,
            false, true, false, System.currentTimeMillis()
        )
    }

    /**
     * 完成按钮点击，跳转到指定页面
     */
    private fun trackDone() {
        // Navigates to the route built from the decoded key through the Notifier builder.
        Notifier.getInstance().build(StringDecoder2.decode("", "")).navigation()
    }

    /**
     * 分享到指定应用，失败时给出提示
     */
    private fun reportEvent(pkgName: String, name: String, nameEvent: String) {
        // Shares the output file to the given package; when this returns false, a toast shows the
        // app name formatted into the unavailable message.
        val handled = AppUtils2.shareVideoOrImage(
            name, pkgName, this, MP4NoiseSuppression.getInstance()
                .outputPath, shareKey
        )
        if (handled) {
            return
        }

        ToastUtils.show(getString(ResourceIds4.shareAppUnavailable, name))
    }

    // ==================== 点击事件处理 ====================

    override fun onLazyInitView() {
        // Acts as back: while the job runs, the user is asked to confirm cancelling; once a result
        // is in, the screen closes.
        if (!succeeded && !failed) {
            showConfirmDialog()
        } else {
            closeActivity()
        }
    }

    override fun onClick(v: View?) {
        // After a failure, any click closes the screen before the id is checked.
        if (failed) {
            closeActivity()
            return
        }

        val id: Int? = v?.getId()
        if (id == null) {
            return
        }

        when (id) {
            // Once succeeded, back closes the screen; before that it asks to confirm cancelling.
            ViewIds2.backButton -> if (!succeeded) {
                if (failed) {
                    closeActivity()
                } else {
                    showConfirmDialog()
                }
            } else {
                closeActivity()
            }

            ViewIds2.doneButton -> trackDone()
            ViewIds2.successView -> openVideo()
            ViewIds2.shareItem -> ShareHelper2.shareContent(this, shareKey,
                MP4NoiseSuppression.getInstance().outputPath
            )

            // Shows the saved-path label with the output path appended directly.
            ViewIds2.pathItem -> ToastUtils.show(
                getString(ResourceIds4.savedPath) + MP4NoiseSuppression.getInstance()
                    .outputPath
            )

            ViewIds2.moveItem -> {
                // Each share option records its event key for onDestroy and then shares through
                // reportEvent.
                pendingEvent = eventMove
                reportEvent(
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "")
                )
            }

            ViewIds2.editItem -> {
                pendingEvent = eventEdit
                reportEvent(
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "")
                )
            }

            ViewIds2.copyItem -> {
                pendingEvent = eventCopy
                reportEvent(
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "")
                )
            }

            ViewIds2.deleteItem -> {
                pendingEvent = eventDelete
                reportEvent(
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "")
                )
            }

            ViewIds2.favoriteItem -> {
                pendingEvent = eventFavorite
                reportEvent(
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "")
                )
            }

            ViewIds2.detailsItem -> {
                pendingEvent = eventDetails
                reportEvent(
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "")
                )
            }

            ViewIds2.renameItem -> {
                pendingEvent = eventRename
                reportEvent(
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "")
                )
            }

            ViewIds2.reportItem -> {
                pendingEvent = eventReport
                reportEvent(
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "")
                )
            }
        }
    }

    /**
     * 显示确认关闭对话框
     */
    private fun showConfirmDialog() {
        // No prompt is shown once a cancel has been confirmed.
        if (canceled) {
            return
        }

        // The existing dialog is reused and only shown again if it is hidden, so its listeners are
        // set up only once.
        if (dialog != null) {
            if (dialog!!.isShowing()) {
                return
            }
            dialog?.show()
            return
        }

        // 创建对话框
        dialog = Dialog(this)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setContentView(LayoutRes.dialogConfirmCancel)
        dialog?.getWindow()?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        dialog?.show()

        // The dialog views are found after show(), from the layout set on the dialog.
        val messageView = dialog?.findViewById<View>(ViewIds2.dialogMessage) as TextView

        val cancelView = dialog?.findViewById<View>(ViewIds2.dialogCancel) as TextView
        AppUtils2.toUpperCaseText(cancelView, this)
        cancelView.setOnClickListener {
            dialog?.dismiss()
        }

        // 确认按钮
        val confirmView = dialog?.findViewById<View>(ViewIds2.dialogConfirm) as TextView
        AppUtils2.toUpperCaseText(confirmView, this)
        // Confirm cancels the job; if no result has arrived, the canceling state and the delayed
        // close follow, and if a failure arrived while the prompt was open, the screen closes at
        // once.
        confirmView.setOnClickListener {
            dialog?.dismiss()
            markCanceled()
            if (!succeeded && !failed) {
                startProgressPolling()
            } else {
                closeActivity()
            }
        }

        // 设置提示信息
        val message = getResources().getString(ResourceIds4.cancelConfirm)
        messageView.setText(message)
    }

}
