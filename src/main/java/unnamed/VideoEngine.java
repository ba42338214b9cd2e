package unnamed;

import android.content.Context;

/**
 * The app's side of the video-processing service (VideoProcessService, in its own process): hands it
 * the export profile to work on, connects to it for progress, and reads the result it left
 * (-100 while none is known, > 0 saved, < 0 failed).
 */
public class VideoEngine {
    public static final int STATUS_NONE = -100;

    private static VideoEngine instance;

    private final Context context;
    private final VideoProcessClient client;

    private VideoEngine(Context context) {
        this.context = context;
        this.client = new VideoProcessClient(context);
    }

    public static synchronized VideoEngine getInstance() {
        if (instance == null) {
            instance = new VideoEngine(AppContext.get());
        }
        return instance;
    }

    /** The result of the last job, STATUS_NONE while there is none. */
    public int getStatus() {
        return SettingsStore.getIntB(context);
    }

    /**
     * Starts a new job on the profile, as the result screen starts one: none under way, no result yet,
     * the profile pending; the service takes it up when it starts (its restore of the pending profile).
     */
    public void open(ExportConfig config, VideoProcessClient.ProcessListener listener) {
        SettingsStore.setFlagQ(context, false);
        SettingsStore.setIntB(context, STATUS_NONE);
        SettingsStore.setPendingPayload(context, config);
        client.setListener(listener);
        client.startAndBind();
    }

    /** Connects to the service (which resumes its pending job). */
    public void start() {
        client.startAndBind();
    }

    public void setListener(VideoProcessClient.ProcessListener listener) {
        client.setListener(listener);
    }

    /** Asks the service to stop the running job. */
    public void stop() {
        client.sendCommand(8196);
    }

    /** Lets go of the service (it keeps working). */
    public void release() {
        client.unbind();
    }
}
