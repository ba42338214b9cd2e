/*
 * Provides a base Service whose work is done by a ServiceController that the subclass supplies
 * through createController. onCreate stores the process id, builds the controller, wraps it in a
 * weakly referencing Handler behind a Messenger, attaches both to the controller and calls its
 * onCreate. onBind returns that Messenger's binder. Start and destroy callbacks are forwarded to
 * the controller, and they rely on the fields onCreate set.
 */
package com.milelia.screenrecorder.ijkplayer.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;

import java.lang.ref.WeakReference;

import unnamed.FeatureFlags2;
import unnamed.Logger3;
import unnamed.ServiceController;
import unnamed.SettingsStore;
import unnamed.StringDecoder2;

abstract public class BaseMessengerService extends Service {
    private static final String LOG_TAG = StringDecoder2.a("", "");

    private Messenger messenger;
    private ServiceController controller;

    /**
     * Subclass hook, called once for each onCreate. The returned controller receives every message
     * and lifecycle callback.
     */
    abstract ServiceController createController(Service service) ;

    // Forwards messages to the controller without keeping it alive
    private static class WeakHandler extends Handler {
        WeakReference<ServiceController> controllerRef;

        WeakHandler(ServiceController controller){
            this.controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {

            if (controllerRef == null) {
                return;
            }

            ServiceController controller = controllerRef.get();
            if (controller == null) {
                return;
            }

            controller.handleMessage(msg);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        StringDecoder2.a("", "");

        // Every bind returns the same binder, so all clients send to the one handler.
        IBinder binder = messenger.getBinder();
        controller.onBind(intent);

        return binder ;
    }

    @Override
    public void onCreate() {
        new StringBuilder().append(StringDecoder2.a("", "")).append(Process.myPid());
        SettingsStore.setProcessId(this, Process.myPid());
        super.onCreate();

        FeatureFlags2.isEnabled(this);

        controller = createController(this);

        // Created in onCreate on the main thread, so client messages are handled on the main
        // looper.
        WeakHandler handler = new WeakHandler(controller);
        this.messenger = new Messenger(handler);

        // Attaching comes before controller.onCreate, so the controller already has the messenger
        // and handler when it initializes.
        controller.attach(messenger, handler);

        controller.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger3.setEnabled(false);
        super.onDestroy();
        controller.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger3.log(LOG_TAG, StringDecoder2.a("", "")+ Process.myPid()+ StringDecoder2.a("", "")+ this);

        controller.onStartCommand(intent, flags, startId);

        // START_STICKY asks the system to recreate the service after it is killed. The controller
        // may then receive a null intent.
        return START_STICKY;
    }

}
