/*
 * Gives the messenger service one process-wide RecordingService controller. On a media-processing
 * foreground timeout, it removes the foreground notification.
 */
package com.milelia.screenrecorder.ijkplayer.service;

import android.app.Service;
import android.os.Build;

import com.milelia.screenrecorder.video.AppInitProvider;

import unnamed.ServiceController;

public class VideoProcessService extends BaseMessengerService {
    /**
     * Static, so service instances recreated in the same process reuse one controller.
     */
    static private ServiceController controller ;

    @Override
    ServiceController createController(Service service){

        // Runs on every call, before the cached controller is returned.
        AppInitProvider.initializeApp(this);

        ServiceController controller2 = controller;
        if(controller2 != null){
            return controller2 ;
        }

        // The lock creates the controller only if it is still null, so concurrent callers receive
        // the same instance.
        synchronized(VideoProcessService.class) {
            if (controller == null)
                controller2 = controller = new RecordingService(service);
            else
                controller2 = controller;
        }

        return controller2 ;
    }

    @Override
    public void onTimeout(int startId, int fgsType) {
        super.onTimeout(startId, fgsType);

        // 8192: FOREGROUND_SERVICE_TYPE_MEDIA_PROCESSING
        if (fgsType == 8192) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // STOP_FOREGROUND_REMOVE ends the foreground state and also removes its
                // notification.
                stopForeground(STOP_FOREGROUND_REMOVE);
            }
        }
    }
}
