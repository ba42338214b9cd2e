package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the host, not app code: on a device a TextureView gets its SurfaceTexture from the
 * hardware renderer when it is first drawn after layout, and tells its listener; the host has no such
 * renderer, so the texture never came. Here a view in a window gets its SurfaceTexture once it is laid
 * out with a size, and its listener hears onSurfaceTextureAvailable, as on a device. Its removal from
 * the window releases it through the platform's own code; all else is Robolectric's shadow.
 */
@Implements(TextureView.class)
public class ShadowLaidOutTextureView extends ShadowTextureView {

    @RealObject
    private TextureView realView;

    @Implementation
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        TextureViewReflector view = reflector(TextureViewReflector.class, realView);
        view.onSizeChanged(width, height, oldWidth, oldHeight);
        if (view.getSurface() != null || width <= 0 || height <= 0 || !realView.isAttachedToWindow()) {
            return;
        }
        SurfaceTexture texture = new SurfaceTexture(false);
        texture.setDefaultBufferSize(width, height);
        view.setSurface(texture);
        TextureView.SurfaceTextureListener listener = realView.getSurfaceTextureListener();
        if (listener != null) {
            listener.onSurfaceTextureAvailable(texture, width, height);
        }
    }

    @ForType(TextureView.class)
    interface TextureViewReflector {

        @Direct
        void onSizeChanged(int width, int height, int oldWidth, int oldHeight);

        @Accessor("mSurface")
        SurfaceTexture getSurface();

        @Accessor("mSurface")
        void setSurface(SurfaceTexture texture);
    }
}
