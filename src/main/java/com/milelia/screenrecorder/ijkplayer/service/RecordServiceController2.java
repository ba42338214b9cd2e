/*
 * Holds the shared part of a ServiceController: the service, both messengers, the handler and
 * session state. handleMessage dispatches incoming messages by their what code. A client sends
 * 8194 with a replyTo messenger and gets back 4097 carrying the session id and a saved index. 8195
 * unregisters the client, 8197 stops the service, and 8199 schedules a delayed 20482 message. The
 * remaining codes go to the handle methods named in the switch.
 */
package com.milelia.screenrecorder.ijkplayer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.milelia.screenrecorder.video.Muxer;

import unnamed.Logger3;
import unnamed.PrefsHelper;
import unnamed.ServiceController;
import unnamed.StringDecoder2;

abstract class RecordServiceController2 implements ServiceController {

    private final static String LOG_TAG = StringDecoder2.a("", "");
    protected Service service;
    protected Context appContext;

    protected Messenger serviceMessenger ;
    protected Messenger clientMessenger;
    protected Handler handler;

    protected int mode ;
    /**
     * Read by resetSession and onClientUnregistered, and cleared by onStopRequest.
     */
    protected boolean running ;

    protected boolean ready ;
    protected boolean started = false;

    /**
     * Static, so it is shared by all controllers in the process. A value of -1 means no session.
     */
    static protected int sessionId  = -1 ;

    RecordServiceController2(Service service) {
        this.service = service;
        appContext = service.getApplicationContext();
        ready = true ;
    }

    @Override
    public void onBind(Intent intent) {}

    @Override
    public void onCreate(){
        initialize();
    }

    @Override
    public void initialize() {}

    /**
     * Keeps the id while a recording is running, so a client that reconnects gets the same
     * session.
     */
    protected void resetSession() {
        if (!running) {
            sessionId = -1;
        }
    }

    @Override
    public void attach(Messenger messenger, Handler handler) {
        this.serviceMessenger = messenger;
        this.handler = handler;
    }

    @Override
    public void onDestroy(){}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return 0 ;
    }

    /**
     * Cancels only while the Muxer is saving. Exceptions are printed so that callers continue.
     */
    protected void releaseMuxer() {
        try {
            if( Muxer.isSaving() ) {
                Muxer.cancel();
                Logger3.log(LOG_TAG, StringDecoder2.a("", ""));
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onClientRegistered(Message message) {
        // The reset runs first, so a client that registers while nothing is running receives arg1
        // = -1.
        resetSession();
        Logger3.log(LOG_TAG, StringDecoder2.a("", "") + sessionId);
        clientMessenger = message.replyTo;

        Message m = Message.obtain(null, 4097);
        m.arg1 = sessionId;
        m.arg2 = PrefsHelper.getSelectedIndex(appContext);
        sendToClient(m);
    }

    public void onClientUnregistered(Message message) {
        clientMessenger = null;
        Logger3.log(LOG_TAG, StringDecoder2.a("", ""));

        // If recording is still running when the client leaves, a foreground notification is
        // started.
        if( running ) {
            startForegroundNotification();
        }
    }

    public void onStopRequest(Message message) {
        // running must be false before resetSession, otherwise the session id would be kept.
        running = false;
        Logger3.log(LOG_TAG, StringDecoder2.a("", ""));

        release() ;
        resetSession();

        service.stopSelf();
    }

    public void onRetryRequest(Message message) {
        PrefsHelper.setLastCount(appContext, 5);
        // Re-post as a 20482 message after three seconds
        Message m = Message.obtain(handler, 20482);
        // The sign of arg1 is flipped (7 becomes -7), and arg2 records 8199 as the origin. After
        // 3000 ms the message reaches handleFinished through 20482. This needs attach to have set
        // handler.
        m.arg1 = - message.arg1 ;
        m.arg2 = 8199;
        handler.sendMessageDelayed(m, 3 * 1000);
    }

    protected void sendToClient(Message m){
        // With no registered client, messages are dropped.
        if( clientMessenger == null )
            return;
        try{
            clientMessenger.send(m);
        }
        catch (RemoteException e) {
            e.printStackTrace();
            // After the client dies, the messenger is cleared, so later sends are dropped until
            // the client registers again.
            clientMessenger = null;
            Logger3.log(LOG_TAG, StringDecoder2.a("", ""));
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes not listed here are ignored.
        switch(msg.what) {
            case 8192:
                handleRestore(msg);
                break;
            case 8193:
                handleCancel(msg);
                break;
            case 8194:
                onClientRegistered(msg);
                break;
            case 8195:
                onClientUnregistered(msg);
                break;
            case 8196:
                handleStop(msg);
                break;
            case 8197:
                onStopRequest(msg);
                break;
            case 8198:
                handleCrash(msg);
                break;
            case 8199:
                onRetryRequest(msg);
                break;

            case 20481:
                handleProgress( msg );
                break;
            case 20482:
                handleFinished( msg );
                break;
            case 20483:
                handleError( msg );
                break;

            default:
                break;
        }
    }
}
