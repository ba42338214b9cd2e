package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.milelia.screenrecorder.home.service.RecordService;

/**
 * Hands the recorder's commands (the actions of the notification, the floating controls, the
 * codec's error reports) to RecordService, and keeps whether the recorder is idle.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";
    private static final ErrorReporter INSTANCE = new ErrorReporter();
    private static volatile boolean idle = true;
    private static volatile String recentPath;

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    // ---- commands to the service ----

    public void report(Context context, String action) {
        RecordService.sendAction(context, action);
    }

    public void send(Context context, String action) {
        RecordService.sendAction(context, action);
    }

    public void open(Context context, String action) {
        RecordService.sendAction(context, action);
    }

    public void dispatch(Context context, String action) {
        RecordService.sendAction(context, action);
    }

    public void showMessage(Context context, String action) {
        RecordService.sendAction(context, action);
    }

    public void reportCode(Context context, String action, int code) {
        RecordService.sendActionWithValue(context, action, code);
    }

    public void showToast(Context context, String action, int value) {
        RecordService.sendActionWithValue(context, action, value);
    }

    // ---- recorder state ----

    public static void setIdle(boolean isIdle) {
        idle = isIdle;
    }

    /** A new recording may start: no session is running. */
    public static boolean canRecord() {
        return idle;
    }

    /** A pending start may go on: no session is running. */
    public static boolean canResume() {
        return idle;
    }

    public static void onStop() {
        Log.i(TAG, "recording stopped");
    }

    public static void onStreamSaved(String path) {
        Log.i(TAG, "stream saved " + path);
    }

    public static void onVideoSaved(String path) {
        Log.i(TAG, "video saved " + path);
    }

    public static void updateRecent(String path) {
        recentPath = path;
    }

    public static String getRecentPath() {
        return recentPath;
    }

    /** The floating controls need the overlay permission. */
    public static boolean hasPermission() {
        Context context = AppContext.get();
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context == null || Settings.canDrawOverlays(context);
    }

    /** The audio mode (AudioManager.MODE_*): a call (2) or a voice chat (3) holds the microphone. */
    public static int getAudioMode() {
        Context context = AppContext.get();
        AudioManager am = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am == null ? AudioManager.MODE_NORMAL : am.getMode();
    }

    public static int getAudioState() {
        return getAudioMode();
    }
}
