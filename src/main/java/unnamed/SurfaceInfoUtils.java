package unnamed;

import com.milelia.screenrecorder.player.LibUtils2;
import com.milelia.screenrecorder.player.VideoData;

/**
 * Reads what a player surface was made for: the VideoData it carries names either the main clip or a
 * picture-in-picture item (VideoOverlayView), whose clip it plays.
 */
public final class SurfaceInfoUtils {
    private static final float[] IDENTITY = new float[16];

    static {
        android.opengl.Matrix.setIdentityM(IDENTITY, 0);
    }

    private SurfaceInfoUtils() {
    }

    private static Object owner(LibUtils2 surface) {
        Object data = surface.getData();
        return data instanceof VideoData ? ((VideoData) data).mData : data;
    }

    public static VideoOverlayView getOverlay(LibUtils2 surface) {
        Object owner = owner(surface);
        return owner instanceof VideoOverlayView ? (VideoOverlayView) owner : null;
    }

    public static VideoClip getVideoClip(LibUtils2 surface) {
        Object owner = owner(surface);
        if (owner instanceof VideoOverlayView) {
            return ((VideoOverlayView) owner).getClip();
        }
        return owner instanceof VideoClip ? (VideoClip) owner : null;
    }

    /** The decoded frame's size, or the clip's when no frame is decoded yet. */
    public static Dimensions getDimensions(LibUtils2 surface) {
        int width = surface.getLoadedWidth();
        int height = surface.getLoadedHeight();
        if (width == 0 || height == 0) {
            VideoClip clip = getVideoClip(surface);
            if (clip != null) {
                width = clip.getSourceWidth();
                height = clip.getSourceHeight();
            }
        }
        return new Dimensions(width, height);
    }

    /** The texture transform of the surface's frames (identity when it has no texture). */
    public static float[] getProjectionMatrix(LibUtils2 surface) {
        float[] matrix = IDENTITY.clone();
        android.graphics.SurfaceTexture texture = surface.getSurfaceTexture();
        if (texture != null) {
            texture.getTransformMatrix(matrix);
        }
        return matrix;
    }

    public static VideoClip getClip(LibUtils2 surface) {
        return getVideoClip(surface);
    }

    public static Dimensions getSize(LibUtils2 surface) {
        return getDimensions(surface);
    }

    public static float[] getMatrix(LibUtils2 surface) {
        return getProjectionMatrix(surface);
    }
}
