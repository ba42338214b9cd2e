package unnamed;

import android.util.Log;

/** The app's event uploads: each event is logged; nothing is sent anywhere. */
public final class EventUploader {
    private static final String TAG = "EventUploader";

    private EventUploader() {
    }

    private static void event(String name) {
        Log.i(TAG, name);
    }

    public static void initialize() {
        event("initialize");
    }

    public static void upload() {
        event("upload");
    }

    public static void flush() {
        event("flush");
    }

    public static void sendPending() {
        event("sendPending");
    }

    public static void notifyStart(String token) {
        event("start " + token);
    }

    public static void notifyEvent(String name) {
        event("event " + name);
    }

    public static void onStart() {
        event("record start");
    }

    public static void onStop() {
        event("record stop");
    }

    public static void onAutoStop() {
        event("record auto stop");
    }

    public static void onShakeStop() {
        event("record shake stop");
    }

    public static void onDialogCreated() {
        event("dialog created");
    }

    public static void recordAdClick() {
        event("ad click");
    }

    public static void reportClose() {
        event("close");
    }

    public static void reportSkip() {
        event("skip");
    }
}
