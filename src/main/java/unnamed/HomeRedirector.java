package unnamed;

import android.app.Activity;
import android.content.Intent;

/** Leaves a screen that was opened outside its task: opens the app's start screen instead. */
public class HomeRedirector {

    private final Activity activity;

    public HomeRedirector(Activity activity) {
        this.activity = activity;
    }

    public void redirect() {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
