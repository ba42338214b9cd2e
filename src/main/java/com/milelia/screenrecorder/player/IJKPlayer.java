/*
 * Java front end of a native playback engine. The constructor loads the native libraries, runs the
 * process-wide native_init once, then calls native_setup with a weak reference to this player, and
 * most PlayerControl methods forward directly to a matching native method. Native code calls back
 * through two static methods that take that weak reference: postEventFromNative delivers events,
 * and selectMediaCodec asks for a decoder name. Event 0 hands a frame to the frame listener on the
 * calling thread, and event 1 reports progress on the main thread.
 */
package com.milelia.screenrecorder.player;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import java.lang.ref.WeakReference;

import unnamed.NativeLibs;
import unnamed.StringDecoder2;

public class IJKPlayer implements PlayerControl{
    private static final String TAG = StringDecoder2.decode("", "");
    
    /**
     * volatile so that a thread reading it outside the lock in ensureNativeInit sees the true
     * written by another thread.
     */
    private static volatile boolean nativeInitialized = false;
    private ProgressListener progressListener;
    private FrameListener frameListener;
    @Keep
    private long mNativeContext;
    /**
     * Optional; when it is null, selectMediaCodec uses DefaultCodecSelector.INSTANCE.
     */
    private CodecSelector codecSelector;
    /**
     * Bound to the main looper, so progress callbacks run on the UI thread whichever thread the
     * native event arrives on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The libraries are loaded before any native method is called, because calling a native method
     * whose library is not loaded throws UnsatisfiedLinkError.
     */
    public IJKPlayer(int renderType, Object userData, boolean debug){
        NativeLibs.load();
        ensureNativeInit();
        // Native code gets only a weak reference, so its callbacks can reach this player without
        // keeping it from being garbage-collected.
        native_setup(new WeakReference<>(this), renderType, userData, debug);
    }

    /**
     * Reached only through the main-thread post in handleEvent; if the listener has been cleared
     * in the meantime, nothing is called.
     */
    private void notifyProgress(int progress, int max) {
        if (progressListener != null) {
            progressListener.onProgress(progress, max);
        }
    }

    @Keep
    private static void postEventFromNative(Object srcMediaPlayer, int tag, int arg0, int arg1, Object obj) {
        IJKPlayer mediaFXPlayer = (IJKPlayer) ((WeakReference) srcMediaPlayer).get();
        if (mediaFXPlayer == null) {
            return;
        }
        mediaFXPlayer.handleEvent(tag, arg0, arg1, obj);
    }
    
