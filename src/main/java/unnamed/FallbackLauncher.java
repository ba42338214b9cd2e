package unnamed;

import android.app.Activity;
import android.content.Intent;

/** When a screen fails to set itself up: closes it and opens the app's start screen instead. */
public final class FallbackLauncher {
    private final Activity activity;

    public FallbackLauncher(Activity activity) {
        this.activity = activity;
    }

    public void launch() {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
