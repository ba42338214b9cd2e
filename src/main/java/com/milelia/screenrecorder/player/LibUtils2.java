/*
 * Wraps a SurfaceTexture and its Surface so a decoder can draw into an OpenGL texture that lives
 * on the glExecutor thread. getSurface creates them lazily on that thread, blocks the caller until
 * the thread signals, and adds one reference when it creates them. releaseRef and releaseSurface
 * drop references; at zero, the frame listener is detached and the texture, SurfaceTexture and
 * Surface are freed 100 ms later on a shared scheduler. Each new frame is latched on the GL thread
 * and reported to native code, and the result is kept in frameResult. The instance lock guards the
 * surface fields that these threads share.
 */
package com.milelia.screenrecorder.player;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

import androidx.annotation.Keep;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.DeviceCompat;
import unnamed.NoOpFrameListener;
import unnamed.RunnableDispatcher;
import unnamed.StringDecoder2;

public class LibUtils2 implements SurfaceTexture.OnFrameAvailableListener, ISurfaceHolder {
    private static final String TAG = StringDecoder2.decode("", "");
    
    @Keep
    private long mNativeContext;
    @Keep
    private int mLoadedHeight;
    @Keep
    private int mLoadedWidth;
    private Surface surface;
    private SurfaceTexture surfaceTexture;
    /**
     * -1 means no GL texture exists; createSurfaceTexture generates one only in that case, and
     * scheduleRelease sets it back to -1.
     */
    private int textureId = -1;
    private boolean frameUpdated = false;
    /**
     * Raised by incrementRef, including the one call made when getSurface creates the surface; at
     * zero or below, releaseRef schedules the release.
     */
    private int refCount;
    private Object data;
    private RunnableDispatcher glExecutor;
    private long relativeTimestamp;
    /**
     * A single scheduler thread shared by every instance runs the delayed releases.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private long frameResult;
    public LibUtils2(RunnableDispatcher glExecutor) {
        this.glExecutor = glExecutor;
    }

    private void scheduleRelease(){
        if (surface == null || surfaceTexture == null) {
            return;
        }
        // The live objects are copied to locals and the fields are cleared at once, so a later
        // getSurface builds fresh ones while the delayed task frees the old ones.
        Surface surface = this.surface;
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        int textureId = this.textureId;
        // Either way, this object stops receiving onFrameAvailable calls from the texture being
        // released.
        if (DeviceCompat.supportsNullFrameListener()) {
            surfaceTexture.setOnFrameAvailableListener(null);
        } else {
            surfaceTexture.setOnFrameAvailableListener(new NoOpFrameListener());
        }
        this.textureId = -1;
        this.surfaceTexture = null;
        this.surface = null;
        this.frameUpdated = false;
        scheduler.schedule(() -> releaseGlResources(textureId, surfaceTexture, surface), 100L, TimeUnit.MILLISECONDS);
        StringDecoder2.decode("", "");
    }
    
    /**
     * Calls glGenTextures, so it has to run on the thread that holds the GL context, which is why
     * it is reached only through initSurfaceOnGlThread.
     */
    private void createSurfaceTexture(){
        if(textureId==-1){
            int [] texture = new int[1];
            GLES20.glGenTextures(1, texture, 0 );
            textureId = texture[0];
        }
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.detachFromGLContext();
        surfaceTexture.attachToGLContext(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
    }

    private static void deleteTexture(int textureId){
        GLES20.glDeleteTextures(1, new int[]{ textureId }, 0);
    }
    
    private void releaseGlResources(int textureId, SurfaceTexture surfaceTexture, Surface surface){
        synchronized (LibUtils2.this) {
            // Deleting the texture is a GLES call, so it is posted to the GL thread; the
            // SurfaceTexture and Surface are released here on the scheduler thread.
            glExecutor.post(() -> deleteTexture(textureId));
            surfaceTexture.release();
            surface.release();
        }
    }

    @Keep
    private void setNativeContext(long nativeObject) {
        synchronized (this) {
            this.mNativeContext = nativeObject;
        }
        
    }

    @Keep
    private synchronized void setRelativeTimestamp(long timestamp) {
        this.relativeTimestamp = timestamp;
    }

    private void initSurfaceOnGlThread(){
        synchronized (LibUtils2.this) {
            try {
                this.createSurfaceTexture();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // notifyAll runs even when creation threw, so a caller blocked in getSurface always
            // wakes up, finds surface still null, and retries.
            LibUtils2.this.notifyAll();
        }
    }
    
    private void notifyFrameAvailable(int status){
        this.frameResult = native_notifyFrameAvailable(status);
    }

    @Keep
    private synchronized void updateData(Object newData) {
        this.data = newData;
    }

    public void releaseRef(){
        synchronized (this) {
            --refCount;
            if (refCount <= 0) {
                scheduleRelease();
            }
        }
    }

    @Override
    public Surface getSurface(){
        synchronized (this){
            if(surfaceTexture==null){
                int retry = 0;
                // Each attempt posts the creation to the GL thread and waits on this object's
                // lock, which wait releases so the GL thread can enter. If surface is still null
                // afterwards, it sleeps 200 ms and retries, up to 20 attempts. If the post is
                // refused, it returns null at once.
                while (surface == null && retry < 20) {
                    StringDecoder2.decode("", "");
                    boolean sucess = glExecutor.post(() -> initSurfaceOnGlThread());
                    if (sucess) {
                        try {
                            wait();
                            if (surface == null) {
                                Thread.sleep(200);
                                retry++;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        StringDecoder2.decode("", "");
                        return null;
                    }
                }
                // A reference is added only when this call created the surface; calls that find an
                // existing SurfaceTexture add none.
                if (surface != null) {
                    incrementRef();
                }
            }
            return surface;
        }
    }

    public Object getData() {
        return data;
    }

    public int getLoadedHeight() {
        return mLoadedHeight;
    }

    public int getLoadedWidth() {
        return mLoadedWidth;
    }

    public int getTextureId() {
        return textureId;
    }
    
    public synchronized long getRelativeTimestamp() {
        return relativeTimestamp;
    }


    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public long getFrameResult() {
        return frameResult;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Latching runs on the GL thread. frameUpdated is set only on success, and status is 0 on
        // success and 1 on failure.
        glExecutor.post(new Runnable() {
            @Override
            public void run() {
                int status = 1;
                try {
                    surfaceTexture.updateTexImage();
                    frameUpdated = true;
                    status = 0;
                } catch (Throwable e) {
                    StringDecoder2.decode("", "");
                    StringDecoder2.decode("", "");
                    e.printStackTrace();
                }
                synchronized (LibUtils2.this) {
                    // Skips the native notification once scheduleRelease has cleared the texture,
                    // so frames that arrive after release are not reported.
                    if (LibUtils2.this.surfaceTexture != null) {
                        notifyFrameAvailable(status);
                    }
                }
            }
        });
    }

    public boolean isFrameUpdated() {
        return frameUpdated;
    }

    @Override
    public void releaseSurface() {
        releaseRef();
    }

    @Override
    public void updateTexImage() {
        synchronized (LibUtils2.this) {
            // Same latch-and-notify path as onFrameAvailable, except that frameUpdated is left
            // untouched; the lock is held only while the task is posted.
            glExecutor.post(new Runnable() {
                @Override
                public void run() {
                    int status = 1;
                    try {
                        surfaceTexture.updateTexImage();
                        status = 0;
                    } catch (Throwable e) {
                        StringDecoder2.decode("", "");
                        StringDecoder2.decode("", "");
                        e.printStackTrace();
                    }
                    synchronized (LibUtils2.this) {
                        if (LibUtils2.this.surfaceTexture != null) {
                            notifyFrameAvailable(status);
                        }
                    }
                }
            });
        }
    }
    
    public void incrementRef(){
        synchronized (this){
            ++refCount;
        }
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Keep
    private native long native_notifyFrameAvailable(int status);
}
