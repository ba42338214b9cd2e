package unnamed;

import android.graphics.SurfaceTexture;

/** A frame listener that ignores frames: set on a texture being released where null isn't accepted. */
public class NoOpFrameListener implements SurfaceTexture.OnFrameAvailableListener {
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }
}
