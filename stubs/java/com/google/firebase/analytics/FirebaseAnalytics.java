/*
 * Stand-in for Firebase Analytics, not the real SDK: only the members this app calls. It needs the
 * maker's Firebase project, which this build has not, so events are written to the log and go
 * nowhere else, and there is no app instance id.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.d(TAG, "event " + name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        Log.d(TAG, "user property " + name + "=" + value);
    }

    /** Fails: without the Firebase project there is no app instance id. */
    public Task<String> getAppInstanceId() {
        return Tasks.forException(new IllegalStateException("Firebase is not part of this build"));
    }
}
