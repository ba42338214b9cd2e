/*
 * Acts as a short-lived launch screen that decides where to go next and then closes. onCreate sets
 * the layout and calls routeToNextScreen. That method reads the capture permission and stored
 * PrefsHelper2 flags, and then either opens SplashActivity or tries to start recording directly
 * through RecordService. It then updates session, app-update and launch-interval records, and it
 * ends by calling finish().
 */
package com.milelia.screenrecorder.home.splash.pre;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.gms.ads.interfaces.INotFrontActivity;
import com.milelia.screenrecorder.home.service.CameraService;
import com.milelia.screenrecorder.home.service.RecordService;
import com.milelia.screenrecorder.home.splash.SplashActivity;

import unnamed.AppContext;
import unnamed.BaseFragmentActivity;
import unnamed.CapturePermission;
import unnamed.GeneralFlags;
import unnamed.LaunchCounter;
import unnamed.PermissionHelper;
import unnamed.PrefsHelper2;
import unnamed.RecorderSettings;
import unnamed.RecordingState;
import unnamed.ResourceIds2;
import unnamed.StartupHelper;
import unnamed.StringDecoder2;
import unnamed.TaskTracker;

public class PreSplashActivity extends BaseFragmentActivity implements INotFrontActivity {

    /**
     * Stored flag that routeToNextScreen reads, with a default of false. The direct-record path is
     * taken only when this flag is true and the required permissions are present.
     */
    public static final String prefKey = StringDecoder2.a("", "") ;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is set and before routing, so it comes before the markDone or
        // logEvent call in routeToNextScreen.
        TaskTracker.begin();

        // When the hide-status-bar setting is on, this launch screen is forced into landscape
        // orientation.
        if(RecorderSettings.getInstance().isHideStatusBar()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setContentView(ResourceIds2.preSplashLayout);

        routeToNextScreen();
    }

    public void routeToNextScreen() {

        // Touch tracking is switched off on every launch, before any routing decision is made.
        RecorderSettings.getInstance().setTrackTouches(false);

        boolean isPermitted = CapturePermission.getInstance().isGranted(this);
        boolean hidePref = PrefsHelper2.getBoolean2 (StringDecoder2.a("", ""), false);

        // Both flags stay false without capture permission, so the checks below treat the stored
        // values as absent.
        boolean alwaysGranted = false;
        boolean hideGranted = false;
        if(isPermitted) {
            alwaysGranted = PermissionHelper.isPermissionGranted(this, StringDecoder2.a("", ""));
            hideGranted = PrefsHelper2.getBoolean2(StringDecoder2.a("", ""), false);
        }

        // If hidePref is true but the capture or extra permission is missing, the stored flag is
        // cleared. If hidePref is true and both are granted, the camera service starts. If
        // hidePref is false, nothing happens here.
        if(hidePref && (!isPermitted || !alwaysGranted)) {
            PrefsHelper2.putBoolean3(StringDecoder2.a("", ""), false);
        } else if( hidePref ){
            CameraService.startCameraService(this, "");
        }

        if(isPermitted&& hideGranted) {
            RecorderSettings.getInstance().setUnlimitedDuration(true);
        }

        // Any one of these conditions sends the user to SplashActivity. The direct-record path is
        // reachable only when all of them are false.
        if( RecorderSettings.getInstance().isUsingFrontCamera()
                || !isPermitted || GeneralFlags.busyFlag || RecordingState.getInstance().isLocked() || RecordService.isRecording()) {
            startActivity(new Intent(this, SplashActivity.class));
        } else if( PermissionHelper.hasRequiredPermissions(this)
                && PrefsHelper2.getBoolean2(prefKey, false) ){

            // When tryStart fails, only an event is logged. No SplashActivity is opened, and the
            // activity still finishes.
            if(! RecordService.tryStart(this, StringDecoder2.a("", "")) ){
                TaskTracker.logEvent(StringDecoder2.a("", ""), StringDecoder2.a("", ""));
            } else {
                TaskTracker.markDone();
            }
        } else {
            startActivity(new Intent(this, SplashActivity.class));
        }

        // The lock is cleared only after routing, so the isLocked check above saw the value from
        // the previous session.
        RecordingState.getInstance().setLocked(false);
        if(!RecorderSettings.getInstance().getConfig().isValid()) {
            RecorderSettings.getInstance().nextSession();
        }

        try {
            PackageInfo packageInfo= AppContext.get().getPackageManager().getPackageInfo(getPackageName(),0);
            long firstInstallTime=packageInfo.firstInstallTime;
            long lastUpdateTime=packageInfo.lastUpdateTime;

            // The stored time defaults to firstInstallTime, which Android keeps equal to
            // lastUpdateTime until the app is updated. After each update the two differ,
            // LaunchCounter resets once, and the new time is stored.
            if(PrefsHelper2.getLong2(StringDecoder2.a("", ""), firstInstallTime) != lastUpdateTime){
                LaunchCounter.reset();
                PrefsHelper2.putLong2(StringDecoder2.a("", ""), lastUpdateTime);
            }
        }
        catch (Exception e){
            // A failure is only printed, and the launch statistics below are still updated.
            e.printStackTrace();
        }

        updateLaunchStats();
        StartupHelper.onLaunchDone();

        finish();
    }

    /**
     * Compares the time since the last stored launch against two limits. With a 24-hour interval
     * (86,400,000 ms): 13 hours gives state 1, 30 hours gives state 2, and under 12 hours leaves
     * the state unchanged. On the first run, previous defaults to current, so diff is 0.
     */
    private void updateLaunchStats(){
        long current = System.currentTimeMillis();
        long previous = PrefsHelper2.getLong2(
                StringDecoder2.a("", ""), current);
        long diff = current - previous;
        // The 60L literal makes the product long, so a large hour count does not overflow int.
        long intervalMS = LaunchCounter.getIntervalHours() * 60L * 60 * 1000;
        if( diff >= 12 * 60 * 60 * 1000  && diff < intervalMS) {
            LaunchCounter.setState(1);
        } else if(diff >= intervalMS){
            LaunchCounter.setState(2);
        }

        // The time is written after the comparison, so the next launch measures from this one.
        PrefsHelper2.putLong2(StringDecoder2.a("", ""), current);
    }

}
