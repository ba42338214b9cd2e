package host;

import android.graphics.Canvas;
import android.media.MediaCodec;
import android.graphics.Rect;
import android.view.Surface;
import java.nio.ByteBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * Stand-in for the host, not app code: Robolectric's MediaCodec shadow has no input surface (the
 * native createInputSurface gives null) and ignores signalEndOfInputStream. Here an encoder's input
 * surface takes each frame posted to it (by a virtual display, see ScreenMirror) as one input buffer
 * of a few bytes, timed by the monotonic clock as the system's surfaces are; a frame that finds no
 * free input buffer is dropped. End of stream queues an empty buffer flagged end-of-stream. All else
 * is Robolectric's shadow.
 */
@Implements(MediaCodec.class)
public class ShadowSurfaceMediaCodec extends ShadowMediaCodec {

    private static final int FRAME_BYTES = 64;
    private boolean firstFrame = true;
    private volatile boolean ended;

    @Implementation
    protected Surface createInputSurface() {
        return new InputSurface();
    }

    @Implementation
    protected void signalEndOfInputStream() {
        synchronized (this) {
            if (ended) {
                return;
            }
            ended = true;
            int index = native_dequeueInputBuffer(200_000L);
            if (index >= 0) {
                native_queueInputBuffer(index, 0, 0, System.nanoTime() / 1000L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
        }
    }

    private synchronized void takeFrame() {
        if (ended) {
            return;
        }
        int index;
        try {
            index = native_dequeueInputBuffer(0L);
        } catch (RuntimeException notStarted) {
            return;
        }
        if (index < 0) {
            return;
        }
        ByteBuffer input = getBuffer(true, index);
        input.clear();
        for (int i = 0; i < FRAME_BYTES; i++) {
            input.put((byte) i);
        }
        int flags = firstFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
        firstFrame = false;
        native_queueInputBuffer(index, 0, FRAME_BYTES, System.nanoTime() / 1000L, flags);
    }

    /** The encoder's input surface: a posted frame becomes an input buffer. */
    private final class InputSurface extends ScreenMirror.Target {

        @Override
        public Canvas lockCanvas(Rect inOutDirty) {
            return new Canvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            takeFrame();
        }
    }
}
