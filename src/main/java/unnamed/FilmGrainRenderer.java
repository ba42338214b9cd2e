package unnamed;

import android.opengl.Matrix;

import java.nio.FloatBuffer;

/** OpenGL renderer for applying film grain effects to images. */
public class FilmGrainRenderer extends BaseGlFilter {

    private int rotationDegrees;
    private final FrameBufferRenderer compositor;
    private EffectPipeline pipeline;
    private final TextureRotationFilter frameBuffer;
    private final GlFilter transformEffect;
    private final CropCalculator texturePool;
    private final ScreenBlendFilter outputBuffer;
    private final BitmapEffectFilter lutEffect;
    private final float[] transformMatrix;

    public FilmGrainRenderer() {
        super(null, null);
        compositor = new FrameBufferRenderer();
        texturePool = new CropCalculator();
        transformMatrix = new float[16];
        lutEffect = new BitmapEffectFilter();
        frameBuffer = new TextureRotationFilter();
        outputBuffer = new ScreenBlendFilter();
        transformEffect = new GlFilter();
    }

    private void applyFilterChain(TextureFrame texture) {
        // Current effect intensity.
        float progress = getIntensity();
        // Calculate the number of layers for the noise effect.
        int layerCount = (int) DisplayUtils2.smoothBlend(1f, 3f, 5f, progress);
        // When grain intensity changes, we get different effects.
        int intensity = (int) ((progress * 100f) + 10f);
        // Start layered compositing process.
        for (int i = 0; i < layerCount; i++) {
            int lutIndex = (int) (DisplayUtils2.randomLong(intensity + i) % 10L);
            PhotoFrame photo = pipeline.getFrame(lutIndex);
            // Apply the new transformations every time we render a new texture.
            applyRandomTransform(layerCount + i);
            // Bind a new texture transformed to render onto it.
            TextureFrame newframe = renderWithEffect(photo);
            // If something goes wrong, we skip this.
            if (!newframe.isValid()) {
                texture.release();
                return;
            }
            // Source texture for blending in the 'screen' mode.
            outputBuffer.setTexture(newframe.getTextureId(), false);
            // Every layer but the last is composited into a new texture, which becomes the base
            // the next layer blends onto.
            if (i != layerCount - 1) {
                // Compose the current frame in between subframes.
                texture = compositor.renderAndRecycle(
                        outputBuffer,
                        texture,
                        Buffers.CUBE,
                        Buffers.TEXTURE
                );
                newframe.release();
                if (!texture.isValid()) {
                    return;
                }
            } else {
                // Last frame doesn't bind new texture, just to render into framebuffer output.
                compositor.renderToFramebuffer(
                        outputBuffer,
                        texture.getTextureId(),
                        outputFrameBuffer,
                        Buffers.CUBE,
                        Buffers.TEXTURE
                );
                newframe.release();
                texture.release();
            }
        }
    }

    private TextureFrame generateFrame() {
        // Current animation time and effect intensity.
        float progress = getFrameTime();
        float intensity = getIntensity();
        // Duration of one noise frame (15 frames per time unit).
        float frameRate = 1.0f / 15f;
        // Find out the frame count as integer.
        int frameCount = (int) Math.floor(progress / frameRate);
        // Only every picksFromCount-th frame gets noise.
        int picksFromCount = (int) DisplayUtils2.smoothBlend(15, 2, 1, intensity);
        // Only frames whose frameCount is a multiple of picksFromCount get noise. Example: with 2,
        // frames 30 and 32 get noise and 31 does not; onDraw then draws only the lookup result.
        int distance = frameCount % picksFromCount;
        if (distance != 0) {
            return TextureFrame.EMPTY;
        }
        // Pick one of the noise frames from the frame count.
        int lutIndex = (int) (DisplayUtils2.randomLong(frameCount) % 10L);
        PhotoFrame photo = pipeline.getFrame(lutIndex);
        // Apply the group scale and rotation to transform all layers in match.
        applyRandomTransform(frameCount);
        // Bind the input texture to draw over it with the given effect.
        TextureFrame newframe = renderInput(photo.getTextureId());
        // Set the texture coordinates for the noise frame.
        GlTexture filmframe = createTexture(photo);
        frameBuffer.setTextureCoords(filmframe);
        // Render the given quad to the output texture.
        return compositor.renderAndRecycle(
                frameBuffer,
                newframe,
                Buffers.CUBE,
                Buffers.TEXTURE
        );
    }

    private GlTexture createTexture(PhotoFrame photo) {
        int width = photo.getWidth();
        int height = photo.getHeight();
        // When the layer is rotated by 90 or 270 degrees, width and height are swapped.
        if (rotationDegrees % 180 != 0) {
            width = photo.getHeight();
            height = photo.getWidth();
        }
        return texturePool.calculate(
                width,
                height,
                outputWidth,
                outputHeight
        );
    }

    private void configureEffects() {
        // Initializes the filters and loads the film lookup image.
        lutEffect.init();
        frameBuffer.init();
        outputBuffer.init();
        transformEffect.init();
        outputBuffer.setRotation(Rotation.NORMAL, false, true);
        lutEffect.setLookupImage(DisplayUtils2.drawableUri(context, "noisy_film_lookup"));
        lutEffect.setMix(0.8f);
    }

