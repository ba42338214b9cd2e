/*
 * Runs an audio extraction job in a separate service over Messenger IPC and reports one result per
 * client instance. extractAudio stores the request bundle, starts and binds the service, and sends
 * the request once a service messenger exists, either at once or from onServiceConnected. Replies
 * arrive through handleMessage on the main looper. The first result goes to the listener; then a
 * stored earlier process may be killed, with a three-second wait before teardown. onFinished
 * unbinds, stops the service and runs the completion callback, and its never-cleared flag makes
 * the client single-use.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.milelia.screenrecorder.video.common.AudioExtractService;

public class AudioExtractClient extends Handler implements ServiceConnection {
    private static final String logTag = StringDecoder2.a("", "");
    private final Runnable timeoutTask = () -> this.onFinished();
    private final Context context;
    private final Messenger replyMessenger;
    private Messenger serviceMessenger;
    private Bundle pendingBundle;
    private ExtractCallback listener;
    private Runnable completionCallback;
    private Runnable abortCallback;
    /**
     * completed keeps the listener to one result, stopRequested suppresses results altogether, and
     * finishing guards teardown so it happens once.
     */
    private boolean serviceBound;
    private boolean completed;
    private boolean stopRequested;
    private boolean finishing;

    public AudioExtractClient(Context context) {
        super(Looper.getMainLooper());
        this.context = context.getApplicationContext();
        this.replyMessenger = new Messenger(this);
    }

    private void retryConnection() {
        if (this.killStaleProcess()) {
            this.postDelayed(this.timeoutTask, 3000L);
        } else {
            this.onFinished();
        }
    }

    private void bindAudioService() {
        if (this.serviceBound) {
            return;
        }

        try {
            Intent intent = new Intent(this.context, AudioExtractService.class);
            this.context.startService(intent);
            // Calling startService before bindService keeps the service running beyond the
            // binding, and unbindAudioService undoes both; serviceBound is set only after both
            // calls return.
            this.context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            this.serviceBound = true;
        } catch (Exception ex) {
            StringDecoder2.a("", "");
            // A failure to start or bind is reported as a failed result with code 0, which also
            // starts teardown.
            notifyResult(false, null, 0);
        }
    }

    private void onFinished() {
        if (finishing) {
            return;
        }
        finishing = true;

        removeCallbacks(timeoutTask);
        unbindAudioService();

        if (completionCallback != null) {
            Runnable callback = completionCallback;
            completionCallback = null;
            callback.run();
        }
    }

    private void notifyResult(boolean success, String path, int result) {
        // Only the first result is delivered, and none after start(). Teardown follows delivery
        // even when no listener is set.
        if (completed || stopRequested) return;
        completed = true;
        if (listener != null) {
            listener.onResult(success, path, result);
        }
        retryConnection();
    }

    private void sendPendingRequest() {
        if (serviceMessenger == null || pendingBundle == null) return;
        try {
            // Message 12289 carries the request, and replyTo lets the service answer this handler.
            // The bundle is cleared only after a successful send, so a request made before binding
            // is sent once, from onServiceConnected.
            Message msg = Message.obtain(null, 12289);
            msg.setData(pendingBundle);
            msg.replyTo = replyMessenger;
            serviceMessenger.send(msg);
            pendingBundle = null;
        } catch (RemoteException ex) {
            StringDecoder2.a("", "");
            notifyResult(false, null, 0);
        }
    }

    // Kills the extraction process left over from an earlier run, if any.
    private boolean killStaleProcess() {
        int oldPid = SettingsStore.getRetryState(this.context);
        // Overwriting the stored value with -100 means a second call finds no positive pid and
        // returns false; the process's own pid is never killed.
        SettingsStore.setRetryLimit(this.context, -100);

        if (oldPid > 0 && oldPid != android.os.Process.myPid()) {
            try {
                android.os.Process.killProcess(oldPid);
                return true;
            } catch (Throwable ex) {
                StringDecoder2.a("", "");
                return false;
            }
        }

        return false;
    }

    public void start() {
        // Marks a stop, so later service results are dropped, and enters the same
        // kill-then-teardown path that follows a result; it does nothing once teardown has begun.
        if (stopRequested || finishing) return;
        stopRequested = true;
        retryConnection();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 12290: {
                // Reply 12290 means success when arg1 is 1. arg2 is passed on as the code, and the
                // output path is read from the reply bundle when one is attached.
                boolean success = msg.arg1 == 1;
                String outputPath = msg.getData() == null
                        ? null
                        : msg.getData().getString(StringDecoder2.a("", ""));
                notifyResult(success, outputPath, msg.arg2);
                break;
            }
            case 12291: {
                // Reply 12291 runs the abort callback without ending the job or starting teardown.
                if (abortCallback != null) {
                    abortCallback.run();
                }
                break;
            }
            default: {
                super.handleMessage(msg);
                break;
            }
        }
    }

    public void setListener(ExtractCallback listener) {
        this.listener = listener;
    }

    public void setCompletionCallback(Runnable completionCallback) {
        this.completionCallback = completionCallback;
    }

    public void setAbortCallback(Runnable abortCallback) {
        this.abortCallback = abortCallback;
    }

    public void extractAudio(String sourcePath, long startOffset, long endOffset,
                             String outputFolder, String outputFileName, boolean shareResult) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder2.a("", ""), sourcePath);
        bundle.putLong(StringDecoder2.a("", ""), startOffset);
        bundle.putLong(StringDecoder2.a("", ""), endOffset);
        bundle.putString(StringDecoder2.a("", ""), outputFolder);
        bundle.putString(StringDecoder2.a("", ""), outputFileName);
        bundle.putBoolean(StringDecoder2.a("", ""), shareResult);
        // Each call replaces any request not yet sent. Binding happens once, so later calls go
        // straight over the existing messenger.
        this.pendingBundle = bundle;
        this.bindAudioService();
        this.sendPendingRequest();
    }

    public void unbindAudioService() {
        // The flag and messenger are cleared before unbinding so a repeated call returns early.
        // Exceptions from unbind and stop are swallowed so that both steps are always attempted.
        if (!serviceBound) return;

        serviceBound = false;
        serviceMessenger = null;

        try {
            context.unbindService(this);
        } catch (Exception ex) {
            StringDecoder2.a("", "");
        }

        try {
            context.stopService(new Intent(context, AudioExtractService.class));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        serviceMessenger = new Messenger(service);
        sendPendingRequest();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        serviceMessenger = null;
        // A lost service counts as a failure with code 0 only when no result was delivered and no
        // stop was requested; teardown runs in every case.
        if (!completed && !stopRequested) {
            completed = true;
            if (listener != null) {
                listener.onResult(false, null, 0);
            }
        }
        onFinished();
    }

    public interface ExtractCallback {
        void onResult(boolean success, String filePath, int errorCode);
    }
}
