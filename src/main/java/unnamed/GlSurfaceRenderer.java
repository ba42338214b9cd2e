/*
 * Does no drawing of its own. On each GL frame it hands the last known surface size to the
 * PlayerCallbacks it was built with. On a surface change it records that size and resets the
 * viewport to cover the whole surface.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlSurfaceRenderer implements GLSurfaceView.Renderer, GlView.FrameListener {
    private final String logTag;
    private PlayerCallbacks frameDrawer;
    private int viewWidth;
    private int viewHeight;

    GlSurfaceRenderer(final PlayerCallbacks textureProvider) {
        this.logTag = StringDecoder2.decode("", "");
        this.frameDrawer = textureProvider;
    }

    @Override
    public void onDrawFrame(final GL10 gl10) {
        // The lock is on the class, so draws from every instance run one at a time. An exception
        // from the callback is logged and swallowed, so the render thread keeps running. Both
        // sizes stay 0 until onSurfaceChanged has run.
        synchronized (GlSurfaceRenderer.class) {
            if (this.frameDrawer != null) {
                try {
                    this.frameDrawer.onSizeChanged(this.viewWidth, this.viewHeight);
                }
                catch (Exception ex) {
                    Logger3.error(this.logTag, MediaFileUtils.exceptionToString(ex));
                }
            }
        }
    }

    @Override
    public void onSurfaceChanged(final GL10 gl10, final int viewWidth, final int viewHeight) {
        Logger3.info(this.logTag, StringDecoder2.decode("", "") + viewWidth + StringDecoder2.decode("", "") + viewHeight);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
    }

    @Override
    public void onSurfaceCreated(final GL10 gl10, final EGLConfig eglConfig) {
        Logger3.info(this.logTag, StringDecoder2.decode("", ""));
    }
}