    @Keep
    private static String selectMediaCodec(Object srcMediaPlayer, String type, int width, int height) {
        IJKPlayer abstractPlayer = (IJKPlayer) ((WeakReference) srcMediaPlayer).get();
        if (abstractPlayer == null) {
            return "";
        }
        CodecSelector codecSelector = abstractPlayer.codecSelector;
        if (codecSelector == null) {
            codecSelector = DefaultCodecSelector.INSTANCE;
        }
        // Any Throwable from the selector is caught and printed here, so it does not propagate
        // back out of this call into the native caller.
        try {
            return codecSelector.selectCodec(type, width, height);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Double-checked locking: once the flag is set, later players skip the lock, and the second
     * check inside the lock keeps two threads that both saw false from running native_init twice.
     */
    private static void ensureNativeInit(){
        if (!nativeInitialized) {
            synchronized (IJKPlayer.class) {
                if (!nativeInitialized) {
                    native_init();
                    nativeInitialized = true;
                }
            }
        }
    }
    private void handleEvent(int what, int arg1, int arg2, Object obj) {
        switch (what){
            case 0:
                // The frame is delivered synchronously on whichever thread raised the event, and
                // the status flag is always false.
                if (this.frameListener != null) {
                    this.frameListener.onFrame(obj, false);
                    break;
                }
                break;
            case 1:
                // arg1 and arg2 are captured as progress and max, for example 1500 of 6000, and
                // delivered later on the main thread.
                mainHandler.post(() -> IJKPlayer.this.notifyProgress(arg1, arg2));
                break;
            default:
                break;
        }
    }
    
    private final native void native_setup(Object mediaPlayer_this, int renderType, Object userData, boolean debug);
    
    private native void native_changeVolume(float percent);
    
    private native void native_muteAudio();
    
    private native void native_unmuteAudio();
    
    private native int native_addPipClip(int clipId, String path, LibUtils2 source, VideoData clipInfo);
    
    private native int native_updatePipClip(int clipId, int time, VideoData clipInfo);
    
    private native int native_deletePipClip(int clipId, int time);
    
    private native int native_movePipClip(int clipId, int originTime, int endTime, long createTime);
    
    private native int native_addAudioClip(int track, String path, AudioData clipInfo);
    
    private native int native_updateAudioClip(int track, int index, AudioData clipInfo);
    
    private native int native_deleteAudioClip(int track, int index);
    
    private native int native_moveAudioClip(int track, int originIndex, int endIndex, long endTime);
    
    private native int native_setCompositor(IMuxer compositor);
    
    private native int native_setImageLoader(IImageLib imageLoader);
    
    private native void native_requestRender(long time);

    private native long native_getCurrentPosition();
    
    private native int native_seek(int seekType, long time, boolean last);
    
    private native int native_addVideoClip(int index, String path, LibUtils2 surface, VideoData clipInfo);
    
    private native int native_updateVideoClip(int index, VideoData clipInfo);
    
    private native int native_deleteVideoClip(int index);
    
    private native int native_moveVideoClip(int index, int index2);
    
    private native int native_sendCommand(int command, long parma0, long param1);
    
    private native void native_release();
    
    private native int native_pause();
    
    private native int native_start();

    
    private final native void native_finalize();

    @Override
    public int seek(int seekType, long time, boolean isLast) {
        return native_seek(seekType, time, isLast);
    }

    @Override
    public int addPipClip(int clipId, String path, LibUtils2 source, VideoData clipInfo) {
        return native_addPipClip(clipId, path, source, clipInfo);
    }

    @Override
    public int deleteVideoClip(int index) {
        return native_deleteVideoClip(index);
    }

    @Override
    public int updateVideoClip(int index, VideoData clipInfo) {
        return native_updateVideoClip(index, clipInfo);
    }

    @Override
    public void unmuteAudio() {
        native_unmuteAudio();
    }

    @Override
    public int moveVideoClip(int index, int index2) {
        return native_moveVideoClip(index, index2);
    }

    @Override
    public void changeVolume(float percent) {
        native_changeVolume(percent);
    }

    @Override
    public long getCurrentPosition() {
        return native_getCurrentPosition();
    }

    @Override
    public int updateAudioClip(int track, int index, AudioData clipInfo) {
        return native_updateAudioClip(track, index, clipInfo);
    }

    @Override
    public int moveAudioClip(int track, int originIndex, int endIndex, long endTime) {
        return native_moveAudioClip(track, originIndex, endIndex, endTime);
    }
    
    @Override
    public void setFrameListener(FrameListener listener) {
        this.frameListener = listener;
    }

    @Override
    public void muteAudio() {
        native_muteAudio();
    }

    @Override
    public int sendCommand(int command, long parma0, long param1) {
        return native_sendCommand(command, parma0, param1);
    }

    @Override
    public int deleteAudioClip(int track, int index) {
        return native_deleteAudioClip(track, index);
    }

    @Override
    public int addAudioClip(int track, String path, AudioData clipInfo) {
        return native_addAudioClip(track, path, clipInfo);
    }

    @Override
    public int setImageLoader(IImageLib imageLoader) {
        return native_setImageLoader(imageLoader);
    }

    @Override
    public int addVideoClip(int index, String path, LibUtils2 surface, VideoData clipInfo) {
        return native_addVideoClip(index, path, surface, clipInfo);
    }

    @Override
    public int pause() {
        return native_pause();
    }
    
    @Override
    public void setProgressListener(ProgressListener mProgressListener) {
        this.progressListener = mProgressListener;
    }

    @Override
    public void requestRender(long currentPosition) {
        native_requestRender(currentPosition);
    }

    @Override
    public void release() {
        native_release();
    }

    @Override
    public int start() {
        return native_start();
    }

    private static native void native_init();
}
