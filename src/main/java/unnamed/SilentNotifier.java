package unnamed;

import android.content.Context;

/** The notifier of a hidden export: it shows nothing. */
public class SilentNotifier implements ServiceNotifier {

    @Override
    public void startForegroundNotification() {
    }

    @Override
    public void stopForegroundNotification() {
    }

    @Override
    public void notifyProgress(Context context, int progress) {
    }

    @Override
    public void notifyResult(Context context, boolean saved) {
    }
}
