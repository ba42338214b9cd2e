/*
 * Application-wide lifecycle listener that counts started activities and drives recorder state
 * from that count. Each start and stop adjusts startedCount and is forwarded to ForegroundTracker.
 * Each resume records the current activity and sets the mic-mute and recording-indicator flags in
 * RecorderSettings according to the activity type. When a stop brings the count to zero, the type
 * of the stopping activity decides whether the mic is muted, the overlay is hidden or the
 * recording state is marked prepared, and the permission and audio-error screens are finished. It
 * must be registered with the Application to receive these calls.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.milelia.screenrecorder.home.detail.FullPlayActivity;
import com.milelia.screenrecorder.home.detail.gallery.PhotoViewerActivity;
import com.milelia.screenrecorder.home.helper.RequestPermissionActivity;
import com.milelia.screenrecorder.home.record.prompt.AudioErrorActivity;
import com.milelia.screenrecorder.home.record.start.RecordActivity;
import com.milelia.screenrecorder.home.service.RecordService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityTracker2 implements Application.ActivityLifecycleCallbacks {
    /**
     * Incremented on every start and decremented on every stop, so zero means no activity of the
     * app is started. Switching screens runs the new start before the old stop: 1 becomes 2, then
     * 1 again, so the zero branch is skipped.
     */
    private int startedCount;
    private List<WeakReference<Activity>> activities = new ArrayList<>();
    private boolean stopRequested;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedCount;
        ForegroundTracker.onStarted();
        // Asks RecordService to show its overlay on each start, including the first start after
        // the count was zero.
        RecordService.showOverlay();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityRegistry.setCurrentActivity(activity);
        if (activity instanceof FullPlayActivity || activity instanceof PhotoViewerActivity) {
            RecorderSettings.getInstance().setMuteMic(false);
        }
        // Both branches write the indicator flag, so it always follows the most recently resumed
        // activity.
        if (activity instanceof FloatingActivity) {
            RecorderSettings.getInstance().setRecordingIndicator(true);
        } else {
            RecorderSettings.getInstance().setRecordingIndicator(false);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        --startedCount;
        ForegroundTracker.onStopped();
        // Only the stop that leaves no started activity runs this block, and it branches on the
        // type of that last stopped activity.
        if (startedCount == 0) {
            if (activity instanceof FullPlayActivity ||
                    activity instanceof PhotoViewerActivity) {
                RecorderSettings.getInstance().setMuteMic(true);
                RecordService.hideOverlay();
            } else if (activity instanceof ResultBaseActivity) {
                RecordingState.getInstance().setPrepared(true);
            }
            // Both screens are closed in one ActivityStackManager call whenever the count reaches
            // zero, whatever activity stopped last.
            List<Class<?>> list = new ArrayList<>();
            list.add(RequestPermissionActivity.class);
            list.add(AudioErrorActivity.class);
            ActivityStackManager.getInstance().finishActivities(list);
            if (activity instanceof RecordActivity &&
                    !RecorderSettings.getInstance().isDebugMode()) {
                RecordService.hideOverlay();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity != null &&
                (activity instanceof FullPlayActivity ||
                        activity instanceof PhotoViewerActivity)) {
            RecorderSettings.getInstance().setMuteMic(false);
        }

        if (activity != null &&
                (activity instanceof FullPlayActivity ||
                        activity instanceof PhotoViewerActivity)) {
            if (!stopRequested) {
                RecordService.hideOverlay();
                stopRequested = true;
            }
        }
        stopRequested = false;
    }
}
