package unnamed;

import com.google.android.gms.ads.ad.AdPosition;
import com.google.android.gms.ads.ad.BaseNativeAdCache;

public class NativeAdCache extends BaseNativeAdCache<CustomNativeAd> {

    public static AdPosition adPosition = AdPosition.d;
    private static NativeAdCache instance;
    public int adType = CustomNativeAd.VARIANT_SMALL;

    private NativeAdCache() {
        super(adPosition);
    }

    public static NativeAdCache getInstance() {
        if (instance == null) {
            instance = new NativeAdCache();
        }
        return instance;
    }

    @Override
    protected CustomNativeAd k() {

        if (!AdSettings.instance.isEnabled()) {
            adType = CustomNativeAd.VARIANT_SMALL;
        } else if (RemoteConfigHelper.getFlag(RemoteConfigHelper.KEY_LIMIT)) {
            adType = CustomNativeAd.VARIANT_LARGE;
        } else {
            adType = CustomNativeAd.VARIANT_MEDIUM;
        }

        return new CustomNativeAd(adType);
    }
}
