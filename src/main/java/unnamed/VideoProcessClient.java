/*
 * Talks to VideoProcessService through Messengers. startAndBind starts and binds the service, and
 * onServiceConnected creates the outgoing Messenger. Commands go out as Message codes with replies
 * directed to this Handler, which passes progress and notify codes to the ProcessListener. If the
 * connection drops without a stop request, onServiceDisconnected binds again; shutdown and unbind
 * set stopRequested so that this does not happen.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.milelia.screenrecorder.ijkplayer.service.VideoProcessService;

public class VideoProcessClient extends Handler implements ServiceConnection {

    private final static String TAG = StringDecoder2.get("", "");
    private Context context;
    private Messenger replyMessenger;
    private boolean disconnected = true;
    private Messenger serviceMessenger;
    private boolean bound;
    private ProcessListener listener;
    /**
     * Cleared by startAndBind and set by unbind and shutdown; it decides whether a lost connection
     * is bound again.
     */
    private boolean stopRequested = false;

    public VideoProcessClient(Context context) {
        this.context = context;
        replyMessenger = new Messenger(this);
    }

    /**
     * Skips starting when already bound with a live Messenger. bound is set as soon as bindService
     * returns, before onServiceConnected, so a second call in between also skips. Returns false
     * only if starting or binding throws.
     */
    public boolean startAndBind() {
        boolean result = true;
        stopRequested = false;

        if (!bound || serviceMessenger == null) {
            try {
                Context context = this.context;
                context.startService(new Intent(context, VideoProcessService.class));
                context.bindService(new Intent(context, VideoProcessService.class), this, Context.BIND_AUTO_CREATE);
                Logger3.log(TAG, StringDecoder2.get("", ""));
                bound = true;
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            }
        }

        return result;
    }

    public void stop() {
        shutdown();
    }

    /**
     * Sends its command before unbind, because unbind clears serviceMessenger and sendCommand then
     * drops messages; the service is stopped afterwards.
     */
    public void shutdown() {
        sendCommand(8197);
        unbind();
        context.stopService(new Intent(context, VideoProcessService.class));
        stopRequested = true;
    }

    public void sendCommand(int cmd) {
        sendCommandWithData(cmd, null, 0, 0);
    }

    /**
     * Commands are dropped without notice while no service Messenger exists. replyTo points at
     * this Handler so the service can answer, and a send failure is logged, not rethrown.
     */
    public void sendCommandWithData(int cmd, Bundle data, int arg1, int arg2) {
        if (serviceMessenger != null) {
            try {
                Message msg = Message.obtain(null, cmd);
                if (data != null) {
                    msg.setData(data);
                }
                msg.arg1 = arg1;
                msg.arg2 = arg2;
                msg.replyTo = replyMessenger;
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
                Logger3.log(TAG, StringDecoder2.get("", "") + cmd + StringDecoder2.get("", ""));
            }
        }
    }

    public void setListener(ProcessListener l) {
        this.listener = l;
    }

    /**
     * Tells the service before unbinding, then clears the Messenger; stopRequested is set even
     * when not bound.
     */
    public void unbind() {
        if (bound) {
            sendCommand(8195);
            try {
                context.unbindService(this);
            } catch (Exception e) {
                e.printStackTrace();
                Logger3.log(TAG, StringDecoder2.get("", "") + e.getMessage());
            }

            Logger3.log(TAG, StringDecoder2.get("", ""));
            bound = false;
            serviceMessenger = null;
        }

        stopRequested = true;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        Logger3.log(TAG, StringDecoder2.get("", "") + msg.what + StringDecoder2.get("", "") + msg.arg1 + StringDecoder2.get("", "") + msg.arg2);
        // 4099 carries progress in arg1, and 4097 and 4098 carry two codes in arg1 and arg2; any
        // other code is only logged.
        switch (what) {
            case 4099:
                if (listener != null) {
                    listener.onProgress(msg.arg1);
                }
                break;
            case 4097:
            case 4098:
                if (listener != null) {
                    listener.onNotify(msg.arg1, msg.arg2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger3.log(TAG, StringDecoder2.get("", ""));
        // From here sendCommand can reach the service; the first command is sent before the
        // listener hears of the connection.
        serviceMessenger = new Messenger(service);
        sendCommand(8194);
        disconnected = false;
        if (listener != null) {
            listener.onConnected(0);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        serviceMessenger = null;
        Logger3.log(TAG, StringDecoder2.get("", ""));
        disconnected = true;
        // Unbinds only if still marked bound, so an earlier unbind is not repeated.
        if (bound) {
            context.unbindService(this);
            bound = false;
        }
        if (listener != null) {
            listener.onDisconnected();
        }

        // Binds again automatically unless a stop was requested.
        if (!stopRequested) {
            startAndBind();
        }
    }

    public interface ProcessListener {
        void onConnected(int code);

        void onNotify(int type, int code);

        void onProgress(int progress);

        void onDisconnected();
    }

}
