package unnamed;

import android.view.Surface;

/**
 * Exception that records the identity and validity of the output {@link Surface}.
 */
public class SurfaceRenderException extends MediaDecoderException {

  public final int surfaceId;

  /** The validity of the surface when the error was thrown. */
  public final boolean surfaceValid;

  public SurfaceRenderException(
      Throwable cause, DrmInitInfo drmInitData, Surface surface) {
    super(cause, drmInitData);
    this.surfaceId = System.identityHashCode(surface);
    this.surfaceValid = surface == null || surface.isValid();
  }

}
