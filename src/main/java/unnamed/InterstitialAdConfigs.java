/*
 * Static helpers that forward to an interstitial ad API object to get its load and show config
 * builders.
 */
package unnamed;

import com.facebook.ads.FullScreenAd;
import com.facebook.ads.internal.api.InterstitialAdApi;

public final class InterstitialAdConfigs
{
    public static com.facebook.ads.Ad.LoadConfigBuilder buildLoadAdConfig(final InterstitialAdApi interstitialAdApi) {
        return interstitialAdApi.buildLoadAdConfig_2();
    }
    
    public static FullScreenAd.ShowConfigBuilder buildShowAdConfig(final InterstitialAdApi interstitialAdApi) {
        return interstitialAdApi.buildShowAdConfig_2();
    }
}
