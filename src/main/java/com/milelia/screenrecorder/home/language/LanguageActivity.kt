/*
 * Shows a language picker built from two identical lists, saves the chosen index, reloads the
 * locale and finishes, while loading and placing a native ad and possibly an app-open ad. onCreate
 * builds the data, then the views, then registers with EventBus and the app-open helper, and
 * onDestroy undoes each of these. Picking an item swaps the top list for the bottom one and tries
 * to show the standard native ad. Selection ends either from the close button or, after an ad
 * click, on the next resume, which may first show an app-open ad.
 */
package com.milelia.screenrecorder.home.language

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.open.AppOpenAd
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityBase
import unnamed.AdLoader2
import unnamed.AdPreloader
import unnamed.AppContext
import unnamed.AppOpenAdHelper
import unnamed.AppOpenAdManager
import unnamed.AppInBackgroundEvent
import unnamed.ClickEvent
import unnamed.CollectionsHelper
import unnamed.BuildConfig
import unnamed.DisplayUtils
import unnamed.EventUploader
import unnamed.LanguageAdapter
import unnamed.LocaleHelper
import unnamed.LogUtils
import unnamed.Notifier
import unnamed.NativeAdCache
import unnamed.NativeAdHost
import unnamed.NativeAdView2
import unnamed.PermissionList
import unnamed.PrefsHelper2
import unnamed.ResourceColors
import unnamed.ResourceIds2
import unnamed.ResourceIds9
import unnamed.StandardNativeAd
import unnamed.StandardNativeAdCache
import unnamed.StringDecoder2

class LanguageActivity : ActivityBase(), LanguageAdapter.OnItemSelectedListener, View.OnClickListener, NativeAdHost {

    private lateinit var languageNames: ArrayList<String>

    private lateinit var topRecycler: RecyclerView
    private lateinit var bottomRecycler: RecyclerView

    private var topAdapter: LanguageAdapter? = null
    private var bottomAdapter: LanguageAdapter? = null

    private lateinit var closeButton: View

    /**
     * Index of the chosen language; a negative saved value hides the close button until an item is
     * picked.
     */
    private var selectedIndex: Int = 0
    private var adContainer: ViewGroup? = null

    /**
     * Set by ClickEvent and cleared by each resume that reaches the end of tryShowOpenAd.
     */
    private var adClicked: Boolean = false
    private var paused: Boolean = false
    /**
     * True once the standard native ad was attached; it also makes attachNativeAd read
     * StandardNativeAdCache instead of NativeAdCache.
     */
    private var nativeAdLoaded: Boolean = false
    /**
     * Set in onNewIntent, which runs before onResume, and cleared at the end of each onResume.
     */
    private var launchedFromIntent: Boolean = false

    private val appOpenAdHelper = AppOpenAdHelper()

    private fun initData() {
        val arr = PermissionList.LANGUAGES
        languageNames = ArrayList(arr.size)
        languageNames.addAll(CollectionsHelper.listOf(*arr))
        selectedIndex = PrefsHelper2.getSavedInt()
        adContainer = findViewById(ResourceIds9.languageAdContainer)
        preloadAds()
        NativeAdHost.registry.register(this)
    }

    private fun preloadAds() {
        // A null config counts as disabled and preloads NativeAdCache; only an enabled config uses
        // AdPreloader. The standard cache is preloaded in both cases.
        if (AdLoader2.getInstance().config?.enabled != true) {
            NativeAdCache.getInstance().preloadAd()
        } else {
            AdPreloader.preload()
        }

        StandardNativeAdCache.getInstance().preloadAd()
    }

    override fun onReleaseAd() {
        // Once the container is null, attachAdView returns without adding any ad.
        adContainer?.removeAllViews()
        adContainer = null
    }

