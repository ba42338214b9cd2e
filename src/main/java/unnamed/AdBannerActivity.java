/*
 * Shows one banner ad inside a container view of the activity's layout and keeps it in step with
 * the lifecycle. setContentView finds the container and gets a manager from
 * BannerAdManagerFactory. onResume then loads through that manager, attaches any ad it already
 * holds and registers a listener that attaches later loads. The manager, container, ad and
 * listener fields are shared by these paths, and releaseAds clears them when the activity finishes
 * or is destroyed. When AdCool.isPro() is true, the container is hidden instead of loaded.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.banner.BannerAd;
import com.google.android.gms.ads.banner.BannerAdListener;
import com.google.android.gms.ads.banner.BannerAdManager;
import com.google.android.gms.ads.banner.BannerAdManagerData;
import com.google.android.gms.ads.banner.BannerAdManagerFactory;

import java.lang.ref.WeakReference;

public abstract class AdBannerActivity extends BaseFragmentActivity {
    private final int goneVisibility = View.GONE;
    private BannerAdManager bannerManager;
    private ViewGroup bannerContainer;
    private BannerAd bannerAd;
    private BannerListener bannerListener;

    /**
     * Can run twice, from onStop while finishing and again from onDestroy. The nulled fields make
     * the second pass only clear the container's views again. The container reference itself is
     * kept.
     */
    private void releaseAds() {
        final BannerAd ad = this.bannerAd;
        if (ad != null) {
            ad.detachFrom(this.bannerContainer);
            this.bannerAd = null;
        }
        final BannerAdManager manager = this.bannerManager;
        if (manager != null) {
            manager.removeListener(bannerListener);
            this.bannerManager = null;
        }
        final ViewGroup container = this.bannerContainer;
        if (container != null) {
            container.removeAllViews();
        }
    }

    private boolean isAdFree() {
        return AdCool.isPro();
    }

    /**
     * The lookup runs only while bannerContainer is null, so repeated setContentView calls reuse
     * the first container and manager. A manager is made only when the view exists. Being ad-free
     * hides the container but still creates the manager.
     */
    private void initBannerContainer() {
        if (this.isBannerDisabled()) {
            this.bannerContainer = null;
            return;
        }
        if (this.bannerContainer == null) {
            this.bannerContainer = this.findViewById(ResourceIds8.bannerContainer);
            if (this.isAdFree()) {
                this.hideBanner();
            }
            if (this.bannerContainer != null) {
                this.bannerManager = BannerAdManagerFactory.getManager(this.getAdData());
            }
        }
    }

    /**
     * Does nothing until initBannerContainer has made a manager, so setContentView must come
     * before onResume. The listener is made once, so releaseAds removes the same instance that was
     * set.
     */
    private void loadBanner() {
        if (this.bannerManager != null) {
            if (!this.isAdFree()) {
                if (this.bannerListener == null) {
                    this.bannerListener = new BannerListener(this);
                }
                this.bannerManager.loadIfNeeded();
                this.bannerManager.setListener(this.bannerListener);
                final BannerAd ad = this.bannerManager.getLoadedAd();
                // Visibility 0 is View.VISIBLE, and it is used only for a ready ad. attachBanner
                // below still attaches any non-null ad.
                this.bannerContainer.setVisibility((ad != null && ad.isReady()) ? 0 : this.goneVisibility);
                this.attachBanner(ad);
            }
        }
    }

    private void attachBanner(final BannerAd ad) {
        // Skipping an ad already parented to this container keeps each onResume from detaching and
        // re-displaying the same ad.
        if (ad != null && this.bannerContainer != ad.getParentView()) {
            final BannerAd ad2 = this.bannerAd;
            if (ad2 != null) {
                ad2.detachFrom(this.bannerContainer);
            }
            this.bannerAd = ad;
            ad.displayIn(this.bannerContainer);
            // Lifecycle-bound auto-refresh starts only when this remote flag is false.
            if (!RemoteConfigHelper.getFlag(StringDecoder2.decode("", ""))) {
                ad.startAutoRefresh(this.getLifecycle());
            }
            this.onBannerAttached();
        }
    }

    protected boolean isBannerDisabled() {
        return false;
    }

    protected BannerAdManagerData getAdData() {
        return ActivityRegistry.BANNER_DATA;
    }

    protected void onBannerAttached() {
    }

    public void hideBanner() {
        final View bannerContainer = this.bannerContainer;
        if (bannerContainer != null) {
            bannerContainer.setVisibility(this.goneVisibility);
        }
    }

    static BannerAdManager getAdManager(final AdBannerActivity adBannerActivity) {
        return adBannerActivity.bannerManager;
    }

    static ViewGroup getBannerContainer(final AdBannerActivity adBannerActivity) {
        return adBannerActivity.bannerContainer;
    }

    static void showBannerAd(final AdBannerActivity adBannerActivity, final BannerAd ad) {
        adBannerActivity.attachBanner(ad);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.releaseAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.isAdFree()) {
            this.hideBanner();
            return;
        }
        this.loadBanner();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A stop without finishing keeps the banner for the next onResume.
        if (this.isFinishing()) {
            this.releaseAds();
        }
    }

    @Override
    public void setContentView(final int n) {
        super.setContentView(n);
        this.initBannerContainer();
    }

    private static class BannerListener implements BannerAdListener {
        /**
         * A weak reference keeps a listener held by the manager from keeping a finished activity
         * reachable.
         */
        private final WeakReference<AdBannerActivity> activityRef;

        private BannerListener(final AdBannerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        // Shows the container and attaches the given banner while the activity is still alive.
        @Override
        public void onLoaded(final BannerAd bannerAd) {
            final AdBannerActivity adBannerActivity = this.activityRef.get();
            if (adBannerActivity != null) {
                if (!adBannerActivity.isFinishing()) {
                    // releaseAds nulls the manager, so a load that arrives after release is
                    // dropped. The container is non-null here, because a manager is only created
                    // once the container was found.
                    if (AdBannerActivity.getAdManager(adBannerActivity) == null) {
                        return;
                    }
                    AdBannerActivity.getBannerContainer(adBannerActivity).setVisibility(0);
                    AdBannerActivity.showBannerAd(adBannerActivity, bannerAd);
                }
            }
        }

        @Override
        public void onFailedToLoad(final BannerAd bannerAd, final int n) {
        }

        @Override
        public void onClicked(final BannerAd bannerAd) {
        }
    }
}
