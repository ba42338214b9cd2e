package unnamed;

import android.content.Context;
import android.util.Log;

/** Logs what was exported. */
public final class ExportStats {
    private static final String TAG = "ExportStats";

    private ExportStats() {
    }

    public static void recordProfile(ExportConfig profile, TrackTimeline clips) {
        if (profile != null) {
            Log.d(TAG, profile.width + "x" + profile.height + " " + (clips == null ? 0 : clips.size()) + " clips");
        }
    }

    public static void record(Context context) {
        Log.d(TAG, "export");
    }
}
