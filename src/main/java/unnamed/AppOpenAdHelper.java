package unnamed;

import android.app.Activity;

import com.google.android.gms.ads.open.AppOpenAd;

/** The language screen's ad helper: shows the app-open ad when the user comes back from an ad. */
public class AppOpenAdHelper extends AdReturnTracker {
    public void showAd(Activity activity) {
        closeAdActivity(activity);
        AppOpenAd.getInstance().show(activity, () -> {
        });
    }
}
