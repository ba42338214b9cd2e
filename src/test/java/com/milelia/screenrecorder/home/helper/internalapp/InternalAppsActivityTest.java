/*
 * Installs packages in Robolectric's package manager and opens the internal-audio screen, whose
 * loader reads them off the main thread and hands the result to the main thread. The first test
 * waits for the loading view to hide, then compares the listed names. The second holds the package
 * manager's lock during setup so that the hand-over is still pending when the list is laid out. It
 * checks that no rows appear before the hand-over runs. install makes each package, launchable or
 * not, with a chosen target level and flags.
 */
package com.milelia.screenrecorder.home.helper.internalapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.home.ScreenHelp;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Job 6 (internal-audio list): the screen lists the installed apps whose sound can be captured (built
 * for Android 10 or later and launchable), by name; older apps, apps without a launcher entry and
 * updated system apps stay out. The app itself is listed too: the package it leaves out is hidden ("").
 */
@RunWith(RobolectricTestRunner.class)
public class InternalAppsActivityTest {

    @Test
    public void listsTheInstalledAppsThatAllowCapture() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Q and R meet the Android 10 limit; Old targets P, below it, Service has no launcher
        // entry and System carries the updated-system flag, leaving Game and Music.
        install(pm, "com.example.game", "Game", Build.VERSION_CODES.Q, true, 0);
        install(pm, "com.example.music", "Music", Build.VERSION_CODES.R, true, 0);
        install(pm, "com.example.old", "Old", Build.VERSION_CODES.P, true, 0);
        install(pm, "com.example.service", "Service", Build.VERSION_CODES.R, false, 0);
        install(pm, "com.example.system", "System", Build.VERSION_CODES.R, true,
                ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);

        InternalAppsActivity activity = Robolectric.buildActivity(InternalAppsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View loading = activity.findViewById(R.id.loading_view);
        // The loader runs on another thread, so this polls up to 300 times at 10 ms, three
        // seconds, idling the main looper each pass so the hand-over can run and hide the loading
        // view.
        for (int i = 0; i < 300 && loading.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            ScreenHelp.idle();
        }
        ScreenHelp.layout(activity.getWindow().getDecorView());
        List<String> names = new ArrayList<>();
        for (TextView title : ScreenHelp.findAll(list, TextView.class)) {
            if (title.getId() == R.id.itemTitle) {
                names.add(title.getText().toString());
            }
        }
        // The app's own row is removed by its name, so only the installed packages remain, in the
        // order asserted.
        names.remove(activity.getString(R.string.app_name));
        assertEquals(List.of("Game", "Music"), names);
    }

    @Test
    public void aLayoutWhileTheAppsLoadShowsNoRowsTheListWasNotToldOf() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        install(pm, "com.example.game", "Game", Build.VERSION_CODES.Q, true, 0);
        install(pm, "com.example.music", "Music", Build.VERSION_CODES.R, true, 0);

        // the package manager's lock holds the loader back until the screen is up, so its hand-over can't run during setup
        java.lang.reflect.Field lock = ShadowPackageManager.class.getDeclaredField("lock");
        lock.setAccessible(true);
        InternalAppsActivity activity;
        // The lock is the shadow's static field, read with a null receiver; leaving the block
        // frees the loader only after setup has returned.
        synchronized (lock.get(null)) {
            activity = Robolectric.buildActivity(InternalAppsActivity.class).setup().get();
        }
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // the loader has gone through the apps once its hand-over waits on the main thread
        for (int i = 0; i < 300 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            // Waits up to three seconds in 10 ms steps, stopping once the main looper holds a
            // task, the hand-over, which is never run in this test.
            Thread.sleep(10);
        }
        // The list is laid out by hand without idling the looper, so the pending hand-over has not
        // run; any row here would come from data the adapter was not notified of.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(0, list.getChildCount());
    }

    /**
     * The label goes in nonLocalizedLabel, which the package manager returns as the app's name
     * without a resource lookup.
     */
    private static void install(ShadowPackageManager pm, String pkg, String label, int targetSdk, boolean launchable, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.targetSdkVersion = targetSdk;
        info.applicationInfo.flags = flags;
        pm.installPackage(info);
        // A launchable package gets an activity named pkg + ".Main" with a MAIN/LAUNCHER filter,
        // which a launcher query matches; without it the app has no launcher entry.
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }
}
