package unnamed;

import com.google.android.gms.ads.ad.AdPosition;
import com.google.android.gms.ads.ad.BaseNativeAdCache;

/** Keeps the language screen's native ad loading while the user picks a language. */
public class StandardNativeAdCache extends BaseNativeAdCache<StandardNativeAd> {
    private static final StandardNativeAdCache instance = new StandardNativeAdCache();

    private StandardNativeAdCache() {
        super(new AdPosition(StringDecoder2.decode("", "")));
    }

    public static StandardNativeAdCache getInstance() {
        return instance;
    }

    /** A loaded ad goes to the screen waiting for it. */
    @Override
    public void onLoaded(StandardNativeAd ad) {
        super.onLoaded(ad);
        NativeAdHost host = NativeAdHost.registry.INSTANCE.current();
        if (host != null) {
            host.attachNativeAd();
        }
    }

    @Override
    protected StandardNativeAd newAd() {
        return new StandardNativeAd(this);
    }
}
