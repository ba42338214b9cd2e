/*
 * Plays an animated frame source by loading one frame at a time through ImageLoader into a
 * FrameTarget. When the bitmap arrives, the target posts message 1 to the handler at the frame's
 * scheduled time. onFrameReady then swaps in the new frame, posts the old one for release with
 * message 2, notifies the listener and requests the next frame. The started and loading flags keep
 * at most one request in flight, and stop or clear break the chain.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.security.MessageDigest;
import java.util.UUID;

class FrameLoader {
    private final FrameIndexListener listener;
    private final AnimatedFrameSource frameSource;
    private final Handler handler;
    private FrameRequestBuilder<AnimatedFrameSource, AnimatedFrameSource, Bitmap, Bitmap> requestBuilder;
    /**
     * Set only by start and cleared by stop. It gates loadNextFrame.
     */
    private boolean started = false;
    /**
     * True while a frame request is outstanding. It is reset in onFrameReady before the next load.
     */
    private boolean loading = false;
    /**
     * Set by clear and reset only by start. While set, arriving frames are released instead of
     * shown.
     */
    private boolean cleared;
    /**
     * The frame on display, or null before the first frame and after clear.
     */
    private FrameTarget currentFrame;

    public FrameLoader(Context context, FrameIndexListener listener, AnimatedFrameSource frameSource, int width, int height) {
        // Passing a null handler makes the other constructor create one on the main looper.
        this(listener, frameSource, null, buildRequest(context, frameSource, width, height, ImageLoader.get(context).getBitmapPool()));
    }

    private static FrameRequestBuilder<AnimatedFrameSource, AnimatedFrameSource, Bitmap, Bitmap> buildRequest(Context context, AnimatedFrameSource frameSource, int width, int height, BitmapStore bitmapPool) {
        FrameBitmapDecoder decoder = new FrameBitmapDecoder(bitmapPool);
        FrameModelLoader key = new FrameModelLoader();
        SourceEncoder byPassMemory = SourceEncoders.get();
        // Memory caching is skipped and disk caching is off, so each frame is decoded fresh at the
        // override size.
        return ImageLoader.with(context).using(key, AnimatedFrameSource.class).load(frameSource).as(Bitmap.class).sourceEncoder(byPassMemory).decoder(decoder).skipMemoryCache(true).diskCacheStrategy(CacheStrategy.NONE).override(width, height);
    }

    private void loadNextFrame() {
        // Makes repeated calls harmless: the chain continues only from start or onFrameReady.
        if (!this.started || this.loading) return;
        this.loading = true;
        // The source advances before the index is read, so the target carries the index of the
        // frame being loaded.
        this.frameSource.advance();
        // Delivery time is on the uptime clock. For example, an uptime of 10000 ms and a delay of
        // 100 ms schedule the frame for 10100.
        long frameTimeMillis = SystemClock.uptimeMillis() + this.frameSource.getNextDelay();
        FrameTarget simpleTarget = new FrameTarget(this.handler, this.frameSource.getCurrentFrameIndex(), frameTimeMillis);
        // A new UniqueSignature per request keeps each load from matching an earlier one.
        this.requestBuilder.signature(new UniqueSignature()).into(simpleTarget);
    }

    public void clear() {
        this.stop();
        if (this.currentFrame != null) {
            ImageLoader.clear(this.currentFrame);
            this.currentFrame = null;
        }

        this.cleared = true;
    }

    public Bitmap getCurrentFrame() {
        return this.currentFrame != null ? this.currentFrame.getResource() : null;
    }

    void onFrameReady(FrameTarget frame) {
        // Frames that arrive after clearing are released right away.
        if (this.cleared) {
            // Message 2 hands the target back to the handler, which clears it in ImageLoader.
            this.handler.obtainMessage(2, frame).sendToTarget();
        } else {
            FrameTarget orgFrame = this.currentFrame;
            this.currentFrame = frame;
            this.listener.onFrameIndex(frame.what);
            if (orgFrame != null) {
                this.handler.obtainMessage(2, orgFrame).sendToTarget();
            }

            // loading must drop before loadNextFrame, or its guard would end the chain. After
            // stop, the call returns and playback halts.
            this.loading = false;
            this.loadNextFrame();
        }
    }

    public void setTransformation(Transformable<Bitmap> transformation) {
        if (transformation == null) {
            throw new NullPointerException("Transformation must not be null");
        } else {
            // The transform applies to requests built after this call, not to one already in
            // flight.
            this.requestBuilder = this.requestBuilder.transform(transformation);
        }
    }

    public void start() {
        if (!this.started) {
            this.started = true;
            this.cleared = false;
            this.loadNextFrame();
        }
    }

    public void stop() {
        this.started = false;
    }

    FrameLoader(FrameIndexListener frameIndexListener, AnimatedFrameSource frameLoader, Handler frameCallback, FrameRequestBuilder<AnimatedFrameSource, AnimatedFrameSource, Bitmap, Bitmap> requestBuilder) {
        if (frameCallback == null) {
            // MessageCallback then runs on the main thread, so onFrameReady and the listener are
            // called there.
            frameCallback = new Handler(Looper.getMainLooper(), new MessageCallback());
        }

        this.listener = frameIndexListener;
        this.frameSource = frameLoader;
        this.handler = frameCallback;
        this.requestBuilder = requestBuilder;
    }

    /**
     * Equality and hash follow a random UUID, so two separately created signatures never match.
     */
    static class UniqueSignature implements DigestUpdater {
        private final UUID id;

        public UniqueSignature() {
            this(UUID.randomUUID());
        }

        @Override
        public void updateDigest(MessageDigest messageDigest) {
            throw new UnsupportedOperationException("Not implemented");
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof UniqueSignature ? ((UniqueSignature) o).id.equals(this.id) : false;
        }

        @Override
        public int hashCode() {
            return this.id.hashCode();
        }

        UniqueSignature(UUID id) {
            this.id = id;
        }
    }

    public interface FrameIndexListener {
        void onFrameIndex(int frameIndex);
    }

    // Message 1 delivers a loaded frame, message 2 releases a frame that is no longer shown.
    private class MessageCallback implements Handler.Callback {
        private MessageCallback() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Message 2 returns false after clearing, and unknown codes fall through the same
            // path.
            if (msg.what != 1) {
                if (msg.what == 2) {
                    FrameTarget simpleTarget = (FrameTarget) msg.obj;
                    ImageLoader.clear(simpleTarget);
                }

                return false;
            } else {
                FrameTarget simpleTarget = (FrameTarget) msg.obj;
                FrameLoader.this.onFrameReady(simpleTarget);
                return true;
            }
        }
    }

    static class FrameTarget extends ResourceTarget<Bitmap> {
        private final Handler handler;
        /**
         * Holds the frame index captured at request time and is passed to the listener.
         */
        private final int what;
        private final long scheduledTime;
        private Bitmap bitmap;

        public FrameTarget(Handler handler, int what, long scheduledTime) {
            this.handler = handler;
            this.what = what;
            this.scheduledTime = scheduledTime;
        }

        public Bitmap getResource() {
            return this.bitmap;
        }

        @Override
        public void onResourceReady(Bitmap resource, ResourceTransition<? super Bitmap> transition) {
            this.bitmap = resource;
            Message msg = this.handler.obtainMessage(1, this);
            // The message is held until the scheduled uptime, which sets the pace of the
            // animation.
            this.handler.sendMessageAtTime(msg, this.scheduledTime);
        }
    }
}
