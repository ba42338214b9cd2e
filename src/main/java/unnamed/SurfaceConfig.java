/*
 * Immutable description of an output surface: its size, its rotation limited to quarter turns, and
 * a secure flag. It has value equality over all five fields.
 */
package unnamed;

import android.view.Surface;

public final class SurfaceConfig {

  public final Surface surface;
  public final int width;
  public final int height;
  public final int rotationDegrees;
  public final boolean secure;

  /**
   * The shorter constructors default to rotation 0 and not secure.
   */
  public SurfaceConfig(Surface surface, int width, int height) {
    this(surface, width, height, /* rotationDegrees= */ 0);
  }

  public SurfaceConfig(Surface surface, int width, int height, int rotationDegrees) {
    this(surface, width, height, rotationDegrees, /* secure= */ false);
  }

  public SurfaceConfig(
      Surface surface, int width, int height, int rotationDegrees, boolean secure) {
    // Any rotation other than 0, 90, 180 or 270 throws IllegalArgumentException before a field is
    // set.
    Assertions.checkArgument(
        rotationDegrees == 0
            || rotationDegrees == 90
            || rotationDegrees == 180
            || rotationDegrees == 270,
        "orientationDegrees must be 0, 90, 180, or 270");
    this.surface = surface;
    this.width = width;
    this.height = height;
    this.rotationDegrees = rotationDegrees;
    this.secure = secure;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof SurfaceConfig)) {
      return false;
    }
    SurfaceConfig that = (SurfaceConfig) o;
    // equals and hashCode both dereference surface, so a config must hold a non-null surface to be
    // compared or hashed.
    return width == that.width
        && height == that.height
        && rotationDegrees == that.rotationDegrees
        && secure == that.secure
        && surface.equals(that.surface);
  }

  @Override
  public int hashCode() {
    // Combines the same fields as equals, so equal configs always produce equal hashes.
    int result = surface.hashCode();
    result = 31 * result + width;
    result = 31 * result + height;
    result = 31 * result + rotationDegrees;
    result = 31 * result + (secure ? 1 : 0);
    return result;
  }
}
