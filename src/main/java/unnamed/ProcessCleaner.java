package unnamed;

import android.content.Context;

/**
 * Cleans up after another process of the app was killed (AppController.killOtherInstances): the
 * temporary output of the export it may have been running is removed.
 */
public class ProcessCleaner {

    public void clean(Context context) {
        ExportConfig config = PrefsStore.getProfile(context);
        if (config != null && config.tempPath != null) {
            FileUtils3.deleteFile(config.tempPath);
        }
    }
}
