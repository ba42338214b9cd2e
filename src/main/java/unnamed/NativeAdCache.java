package unnamed;

import com.google.android.gms.ads.ad.AdPosition;
import com.google.android.gms.ads.ad.BaseNativeAdCache;
import com.google.android.gms.ads.ad.LoadListener;

/** Keeps the card-style native ad ({@link NativeAdView2}) of the result and language screens. */
public class NativeAdCache extends BaseNativeAdCache<NativeAdView2> {
    private static final NativeAdCache instance = new NativeAdCache();

    /** The large layout of the card ad, else the compact one. */
    public boolean mainStyle;

    private NativeAdCache() {
        super(new AdPosition(StringDecoder2.decode("", "")));
    }

    public static NativeAdCache getInstance() {
        return instance;
    }

    @Override
    protected NativeAdView2 newAd() {
        return new NativeAdView2();
    }

    /** The last loaded ad, or null. */
    public NativeAdView2 getCachedAd() {
        return takeCurrent2();
    }

    public void load() {
        preloadAd();
    }

    /** The ad is on screen: it is no longer the one in flight. */
    public void onAdShown(NativeAdView2 ad) {
        dropIfCurrent(ad);
    }

    public void addLoadListener(LoadListener<NativeAdView2> listener) {
        addListener(listener);
    }

    public void removeLoadListener(LoadListener<NativeAdView2> listener) {
        removeListener(listener);
    }
}
