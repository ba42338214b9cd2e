/*
 * Builds an encoder input surface from a stored SizeRequest by passing the MIME type, the request
 * and the request's shortSide to the SurfaceEncoder.
 */
package unnamed;

import android.view.Surface;

/**
 * Makes the encoder's input surface at a high resolution (1440 and up).
 */
public class SurfaceFactory {
    private final SurfaceEncoder encoder;
    private final SizeRequest request;
    private final FrameCallback callback;

    public SurfaceFactory(SurfaceEncoder encoder, SizeRequest request, FrameCallback callback) {
        this.encoder = encoder;
        this.request = request;
        this.callback = callback;
    }

    public Surface createSurface(String mimeType) {
        return encoder.createSurfaceForConfig(mimeType, request, request.shortSide);
    }
}
