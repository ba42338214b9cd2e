package unnamed;

import android.content.Context;

import java.util.UUID;

/**
 * Session bookkeeping for analytics. The static part keeps the id of the current purchase-screen
 * session, which purchase events carry; the instance follows one recording session (prepared,
 * started, paused, resumed, stopped, saved) and keeps its duration and stop reason.
 */
public final class SessionTracker {
    private static final SessionTracker instance = new SessionTracker();
    private static String sessionId = "";
    private static int purchasedScreen;
    private static Context appContext;

    private String state = "idle";
    private long startedAt;
    private long duration;
    private String stopReason;

    private SessionTracker() {
    }

    public static SessionTracker getInstance() {
        return instance;
    }

    public static void startSession(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
        newSession();
    }

    /** Starts a new purchase-screen session with a fresh id. */
    public static void newSession() {
        sessionId = UUID.randomUUID().toString();
    }

    public static String getSessionId() {
        return sessionId;
    }

    /** Notes that the screen with this id made a purchase in this session. */
    public static void onPurchased(int screenId) {
        purchasedScreen = screenId;
    }

    /** Ends the session of the screen with this id. */
    public static void release(int screenId) {
        if (screenId == purchasedScreen) {
            purchasedScreen = 0;
        }
    }

    public void prepare() {
        state = "prepared";
        duration = 0L;
        stopReason = null;
    }

    public void startTimer() {
        startedAt = System.currentTimeMillis();
    }

    public void onStarted() {
        state = "recording";
    }

    public void onPaused() {
        state = "paused";
    }

    public void onResumed() {
        state = "recording";
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStopReason(String reason) {
        this.stopReason = reason;
    }

    public void onStopped() {
        state = "stopped";
        LogUtils.logTagged("session_stopped", stopReason + " " + duration);
    }

    public void onSaved() {
        state = "saved";
    }
}
