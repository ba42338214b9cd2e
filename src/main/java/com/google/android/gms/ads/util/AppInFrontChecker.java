/*
 * Counts started activities through the application's lifecycle callbacks: each start raises the
 * count and each stop lowers it, and the app counts as in front while the count is above zero.
 * Until init has run the count stays 0, so isAppInFront reports false.
 */
package com.google.android.gms.ads.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks whether any activity of the app is started, that is whether the app is in front.
 */
public final class AppInFrontChecker {
    private static int startedCount;
    private static boolean registered;

    private AppInFrontChecker() {
    }

    public static void init(Application application) {
        // A second init, or a null application, does nothing, so the callbacks are registered at
        // most once.
        if (registered || application == null) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Keeps the count from going negative when a stop arrives for an activity whose
                // start was not counted, such as one started before init.
                if (startedCount > 0) {
                    startedCount--;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static boolean isAppInFront() {
        return startedCount > 0;
    }
}
