package unnamed;

import android.view.Surface;

/** A render target backed by a {@link Surface}. */
public interface RenderTarget {

  int getWidth();

  int getHeight();

  /**
   * Returns the {@link Surface} to render to.
   */
  Surface getSurface();

  /** Requests that a new frame be rendered. */
  void scheduleFrame();

  /**
   * Should be called if the render target is no longer needed and any underlying resources can be
   * cleaned up.
   */
  void release();
}
