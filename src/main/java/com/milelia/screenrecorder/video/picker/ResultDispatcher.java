/*
 * Relays scanner results to a weakly held callback by storing each result in a pending field and
 * posting itself through ThreadUtils. Results are dropped at once if the callback is already gone.
 * Each run delivers one pending list: a full load takes priority, and an update is delivered only
 * when no full load is waiting.
 */
package com.milelia.screenrecorder.video.picker;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.MediaFolder;
import unnamed.ThreadUtils;

public class ResultDispatcher implements MediaScanner.MediaCallback, Runnable {
    private WeakReference<MediaScanner.MediaCallback> listenerRef;
    private List<MediaFolder> pendingResults, pendingUpdates;

    ResultDispatcher(MediaScanner.MediaCallback holder) {
        listenerRef = new WeakReference<>(holder);
    }

    @Override
    public void onMediaLoaded(List<MediaFolder> result) {
        if (listenerRef.get() != null) {
            pendingResults = result;
            ThreadUtils.post(this);
        }
    }


    @Override
    public void onImageListLoaded(List<MediaFolder> result) {
        if (listenerRef.get() != null) {
            pendingUpdates = result;
            ThreadUtils.post(this);
        }
    }


    @Override
    public void run() {
        MediaScanner.MediaCallback listener = listenerRef.get();
        if (listener != null) {
            // One Runnable instance serves both callbacks, so two posts give two runs: the first
            // delivers and clears pendingResults, and the second delivers the updates.
            if (pendingResults != null) {
                listener.onMediaLoaded(pendingResults);
                pendingResults = null;
            } else {
                listener.onImageListLoaded(pendingUpdates);
                pendingUpdates = null;
            }
        }
    }
}
