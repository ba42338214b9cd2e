package unnamed;

import android.content.Context;

/** Shows what a processing service is doing: foreground notice, progress and result. */
public interface ServiceNotifier {

    void startForegroundNotification();

    void stopForegroundNotification();

    void notifyProgress(Context context, int progress);

    void notifyResult(Context context, boolean saved);
}
