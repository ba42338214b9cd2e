/*
 * Hosts the rating dialog as a screen of its own. start() launches the screen, and onCreate shows
 * the dialog. A configuration change shows the dialog again and sets recreating, so the dismiss
 * listener skips finish once. Returning after being stopped closes the screen, and destruction
 * releases the Tracker.
 */
package com.milelia.screenrecorder.home.rate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.android.gms.ads.interfaces.INotFrontActivity;

import unnamed.BaseFragmentActivity;
import unnamed.RatingDialog;
import unnamed.ResourceIds2;
import unnamed.Tracker;

public class RateActivity extends BaseFragmentActivity implements INotFrontActivity {

    private boolean recreating;

    public static void start(Context context) {
        Intent starter = new Intent(context, RateActivity.class);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires a new task.
            starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds2.activity_rate);
        showRateDialog();
    }

    private DialogInterface.OnDismissListener dismissListener;

    public void showRateDialog() {
        setTransparentStatusBar(0);

        // Created once and reused on later calls. It finishes the activity unless the dismissal
        // followed a configuration change, then clears the flag so the next dismissal does finish.
        if (dismissListener == null) {
            dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // no destroy for recreate
                    if (!recreating) finish();
                    recreating = false;
                }
            };
        }
        // Shows no dialog when the activity is already finishing. Errors from showing it are
        // printed rather than rethrown, so the activity keeps running.
        if (!isFinishing()) {
            try {
                RatingDialog.show(this, true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Set before the dialog is shown again, so the dismiss listener leaves the activity open.
        recreating = true;
        Tracker.getInstance().setConfigChanged(true);
        RatingDialog.show(this, true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After being stopped and restarted, the screen closes rather than showing the dialog
        // again.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Tracker.getInstance().release();
    }
}
