/*
 * Draws a set of layers over the incoming frame and writes the result to outputTexture. The layers
 * come from an AlphaControl, which receives this filter's progress (as intensity), opacity and
 * enabled state along with the base class. On each draw, the base filter draws first. Then the
 * control gets the current size, and the embedded TintLayerFilter is rendered into outputTexture
 * through a FrameBufferRenderer.
 */
package unnamed;

import android.opengl.GLES20;
import android.util.Size;

import java.nio.FloatBuffer;

public class AlphaBlendFilter extends BaseGlFilter {

    private final TintLayerFilter blendFilter = new TintLayerFilter() {
        @Override
        protected void setBlendMode() {
            // Premultiplied "over" blending: result = src + dst × (1 − srcAlpha). For example, a
            // layer pixel with alpha 0.25 keeps 75% of what is already drawn beneath it.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
    };

    private final AlphaControl group;
    private final FrameBufferRenderer frameBuffer = new FrameBufferRenderer();

    public AlphaBlendFilter() {
        super(null, null);
        // Created after the super call so that the control is built with the inherited context.
        group = new AlphaControl(context, this);
    }

    @Override
    public void setProgress(float progress) {
        super.setProgress(progress);
        group.setIntensity(progress);
    }

    @Override
    public void setOpacity(float opacity) {
        super.setOpacity(opacity);
        group.setOpacity(opacity);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        group.setEnabled(enabled);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        blendFilter.destroy();
        frameBuffer.release();
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId, cubeBuffer, textureBuffer);
        // The size is refreshed on every draw, so the control sees the current width and height
        // before its layer set is read.
        group.setSize(new Size(width, height));
        blendFilter.setLayers(group.getLayerSet().getLayers());
        frameBuffer.renderToFramebuffer(blendFilter, textureId, outputTexture, cubeBuffer, textureBuffer);
    }

    @Override
    public void onInit() {
        blendFilter.init();
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        blendFilter.onOutputSizeChanged(width, height);
    }
}
