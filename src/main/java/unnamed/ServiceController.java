package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

/**
 * The work behind a messenger service ({@code BaseMessengerService}): the service hands it its
 * life cycle and every message that its clients and its own handler send.
 */
public interface ServiceController {

    void attach(Messenger messenger, Handler handler);

    void onCreate();

    void onBind(Intent intent);

    int onStartCommand(Intent intent, int flags, int startId);

    void onDestroy();

    void handleMessage(Message msg);

    /** Runs once when the service starts. */
    void initialize();

    void handleProgress(Message message);

    void handleFinished(Message message);

    void handleError(Message message);

    void handleRestore(Message message);

    void handleCancel(Message message);

    void handleStop(Message message);

    void handleCrash(Message message);

    void release();

    void startForegroundNotification();

    void stopForegroundNotification();

    void notifyProgress(Context context, int progress);

    void notifyResult(Context context, boolean saved);
}