    private fun initViews() {
        topRecycler = findViewById(ResourceIds9.languageTopList)
        bottomRecycler = findViewById(ResourceIds9.languageBottomList)
        closeButton = findViewById(ResourceIds9.languageClose)

        if (selectedIndex < 0) {
            closeButton.visibility = View.INVISIBLE
        }

        // Keep the second list scrolled in step with the first one
        topRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                bottomRecycler.scrollBy(dx, dy)
            }
        })

        topAdapter = attachAdapter(topRecycler)
        bottomAdapter = attachAdapter(bottomRecycler)
        closeButton.setOnClickListener(this)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onItemSelected(view: View, position: Int) {
        // Both adapters get the selection because the bottom list replaces the top one on screen
        // right after.
        selectedIndex = position
        topAdapter?.setSelected(position)
        topAdapter?.notifyDataSetChanged()
        bottomAdapter?.setSelected(position)
        bottomAdapter?.notifyDataSetChanged()
        topRecycler.visibility = View.GONE
        bottomRecycler.visibility = View.VISIBLE
        closeButton.visibility = View.VISIBLE

        showNativeAdIfLoaded()
    }

    private fun attachAdapter(view: RecyclerView): LanguageAdapter {
        val manager = LinearLayoutManager(this)
        val adapter = LanguageAdapter(this, languageNames, ResourceIds2.languageItem, selectedIndex)
        view.layoutManager = manager
        view.adapter = adapter
        adapter.setListener(this)
        return adapter
    }

    private fun showNativeAdIfLoaded() {
        // Runs at most once, because the flag is set only when the standard cache has a loaded ad;
        // a later selection retries if it had none.
        if (nativeAdLoaded) return

        if (StandardNativeAdCache.getInstance().hasLoadedAd()) {
            nativeAdLoaded = true
            attachNativeAd()
        }
    }

    override fun attachNativeAd() {
        // After showNativeAdIfLoaded this is the standard cache; before that it is the other
        // native cache.
        val cache = if (nativeAdLoaded)
            StandardNativeAdCache.getInstance()
        else
            NativeAdCache.getInstance()

        val ad = cache.takeCurrent2()
        if (ad == null || !ad.isLoaded()) return

        // The ad is cleared from the cache matching its type before its view is attached; other
        // types are left in place.
        when (ad) {
            is StandardNativeAd ->
                StandardNativeAdCache.getInstance().clearIfCurrent(ad)

            is NativeAdView2 ->
                NativeAdCache.getInstance().clearIfCurrent(ad)
        }

        val adView = ad.adView
        if (adView != null) {
            val params = ad.layoutParams
            attachAdView(adView, params)
        }
    }

    private fun attachAdView(view: View?, params: FrameLayout.LayoutParams) {
        if (view == null || adContainer == null) return

        // A View can have only one parent: if it is already in the container nothing is done, and
        // if it sits in another group it is removed there first, since addView would throw
        // otherwise.
        val attachedParent = view.parent
        if (attachedParent != null && attachedParent == adContainer) return

        if (adContainer != null && attachedParent != null) {
            (attachedParent as ViewGroup).removeView(view)
        }

        adContainer?.apply {
            removeAllViews()
            addView(view, params)
        }
    }

    private fun finishLanguageSelection(fromAdClick: Boolean = false) {
        PrefsHelper2.setSavedInt(selectedIndex)
        PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), true)
        LocaleHelper.loadDefaultLocale(AppContext.get())
        Notifier.getInstance()
            .createRequest(StringDecoder2.decode("", ""))
            .send(this)

        if (fromAdClick) {
            EventUploader.reportClose()
        } else {
            EventUploader.reportSkip()
        }

        finish()
    }

    private fun tryShowOpenAd() {
        // All three must hold: an ad was clicked, the activity was paused since then, and the
        // standard native ad was attached.
        if (adClicked && paused && nativeAdLoaded) {
            if (launchedFromIntent) {
                val lastShow = AppOpenAd.lastShownTime
                // With no recorded show time, no app-open ad is shown, but the selection still
                // finishes.
                if (lastShow > 0) {
                    // Skip when the app-open ad was shown less than a second ago
                    val timeSinceShow = System.currentTimeMillis() - lastShow
                    // For example, a show at 10,000 ms with the clock now at 10,600 gives 600, so
                    // this returns early and leaves adClicked true for the next resume. At 11,500
                    // it gives 1,500 and the ad is shown.
                    if (timeSinceShow < 1000) {
                        if (BuildConfig.DEBUG) {
                            StringDecoder2.decode("", "")
                            StringDecoder2.decode("", "")
                        }
                        return
                    }
                    if (BuildConfig.DEBUG) {
                        StringDecoder2.decode("", "")
                        StringDecoder2.decode("", "")
                    }
                    appOpenAdHelper.showAd(this)
                }
            }

            finishLanguageSelection(true)
        }
        adClicked = false
    }

    override fun onClick(v: View?) {
        if (v?.id == ResourceIds9.languageClose) {
            finishLanguageSelection()
        }
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIds2.activityLanguage)
        DisplayUtils.setLightStatusBar(this, true)
        DisplayUtils.setStatusBarColor(this, resources.getColor(ResourceColors.statusBar))
        // setContentView must come first so the lookups can find views, and initData must run
        // before initViews because the adapters need languageNames and selectedIndex.
        initData()
        initViews()
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
        EventUploader.initialize()
        EventBus.getDefault().register(this)
        appOpenAdHelper.register(application)
    }

    override fun onDestroy() {
        super.onDestroy()
        NativeAdHost.registry.unregister()
        adContainer?.removeAllViews()
        adContainer = null
        EventBus.getDefault().unregister(this)
        appOpenAdHelper.unregister(application)
    }

    override fun onResume() {
        super.onResume()
        // Runs before paused and launchedFromIntent are reset, since it reads the values left by
        // the pause and new intent before this resume.
        tryShowOpenAd()
        launchedFromIntent = false
        paused = false
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only an intent whose boolean extra is true marks the next resume as coming from an
        // intent.
        if (intent != null && intent.getBooleanExtra(StringDecoder2.decode("", ""), false)) {
            if (BuildConfig.DEBUG) {
                StringDecoder2.decode("", "")
                StringDecoder2.decode("", "")
            }
            launchedFromIntent = true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLanguageAdClicked(event: ClickEvent) {
        adClicked = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppInBackground(event: AppInBackgroundEvent) {
        // Forwards background events, such as the one AppInFrontListener posts on process stop, to
        // AppOpenAdManager.
        AppOpenAdManager.onAppBackground(StringDecoder2.decode("", ""))
    }
}
