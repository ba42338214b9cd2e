/*
 * Creates a new ImageReader.Builder for the given width and height on each call.
 */
package unnamed;

import android.media.ImageReader;

// Factory for ImageReader#Builder.
public final class ImageReaderBuilders {

  public static ImageReader.Builder createBuilder(int width, int height) {
    return new ImageReader.Builder(width, height);
  }
}
