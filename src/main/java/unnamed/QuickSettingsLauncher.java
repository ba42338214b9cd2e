package unnamed;

import android.app.PendingIntent;

import com.milelia.screenrecorder.home.service.tileservices.ScreenshotQuickSettingsService;

public final class QuickSettingsLauncher {
    public static void launchActivity(ScreenshotQuickSettingsService service, PendingIntent pendingActivity) {
        service.startActivityAndCollapse(pendingActivity);
    }
}
