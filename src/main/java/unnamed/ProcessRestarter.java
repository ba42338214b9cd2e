package unnamed;

import android.app.Activity;
import android.content.Intent;

/** Starts the app afresh from its launcher screen (after a stale process was ended). */
public final class ProcessRestarter {

    public void restart(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
