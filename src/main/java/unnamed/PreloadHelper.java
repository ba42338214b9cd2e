package unnamed;

import android.app.Activity;

import com.google.android.gms.ads.ad.full.FullScreenAdManager;

/** Starts loading the full-screen ad shown when the guide is left. */
public final class PreloadHelper {
    private PreloadHelper() {
    }

    public static void preload(Activity activity) {
        FullScreenAdManager.getInstance().preload();
    }
}
