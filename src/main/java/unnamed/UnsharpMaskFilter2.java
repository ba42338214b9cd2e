/*
 * Runs two passes for each draw. First it renders the input through sharpenFilter (a
 * MipBlurFilter) into a temporary texture. Then it hands that texture to blurFilter (an
 * UnsharpMaskFilter) as an extra texture and renders the original input through it into
 * outputTexture. Intensity goes to blurFilter as its amount, and blurSize goes to sharpenFilter's
 * progress during initialization. Both child filters are initialized, resized and destroyed
 * together with this one.
 */
package unnamed;

import java.nio.FloatBuffer;

/**
 * 锐化的滤镜效果
 */
public class UnsharpMaskFilter2 extends GlFilter {


    private final String filterName = "ISUnSharpMaskMTIFilter";

    public UnsharpMaskFilter2() {
    }

    private float intensity = 100.0f;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        // Pushed straight to the child, and also kept so that onInitialized can reapply it.
        blurFilter.setAmount(intensity);
    }

    private float blurSize = 0.15f;

    private final FrameBufferRenderer frameBuffer = new FrameBufferRenderer();
    private final UnsharpMaskFilter blurFilter = new UnsharpMaskFilter();
    private final MipBlurFilter sharpenFilter = new MipBlurFilter();

    public void setBlurParams(int passCount, float blurScale) {
        sharpenFilter.setPassCount(passCount);
        sharpenFilter.setBlurScale(blurScale);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        blurFilter.destroy();
        sharpenFilter.destroy();
        frameBuffer.release();
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        ensureInitialized();

        // When disabled, it returns before either pass, so outputTexture is not written on this
        // call.
        if (!isEnabled()) {
            return;
        }

        TextureFrame sharpened = frameBuffer.renderToTexture(
                sharpenFilter, textureId, cubeBuffer, textureBuffer);
        // The temporary texture must stay alive until the second pass has sampled it, so it is
        // released only after renderToFramebuffer.
        blurFilter.setTexture(sharpened.getTextureId(), false);
        frameBuffer.renderToFramebuffer(blurFilter, textureId, outputTexture, cubeBuffer, textureBuffer);
        sharpened.release();
    }

    @Override
    public void onInit() {
        blurFilter.init();
        sharpenFilter.init();
    }

    @Override
    public void onInitialized() {
        blurFilter.setAmount(intensity);
        sharpenFilter.setProgress(blurSize);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        // An unchanged size returns early, leaving the base class and both children as they are.
        if (width == this.width && height == this.height) {
            return;
        }

        super.onOutputSizeChanged(width, height);
        blurFilter.onOutputSizeChanged(width, height);
        sharpenFilter.onOutputSizeChanged(width, height);
    }

}
