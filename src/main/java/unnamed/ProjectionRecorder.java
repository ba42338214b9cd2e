/*
 * Sets up a video encoder whose input surface feeds a virtual display created from the media
 * projection, then runs a thread that calls requestFrame at the frame rate while encoding.
 * prepareCodec must run first: it creates the surface and codec, starts the codec, and only then
 * builds the display and notifies the listener. Pause and resume detach and reattach that surface.
 * releaseCodec stops the thread, then frees the display, the codec and the surface.
 */
package unnamed;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.view.Surface;

/**
 * The video encoder of a recording: a surface encoder whose input surface is the target of a virtual display
 * that mirrors the screen through the media projection.
 */
public class ProjectionRecorder extends SurfaceEncoder {
    private final MediaProjection projection;
    private final int densityDpi;
    private VirtualDisplay virtualDisplay;
    private Surface inputSurface;
    private SessionTag sessionTag;
    private Thread frameThread;

    public ProjectionRecorder(EncoderContext context, MediaCodecWorker.Callback callback, MediaProjection projection,
                              int width, int height, int densityDpi) {
        super(context, callback, width, height);
        this.projection = projection;
        this.densityDpi = densityDpi;
    }

    public ProjectionRecorder setConfig(SessionTag sessionTag) {
        this.sessionTag = sessionTag;
        return this;
    }

    @Override
    void prepareCodec() {
        this.inputSurface = prepareSurface(MediaFormat.MIMETYPE_VIDEO_AVC, frameRate);
        // Without a surface or a codec nothing is started and onStart is not called, leaving only
        // the warning.
        if (this.inputSurface == null || this.codec == null) {
            Logger6.warn(StringDecoder2.decode("", "") + (sessionTag == null ? "" : sessionTag.getId()));
            return;
        }
        try {
            // The codec is started before the display is created, so the display draws into a
            // running encoder.
            this.codec.start();
            this.virtualDisplay = this.projection.createVirtualDisplay(StringDecoder2.decode("", ""),
                    this.videoWidth, this.videoHeight, this.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, this.inputSurface, null, null);
            this.listener.onStart(this);
        } catch (Exception e) {
            LogUtils.logException(e);
            releaseDisplay();
            try {
                this.codec.release();
            } catch (Exception ignored) {
            }
            this.codec = null;
        }
    }

    /** Once encoding runs, the encoder output is drained at the frame rate. */
    @Override
    void startEncoding() {
        super.startEncoding();
        // The interval is in whole milliseconds: 30 fps gives 1000 / 30 = 33 ms, and a rate of 0
        // or less is treated as 1, giving 1000 ms.
        final long intervalMs = 1000L / Math.max(1, frameRate);
        this.frameThread = new Thread(() -> {
            // The loop ends when requestFrame returns false, or when the thread is interrupted
            // during sleep, which releaseCodec does.
            while (this.requestFrame()) {
                try {
                    Thread.sleep(intervalMs);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }, StringDecoder2.decode("", ""));
        this.frameThread.start();
    }

    /** While paused the display stops feeding the encoder, so the paused time leaves no frames. */
    @Override
    void pause() {
        super.pause();
        if (this.virtualDisplay != null) {
            this.virtualDisplay.setSurface(null);
        }
    }

    @Override
    void resume() {
        // The surface is reattached before the base resume, the reverse of pause, so frames reach
        // the encoder again as encoding continues.
        if (this.virtualDisplay != null) {
            this.virtualDisplay.setSurface(this.inputSurface);
        }
        super.resume();
    }

    @Override
    protected void releaseCodec() {
        // The field is cleared before the interrupt so the loop thread is stopped only once. The
        // display is then released before the codec, and the input surface is released last.
        Thread thread = this.frameThread;
        this.frameThread = null;
        if (thread != null) {
            thread.interrupt();
        }
        releaseDisplay();
        super.releaseCodec();
        if (this.inputSurface != null) {
            this.inputSurface.release();
            this.inputSurface = null;
        }
    }

    private void releaseDisplay() {
        if (this.virtualDisplay != null) {
            this.virtualDisplay.release();
            this.virtualDisplay = null;
        }
    }
}
