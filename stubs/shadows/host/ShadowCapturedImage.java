package host;

import android.media.Image;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;

/**
 * Stand-in for the host, not app code: an image acquired from an ImageReader under Robolectric has
 * no planes (the native call gives none). Here an RGBA image has one plane of width x height pixels,
 * 4 bytes each, holding the mirrored screen's plain colour (ScreenMirror). The reader is
 * ShadowMirroredImageReader in either graphics mode.
 */
@Implements(className = "android.media.ImageReader$SurfaceImage")
public class ShadowCapturedImage extends ShadowImageReader.ShadowSurfaceImage {

    @RealObject
    private Image realImage;
    private Image.Plane[] planes;

    @Implementation
    protected Image.Plane[] getPlanes() {
        if (planes == null) {
            int width = realImage.getWidth();
            int height = realImage.getHeight();
            ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
            int color = ScreenMirror.SCREEN_COLOR;
            byte r = (byte) (color >> 16);
            byte g = (byte) (color >> 8);
            byte b = (byte) color;
            for (int i = 0; i < width * height; i++) {
                pixels.put(r).put(g).put(b).put((byte) 0xFF);
            }
            pixels.rewind();
            planes = new Image.Plane[] {new Plane(width * 4, 4, pixels)};
        }
        return planes.clone();
    }

    private static final class Plane extends Image.Plane {
        private final int rowStride;
        private final int pixelStride;
        private final ByteBuffer buffer;

        Plane(int rowStride, int pixelStride, ByteBuffer buffer) {
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
            this.buffer = buffer;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return pixelStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }
}
