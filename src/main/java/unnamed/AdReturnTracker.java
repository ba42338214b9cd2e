package unnamed;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.open.ISplashActivity;

import java.lang.ref.WeakReference;

/**
 * Watches the activities while a start screen is open, to know which full-screen ad activity was
 * opened over it; when the user comes back to the screen, that ad activity is closed.
 */
public class AdReturnTracker extends ActivityCallbacks {
    private WeakReference<Activity> adActivity;

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void unregister(Application application) {
        application.unregisterActivityLifecycleCallbacks(this);
        adActivity = null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof ISplashActivity) {
            adActivity = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (adActivity != null && adActivity.get() == activity) {
            adActivity = null;
        }
    }

    /** The screen is back in front: closes the ad activity left over it. */
    protected void closeAdActivity(Activity screen) {
        Activity ad = adActivity == null ? null : adActivity.get();
        if (ad != null && ad != screen && !ad.isFinishing()) {
            ad.finish();
        }
        adActivity = null;
    }
}
