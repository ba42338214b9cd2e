/*
 * A lazily created singleton with public fields describing a recording for analytics and private
 * capture switches. The constructor reads hideFloatOnRecord from preferences through reload, which
 * can be called again to reread it. The other switches start at their defaults and change only
 * through their setters; trigger mode has no setter, so it stays NONE.
 */
package unnamed;

/**
 * The service's capture settings: the screenshot capture mode, what it triggers by itself and whether the
 * floating control hides while recording. Also the record's settings as analytics report them.
 */
public class RecordSettings {
    /**
     * volatile makes getInstance's double-checked locking publish a fully built object to other
     * threads.
     */
    private static volatile RecordSettings instance;

    public long videoWidth;
    public long videoHeight;
    public String resolution = "";
    public String quality = "";
    public long bitRate;
    public long frameRate;
    public long audioBitRate;
    public long audioSampleRate;
    public String orientation = "";
    public long audioChannels;
    public long recordDuration;
    public long fileSize;
    public long rotation;
    public String videoEncoder = "";
    public String audioEncoder = "";
    public String audioSource = "";
    public String outputFormat = "";
    public String savePath = "";

    private boolean hideFloatOnRecord;
    private TriggerMode triggerMode = TriggerMode.NONE;
    private int captureMode;
    private boolean screenshotMode;
    private boolean floatAllowed = true;

    private RecordSettings() {
        reload();
    }

    public static RecordSettings getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check inside
        // stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (RecordSettings.class) {
                if (instance == null) {
                    instance = new RecordSettings();
                }
            }
        }
        return instance;
    }

    public void reload() {
        this.hideFloatOnRecord = PrefsHelper2.isHideRecordFloatView();
    }

    public boolean isHideFloatOnRecord() {
        return hideFloatOnRecord;
    }

    public TriggerMode getTriggerMode() {
        return triggerMode;
    }

    public int getCaptureMode() {
        return captureMode;
    }

    public void setCaptureMode(int captureMode) {
        this.captureMode = captureMode;
    }

    public void setScreenshotMode(boolean screenshotMode) {
        this.screenshotMode = screenshotMode;
    }

    public void setFloatAllowed(boolean floatAllowed) {
        this.floatAllowed = floatAllowed;
    }
}
