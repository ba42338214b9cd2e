package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.milelia.screenrecorder.home.record.start.RecordActivity;

/** Starts a recording from the main screen: RecordActivity asks for the screen capture. */
public final class RecordLauncher {
    private RecordLauncher() {
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RecordActivity.class));
    }
}
