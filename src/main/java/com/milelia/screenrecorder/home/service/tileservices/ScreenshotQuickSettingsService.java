/*
 * Quick Settings tile that takes a screenshot on click. Once an app context exists, a click turns
 * off touch tracking and collapses the status bar. It then either routes through
 * NotificationActivity on API 31 and up, or asks RecordService to capture in SCREENSHOT mode after
 * a 500 ms delay. The listening, add and remove callbacks do nothing.
 */
package com.milelia.screenrecorder.home.service.tileservices;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.service.quicksettings.TileService;

import com.milelia.screenrecorder.home.receiver.CustomReceiver;
import com.milelia.screenrecorder.home.receiver.NotificationActivity;
import com.milelia.screenrecorder.home.service.RecordService;

import unnamed.LogUtils;
import unnamed.RecorderSettings;
import unnamed.CaptureMode;
import unnamed.QuickSettingsLauncher;
import unnamed.TileActivityLauncher;
import unnamed.StringDecoder2;
import unnamed.Notifier;
import unnamed.AppContext;

@TargetApi(Build.VERSION_CODES.N)
public class ScreenshotQuickSettingsService extends TileService {

    private static final String tag = StringDecoder2.decode("", "");


    @Override
    public void onStartListening() {

    }

    @Override
    public void onStopListening() {

    }

    @Override
    public void onTileAdded() {


    }

    private boolean isContextMissing() {
        return AppContext.get() == null;
    }

    /**
     * Same launch path as the recording tile. API 34+ wraps the intent in a PendingIntent with a
     * random request code from 0 to 9998 and prints any launch exception; older versions start the
     * intent directly.
     */
    private void startTileActivity(Intent intent) {
        // Android 14+ starts the activity from a tile through a PendingIntent
        if (Build.VERSION.SDK_INT >= 34) {
            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) (Math.random() * 9999),
                    intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                QuickSettingsLauncher.launchActivity(this, pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TileActivityLauncher.startActivityFromTile(this, intent);
        }
    }


    /**
     * A null context does nothing. The Handler binds to the calling thread's looper, here the
     * service's main thread, so the capture starts 500 ms after the status-bar collapse requested
     * in onClick.
     */
    private void takeScreenshotDelayed(Context context) {
        if (context != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RecordService.startWithActionAndMode(context, StringDecoder2.decode("", ""), CaptureMode.SCREENSHOT);
                }
            }, 500);
        }
    }

    private void takeScreenshotFromTile(Context context) {
        // SDK_INT > 30 means API 31 and up, where the screenshot action goes to
        // NotificationActivity instead of the delayed service call.
        if (Build.VERSION.SDK_INT > 30) {
            Intent intent = new Intent(this, NotificationActivity.class);
            intent.setAction(StringDecoder2.decode("", ""));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startTileActivity(intent);
        } else {
            takeScreenshotDelayed(context);
        }
    }


    @Override
    public void onClick() {
        // Without an app context the click only navigates to a route with one string extra and
        // stops, skipping the screenshot.
        if (isContextMissing()) {
            Notifier.getInstance().build(StringDecoder2.decode("",
                    "")).withString(StringDecoder2.decode("",
                    ""), StringDecoder2.decode("",
                    "")).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
            return;
        }

        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));

        RecorderSettings.getInstance().setTrackTouches(false);

        CustomReceiver.collapseStatusBar(this);

        takeScreenshotFromTile(this);


    }

    @Override
    public void onTileRemoved() {

    }
}
