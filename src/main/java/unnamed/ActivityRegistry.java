package unnamed;

import android.app.Activity;

import com.google.android.gms.ads.ad.AdPosition;
import com.google.android.gms.ads.banner.BannerAdManagerData;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The activities that show full-screen ads (no other ad is put over them), the activity in front
 * (told by {@link ActivityTracker2}) and the banner placement of the app's screens.
 */
public final class ActivityRegistry {
    public static final BannerAdManagerData BANNER_DATA =
            BannerAdManagerData.create(new AdPosition(StringDecoder2.decode("", "")), false);

    private static final Set<Class<? extends Activity>> adActivities = new HashSet<>();
    private static WeakReference<Activity> current;

    private ActivityRegistry() {
    }

    @SafeVarargs
    public static void register(Class<? extends Activity>... classes) {
        adActivities.addAll(Arrays.asList(classes));
    }

    static void setCurrentActivity(Activity activity) {
        current = activity == null ? null : new WeakReference<>(activity);
    }

    /** The activity last resumed, or null. */
    public static Activity currentActivity() {
        WeakReference<Activity> ref = current;
        return ref == null ? null : ref.get();
    }
}
