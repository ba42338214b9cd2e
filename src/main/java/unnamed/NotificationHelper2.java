package unnamed;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * The recording session's funnel log (start, stop, camera, brush, audio toggles, the
 * notification's state): each step is written to the log, nothing is sent. It also owns the log
 * folder that the config cache and a feedback mail use.
 */
public final class NotificationHelper2 {
    private static final String TAG = "SessionLog";
    private static final NotificationHelper2 INSTANCE = new NotificationHelper2();
    private volatile String source;
    private volatile boolean notificationEnabled = true;

    private NotificationHelper2() {
    }

    public static NotificationHelper2 getInstance() {
        return INSTANCE;
    }

    public static NotificationHelper2 instance() {
        return INSTANCE;
    }

    private void step(String what) {
        Log.i(TAG, what + (source != null ? " (" + source + ")" : ""));
    }

    /** A new session: forgets the last one's source. */
    public void init() {
        source = null;
        step("init");
    }

    public void clear() {
        source = null;
    }

    public void mark(String from) {
        source = from;
        step("mark");
    }

    public void post(String from) {
        source = from;
        step("post");
    }

    public void setAction(String from) {
        source = from;
        step("action");
    }

    public void onRecordStart(String from) {
        source = from;
        step("record start");
    }

    public void onRecordStop() {
        step("record stop");
    }

    public void onRecordStopped() {
        step("record stopped");
    }

    public void onAudioToggled() {
        step("audio toggled");
    }

    public void onCameraToggled() {
        step("camera toggled");
    }

    public void onCameraEnabled() {
        step("camera on");
    }

    public void onBrushEnabled() {
        step("brush on");
    }

    public void showCamera() {
        step("camera shown");
    }

    public void refresh() {
        step("refresh");
    }

    /** Whether the recording notification is allowed to show (battery optimisation state etc.). */
    public void update(boolean enabled) {
        notificationEnabled = enabled;
        step("notification " + (enabled ? "on" : "off"));
    }

    public void setNotificationEnabled(boolean enabled) {
        update(enabled);
    }

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    /** The app's log folder (made if missing). */
    public File getCacheDir(Context context) {
        File dir = new File(context.getFilesDir(), "log");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** A log file to attach to a feedback mail; none is kept (logs go to logcat), so null. */
    public Uri createLogUri(Context context) {
        return null;
    }
}
