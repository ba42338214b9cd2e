/*
 * Turns each ad lifecycle step into a named analytics event carrying the placement key and ad unit
 * id. The six public methods differ only in event name and whether an error code goes along, and
 * all of them go through the one private log method. The singleton keeps no state between calls,
 * so they may come in any order, and each call reads the analytics sink from AdCool at that
 * moment.
 */
package com.google.android.gms.ads.util;

import android.os.Bundle;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.interfaces.IAnalytics;

/**
 * Reports each step of an ad request (request, loaded, failed, impression, click, reward) with its
 * placement key and ad unit id to the analytics the app handed to AdCool.init.
 */
public final class AdAnalytics {
    private static final AdAnalytics instance = new AdAnalytics();

    private AdAnalytics() {
    }

    public static AdAnalytics getInstance() {
        return instance;
    }

    public void logRequest(String positionKey, String adUnitId) {
        log("ad_request", positionKey, adUnitId, null);
    }

    public void logLoaded(String positionKey, String adUnitId) {
        log("ad_loaded", positionKey, adUnitId, null);
    }

    public void logLoadFailed(String positionKey, String adUnitId, int errorCode) {
        log("ad_load_failed", positionKey, adUnitId, errorCode);
    }

    public void logImpression(String positionKey, String adUnitId) {
        log("ad_impression", positionKey, adUnitId, null);
    }

    public void logClicked(String positionKey, String adUnitId) {
        log("ad_clicked", positionKey, adUnitId, null);
    }

    public void logRewarded(String positionKey, String adUnitId) {
        log("ad_rewarded", positionKey, adUnitId, null);
    }

    private void log(String event, String positionKey, String adUnitId, Integer errorCode) {
        IAnalytics analytics = AdCool.getAnalytics();
        // With no analytics handed to AdCool, the event is dropped here and not kept for later.
        if (analytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("position", positionKey);
        bundle.putString("ad_unit_id", adUnitId);
        // Only a failed load passes a boxed code, so other events carry no error_code key, while a
        // code of 0 is still written.
        if (errorCode != null) {
            bundle.putInt("error_code", errorCode);
        }
        analytics.logEvent(event, bundle, false);
    }
}
