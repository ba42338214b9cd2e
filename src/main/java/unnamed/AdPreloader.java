package unnamed;

import com.google.android.gms.ads.ad.full.FullScreenAdManager;

/** Starts loading the app-open ad shown when the language screen is left. */
public final class AdPreloader {
    private AdPreloader() {
    }

    public static void preload() {
        FullScreenAdManager.getHighInstance().preload();
    }
}
