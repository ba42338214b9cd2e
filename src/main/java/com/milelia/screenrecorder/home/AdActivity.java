/*
 * Shows an app-open ad from this activity and closes it afterwards. onCreate lets the window fit
 * system windows on API 30+ and passes this activity to AppOpenAd as both the host and the
 * completion listener. M1 finishes the activity.
 */
package com.milelia.screenrecorder.home;

import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.ads.open.AppOpenAd;
import com.google.android.gms.ads.open.ISplashActivity;
import com.google.android.gms.ads.open.OnShowAdCompleteListener;

import unnamed.HostActivity;

public class AdActivity extends HostActivity implements ISplashActivity, OnShowAdCompleteListener {
    @Override
    public void M1() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView();
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 30) {
            getWindow().setDecorFitsSystemWindows(true);
        }
        AppOpenAd.getInstance().show(this, this);
    }
}