    private void applyRandomTransform(int offset) {
        // Random horizontal flip.
        float flipX = (float) ((DisplayUtils2.randomLong(offset + 7259) % 2) - 0.5f) * 2f;
        // A remainder of 0 to 3 times pi/2 gives 0, 90, 180 or 270 degrees.
        float radians = DisplayUtils2.randomLong(offset + 9523) % 4L * 1.5707964F;
        // Get the rotation degrees.
        rotationDegrees = (int) DisplayUtils2.radiansToDegrees(radians);
        // Apply layer transform values.
        Matrix.setIdentityM(transformMatrix, 0);
        // Each call post-multiplies, so vertices are flipped in y and x first and rotated last.
        Matrix.rotateM(transformMatrix, 0, rotationDegrees, 0, 0, -1);
        Matrix.scaleM(transformMatrix, 0, flipX, 1, 1);
        Matrix.scaleM(transformMatrix, 0, 1, -1, 1);
    }

    private TextureFrame renderWithEffect(PhotoFrame photo) {
        // Bind the input texture first to draw over it.
        TextureFrame newframe = renderInput(photo.getTextureId());
        // Couldn't bind this texture as gl input.
        if (!newframe.isValid()) {
            return TextureFrame.EMPTY;
        }
        // Set the texture coordinates for the noise frame.
        GlTexture filmframe = createTexture(photo);
        frameBuffer.setTextureCoords(filmframe);
        // Render the given quad to the output texture.
        newframe = compositor.renderAndRecycle(
                frameBuffer,
                newframe,
                Buffers.CUBE,
                Buffers.TEXTURE
        );
        // Couldn't render target to write other textures.
        if (!newframe.isValid()) {
            return TextureFrame.EMPTY;
        }
        return newframe;
    }

    private TextureFrame renderInput(int input) {
        // Render the current input texture to draw with the given effect.
        transformEffect.setTransformMatrix(transformMatrix);
        return compositor.renderToTexture(
                transformEffect,
                input,
                Buffers.CUBE, Buffers.TEXTURE
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lutEffect.destroy();
        frameBuffer.destroy();
        outputBuffer.destroy();
        transformEffect.destroy();
        compositor.release();
        // Release all cached noise frames.
        if (this.pipeline != null) {
            this.pipeline.release();
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Pending tasks run even before initialization.
        runPendingOnDrawTasks();
        // Nothing to draw before initialization.
        if (!isInitialized())
            return;
        // Noise has not been loaded yet.
        if (this.pipeline == null)
            return;
        // Still images stack several noise layers; otherwise one noise frame chosen by frame time
        // is blended.
        if (isStillImage()) {
            // Render the input with the lookup effect, then layer the noise frames over it.
            TextureFrame newframe = compositor.renderToTexture(
                    lutEffect,
                    textureId,
                    cubeBuffer,
                    textureBuffer
            );
            applyFilterChain(newframe);
        } else {
            // Compose the current frame with the chosen effect frame.
            TextureFrame newframe;
            // Noise frame for the current time.
            newframe = generateFrame();
            // No noise for this frame: the lookup result is drawn directly to the output.
            if (!newframe.isValid()) {
                compositor.renderToFramebuffer(
                        lutEffect,
                        textureId,
                        outputFrameBuffer,
                        cubeBuffer,
                        textureBuffer
                );
                return;
            }
            // Render the input with the lookup effect into a texture.
            TextureFrame newframe2 = compositor.renderToTexture(
                    lutEffect,
                    textureId,
                    cubeBuffer,
                    textureBuffer
            );
            if (!newframe2.isValid()) {
                compositor.renderToFramebuffer(
                        lutEffect,
                        textureId,
                        outputFrameBuffer,
                        cubeBuffer,
                        textureBuffer
                );
                // The noise frame is released here since the blend below is skipped.
                newframe.release();
                return;
            }
            // Blend the noise frame over the input.
            outputBuffer.setTexture(newframe.getTextureId(), false);
            compositor.renderToFramebuffer(
                    outputBuffer,
                    newframe2.getTextureId(),
                    outputFrameBuffer,
                    Buffers.CUBE,
                    Buffers.TEXTURE
            );
            // We can already get rid of this after use.
            newframe.release();
            newframe2.release();
        }
    }

    @Override
    public void onInit() {
        configureEffects();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // Don't do anything if dimensions are the same.
        if (width == outputWidth && height == outputHeight)
            return;
        super.onOutputSizeChanged(width, height);
        lutEffect.onOutputSizeChanged(width, height);
        frameBuffer.onOutputSizeChanged(width, height);
        outputBuffer.onOutputSizeChanged(width, height);
        transformEffect.onOutputSizeChanged(width, height);
        // Release the cached noise frames.
        if (this.pipeline != null)
            this.pipeline.release();
        // Creates a new film noise pipeline.
        this.pipeline = new EffectPipeline(context, this);
    }
}
