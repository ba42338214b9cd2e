/*
 * Runs a three-page horizontal guide pager with a page indicator, a titleView tap that moves
 * forward, and hooks into ads. onCreate builds the pages from drawable and string resources,
 * attaches the page callback, reads a remote-config rate into startTime, turns interstitial
 * fullscreen mode on, and registers with EventBus and the ad helper. onDestroy undoes each of
 * these registrations. The page callback logs each page once, and on the last page it sets
 * hasShowAd and may preload. On the last page a tap either shows an ad or navigates on, then
 * finishes. hasShowAd decides whether onNewIntent hands a callback to adHelper.
 */
package com.milelia.screenrecorder.home.guide

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.ads.AdCool
import com.google.android.gms.ads.interfaces.INotFrontActivity
import com.milelia.screenrecorder.home.InterstitialAdActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityBase
import unnamed.AdHelper
import unnamed.AdManager
import unnamed.AdTracker
import unnamed.AppInBackgroundEvent
import unnamed.BannerBinding
import unnamed.BuildConfig
import unnamed.DisplayUtils
import unnamed.EventReporter
import unnamed.FeatureConfig
import unnamed.PreloadHelper
import unnamed.R
import unnamed.RecorderSettings
import unnamed.RemoteConfigHelper
import unnamed.Notifier
import unnamed.SimpleRecyclerAdapter
import unnamed.StringDecoder2

/**
 * 引导页
 */
class GuideActivity : ActivityBase(), View.OnClickListener, INotFrontActivity {

    private lateinit var binding: BannerBinding

    /**
     * Becomes true once the third page has been selected and is never reset; until then
     * onNewIntent ignores the ad callback.
     */
    private var hasShowAd = false
    /**
     * Holds the value from RemoteConfigHelper.getRate(), set in onCreate. onClick shows the ad
     * only when it equals 1.
     */
    private var startTime = 0L
    /**
     * One flag per page, so each page is logged at most once for each activity instance. Its size
     * must match the three pages, because a position of 3 or more would index past the array.
     */
    private val pageFlags = arrayOf(false, false, false)

    private val adHelper: AdHelper = AdHelper()

    private fun getStringRes(resId: Int): String = getString(resId)

    fun isAdEnabled(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppInBackground(event: AppInBackgroundEvent) {
        EventReporter.instance.report(StringDecoder2.decode("", ""))
    }

    public override fun onBackPressed() {
        // super is not called, so back on the first page does nothing and does not close the
        // guide. On later pages back steps one page left, for example from page 2 to page 1.
        if (binding.pager.getCurrentItem() > 0) {
            binding.pager.setCurrentItem(binding.pager.getCurrentItem() - 1)
        }
    }

    private val pageListener: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            public override fun onPageSelected(position: Int) {
                if (!pageFlags[position]) {
                    AdTracker.logGuidePage(position)
                    pageFlags[position] = true
                }

                // Position 2 is the last of the three pages.
                if (position == 2) {
                    this@GuideActivity.hasShowAd = true
                    if (FeatureConfig.instance.isEnabled()) {
                        PreloadHelper.preload(this@GuideActivity)
                    }
                }
            }
        }

    public override fun onClick(view: View) {
        val currentItem: Int = binding.pager.getCurrentItem()
        // Pages 0 and 1 move forward, so a tap on page 1 shows page 2. Only a tap on page 2 leaves
        // the guide.
        if (currentItem == 0 || currentItem == 1) {
            binding.pager.setCurrentItem(binding.pager.getCurrentItem() + 1)
        } else if (currentItem == 2) {
            // Ad 2001 is shown only when the rate is exactly 1 and AdCool.isPro() is false. Every
            // other case navigates with an int extra of 0.
            if (startTime == 1L && !AdCool.isPro()) {
                AdManager.getInstance().showAd(2001)
            } else {
                Notifier.getInstance().build(StringDecoder2.decode("", ""))
                    .withInt(StringDecoder2.decode("", ""), 0).navigation(this)
            }
            // The guide finishes after either branch.
            finish()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = BannerBinding.inflate(getLayoutInflater())
        setContentView(binding.getRoot())
        DisplayUtils.setupSystemBars(this)
        binding.pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
        val firstPage: Triple<Int, String, String> = Triple(
            R.drawable.guide_page_1,
            getStringRes(R.string.guide_tip_1),
            getStringRes(R.string.guide_title_1)
        )
        val secondPage: Triple<Int, String, String> = Triple(
            R.drawable.guide_page_2,
            getStringRes(R.string.guide_tip_2),
            getStringRes(R.string.guide_title_2)
        )
        val thirdPage: Triple<Int, String, String> = Triple(
            R.drawable.guide_page_3,
            getStringRes(R.string.guide_tip_3),
            getStringRes(R.string.guide_title_3)
        )
        val adapter: SimpleRecyclerAdapter<Triple<Int, String, String>> = GuideAdapter(
            this,
            listOf(firstPage, secondPage, thirdPage), R.layout.item_guide
        )
        binding.pager.setAdapter(adapter)
        binding.pager.registerOnPageChangeCallback(pageListener)
        // The indicator count comes from the adapter, which holds three pages.
        binding.indicator.setCount(adapter.getItemCount())
        binding.indicator.setViewPager(binding.pager)
        binding.titleView.setOnClickListener(this)
        // This is read in onCreate, before any tap, so onClick always sees the remote value.
        startTime = RemoteConfigHelper.getRate()
        // This is paired with setFullscreen(false) in onPause when finishing, and again in
        // onDestroy.
        InterstitialAdActivity.setFullscreen(true)
        EventBus.getDefault().register(this)
        adHelper.register(getApplication())
        // Only on API 33 and above is the restart-on-error setting copied from remote config.
        if (Build.VERSION.SDK_INT >= 33) {
            RecorderSettings.getInstance()
                .setRestartOnError(RemoteConfigHelper.isEnabled())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        adHelper.unregister(getApplication())
        InterstitialAdActivity.setFullscreen(false)
        binding.pager.unregisterOnPageChangeCallback(pageListener)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // Only an intent whose boolean extra is true is handled; a missing extra counts as
            // false.
            if (intent.getBooleanExtra(StringDecoder2.decode("", ""), false)) {
                if (BuildConfig.DEBUG) {
                    StringDecoder2.decode("", "")
                    StringBuilder().append("====== call back guide, hasShowAd=").append(hasShowAd)
                }

                // A callback that arrives before the last page was reached is dropped.
                if (this.hasShowAd) {
                    adHelper.handleCallBack(this)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // When the activity is finishing, fullscreen mode is switched off here, without waiting
        // for onDestroy.
        if (isFinishing) {
            InterstitialAdActivity.setFullscreen(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Below API 34, setLightSystemBars is called with false on every resume.
        if (Build.VERSION.SDK_INT < 34) {
            DisplayUtils.setLightSystemBars(this, false)
        }
    }

    /**
     * 引导页Adapter
     */
    class GuideAdapter(
        context: Context,
        data: List<Triple<Int, String, String>>,
        layoutId: Int
    ) :
        SimpleRecyclerAdapter<Triple<Int, String, String>>(context, data, layoutId) {
        override fun bindData(
            holder: SimpleRecyclerAdapter.ViewHolder,
            item: Triple<Int, String, String>,
            position: Int
        ) {
            // The Triple order matches onCreate: first is the drawable, second the tip text, third
            // the title text.
            holder.setImageResource(R.id.iconView, item.first)
            holder.setText(R.id.tipView, item.second)
            holder.setText(R.id.titleView, item.third)
        }
    }
}
