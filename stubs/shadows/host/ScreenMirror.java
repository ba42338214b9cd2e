package host;

import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.display.VirtualDisplay;
import android.view.Surface;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Part of the host stand-in for screen projection, not app code: the system composes a virtual
 * display only when the mirrored screen changes; here the screen changes (a clock, an animation) ten
 * times a second, and each change posts a frame onto the display's current surface, until the display
 * is released. A display whose surface was taken away (setSurface(null)) gets no frames. The frame is
 * a plain screen-sized picture.
 */
public final class ScreenMirror {

    static final int FRAME_MS = 100;
    static final int SCREEN_COLOR = Color.rgb(66, 133, 244);
    private static final ScheduledExecutorService COMPOSITOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "screen-mirror");
        thread.setDaemon(true);
        return thread;
    });

    private static final List<ScheduledFuture<?>> RUNNING = new CopyOnWriteArrayList<>();

    private ScreenMirror() {
    }

    static void start(VirtualDisplay display, int width, int height) {
        ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
        self[0] = COMPOSITOR.scheduleAtFixedRate(() -> {
            if (display.getToken() == null) {
                self[0].cancel(false);
                RUNNING.remove(self[0]);
                return;
            }
            Surface surface = display.getSurface();
            if (surface == null || !surface.isValid()) {
                return;
            }
            try {
                Canvas canvas = surface.lockCanvas(null);
                canvas.drawColor(SCREEN_COLOR);
                surface.unlockCanvasAndPost(canvas);
            } catch (RuntimeException e) {
                // a surface released between the check and the frame takes none
            }
        }, FRAME_MS, FRAME_MS, TimeUnit.MILLISECONDS);
        RUNNING.add(self[0]);
    }

    /**
     * A surface that a virtual display mirrors onto (an encoder's input, an image reader's): valid
     * until released, in either graphics mode (the platform's Surface counts as valid only with a
     * native surface behind it, which the host's have not).
     */
    abstract static class Target extends Surface {
        private volatile boolean released;

        @Override
        public boolean isValid() {
            return !released;
        }

        @Override
        public void release() {
            released = true;
            super.release();
        }
    }

    /** The device is switched off (between tests): no display mirrors any more. */
    static void stopAll() {
        for (ScheduledFuture<?> mirror : RUNNING) {
            mirror.cancel(false);
        }
        RUNNING.clear();
    }
}
