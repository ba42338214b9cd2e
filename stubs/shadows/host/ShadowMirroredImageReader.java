package host;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.ImageReader;
import android.view.Surface;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageReader;

/**
 * Stand-in for the host, not app code: an ImageReader makes each frame posted to its surface (by a
 * virtual display, see ScreenMirror) one image (ShadowCapturedImage) in either graphics mode.
 * Robolectric's reader does so only in the legacy mode; in the native mode its reader hands out
 * images without end, so acquireLatestImage never returns. Here the legacy mode's reader serves both
 * modes, its surface valid until released (ScreenMirror.Target).
 */
@Implements(ImageReader.class)
public class ShadowMirroredImageReader extends ShadowImageReader {

    private Surface surface;

    @Implementation
    @Override
    protected Surface nativeGetSurface() {
        if (surface == null) {
            surface = new ReaderSurface(super.nativeGetSurface());
        }
        return surface;
    }

    /** The reader's surface: a posted frame goes to Robolectric's image queue behind it. */
    private static final class ReaderSurface extends ScreenMirror.Target {
        private final Surface queue;

        ReaderSurface(Surface queue) {
            this.queue = queue;
        }

        @Override
        public Canvas lockCanvas(Rect inOutDirty) {
            return queue.lockCanvas(inOutDirty);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            queue.unlockCanvasAndPost(canvas);
        }
    }
}
