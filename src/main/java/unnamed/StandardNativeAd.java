package unnamed;

import com.google.android.gms.ads.ad.BaseNativeAd;

/** The native ad of the language screen (see {@link StandardNativeAdCache}). */
public class StandardNativeAd extends BaseNativeAd<StandardNativeAd> {
    StandardNativeAd(StandardNativeAdCache cache) {
        super(cache, false, 0, 1);
    }
}
