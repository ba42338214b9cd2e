package com.google.android.gms.ads.event;

import android.util.Log;

/** The ad wrapper's core analytics event: logged, nothing is sent. */
public final class CoreEvent {
    private CoreEvent() {
    }

    public static void a(Object event) {
        Log.i("CoreEvent", String.valueOf(event));
    }
}
