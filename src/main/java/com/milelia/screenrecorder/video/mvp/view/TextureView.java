/*
 * Connects a TextureView's surface lifecycle to the shared PlayerController2 instance. When the
 * SurfaceTexture becomes available, the view passes it and its size to the controller. Size
 * changes update only the size, and destruction releases the surface. Window visibility changes
 * send or release the surface again if the texture still exists, and regaining window focus sends
 * it again after 500 ms. Most callbacks also write a log line under logTag.
 */
package com.milelia.screenrecorder.video.mvp.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import unnamed.StringDecoder2;
import unnamed.Logger3;
import unnamed.PlayerController2;

public class TextureView extends android.view.TextureView implements
        android.view.TextureView.SurfaceTextureListener{
    private final String logTag = StringDecoder2.decode("", "");
    /**
     * Obtained once at construction; every surface callback below forwards to this same instance.
     */
    private PlayerController2 recorder;
    /**
     * Bound to the main looper, so the delayed re-notify in onWindowFocusChanged runs on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public TextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecorder(context);
    }

    private void initRecorder(Context context) {
        recorder = PlayerController2.getInstance();
        // Registering itself as the listener is what routes the four SurfaceTexture callbacks into
        // this class.
        setSurfaceTextureListener(this);
    }

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            return true;
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger3.log(logTag, StringDecoder2.decode("", ""));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger3.log(logTag, StringDecoder2.decode("", ""));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger3.log(logTag, StringDecoder2.decode("", ""));
        // The surface is handed over before its size, so the controller has a target when the size
        // arrives.
        recorder.setSurface(surface);
        recorder.setSurfaceSize(width, height);
    }


    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger3.log(logTag, StringDecoder2.decode("", ""));
        recorder.releaseSurface();
        // Returning true lets the framework release the SurfaceTexture itself once this callback
        // returns.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, int width, int height) {
        Logger3.log(logTag, StringDecoder2.decode("", ""));
        recorder.setSurfaceSize(width, height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Logger3.log(logTag, StringDecoder2.decode("", "")
                + (visibility == View.VISIBLE ? StringDecoder2.decode("", "") : StringDecoder2.decode("", "")));
    }

    private void notifySurfaceAvailable(){
        // getSurfaceTexture is only read while isAvailable is true, so a null texture is never
        // forwarded.
        if (isAvailable()){
            onSurfaceTextureAvailable(getSurfaceTexture(), getWidth(), getHeight());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus){
            // Each focus gain posts a new task and none is cancelled, so quick repeated focus
            // gains queue repeated notifications. Each task checks availability only when it fires
            // 500 ms later.
            mainHandler.postDelayed(() -> {
                notifySurfaceAvailable();
            }, 500);
        }
        Logger3.log(logTag, StringDecoder2.decode("", "")
                + (hasWindowFocus ? StringDecoder2.decode("", "") : StringDecoder2.decode("", "")));
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Logger3.log(logTag, StringDecoder2.decode("", "") + visibility);
        // INVISIBLE and GONE both release the surface while the texture still exists, and VISIBLE
        // sends it again. The boolean returned by onSurfaceTextureDestroyed is ignored here.
        if (isAvailable()){
            if (visibility == View.VISIBLE) {
                onSurfaceTextureAvailable(getSurfaceTexture(), getWidth(), getHeight());
            }else {
                onSurfaceTextureDestroyed(getSurfaceTexture());
            }
        }
    }
}
