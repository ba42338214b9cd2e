/*
 * Contract for checking readiness for a path and size, fetching or decoding Bitmap frames, and
 * releasing.
 */
package unnamed;

import android.graphics.Bitmap;

public interface FrameSource {

    boolean isReady(String path, int width, int height);

    Bitmap getFrameAt(long timeoutSeconds, boolean repeat);

    Bitmap decodeFrame(ImageLoadOptions options);

    void release();
}
