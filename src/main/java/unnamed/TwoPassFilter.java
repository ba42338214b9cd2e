/*
 * Renders a texture through an optional blur source and then, depending on mode, through a
 * reduced-size pass. The mode picks a base size, which setSize widens along the view's long side
 * to match the view's aspect ratio. In draw, the input is first blurred by the frame source if one
 * is set. Unless mode is 0, the result is drawn into a small cached texture and run through
 * PassRenderer into a second one. The final texture is then drawn to the default framebuffer at
 * view size. With mode -1 nothing is drawn. onSizeChanged recomputes the reduced size.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class TwoPassFilter extends GlFilter {
    /**
     * Integer.MAX_VALUE until setSize first runs.
     */
    private int width = Integer.MAX_VALUE;
    private int height = Integer.MAX_VALUE;

    private PassRenderer passRenderer = new PassRenderer();
    private GlFilter filter = new GlFilter();

    private BlurPass frameSource;

    /**
     * At -1, draw returns after prepare without drawing anything.
     */
    private int mode = -1;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Maps each mode to a base size: -1, 0 and 1 give 256, 2 gives 64, 3 gives 12, 4 gives 6 and 5
     * gives 512. Any other value leaves the size as it was. It runs only from onSizeChanged, so a
     * setMode call takes effect on the next size change.
     */
    private void applyModeSize() {
        switch (mode) {
            case -1: {
                setSize(256, 256);
                break;
            }
            case 0: {
                setSize(256, 256);
                break;
            }
            case 1: {
                setSize(256, 256);
                break;
            }
            case 2: {
                setSize(64, 64);
                break;
            }
            case 3: {
                setSize(12, 12);
                break;
            }
            case 4: {
                setSize(6, 6);
                break;
            }
            case 5: {
                setSize(512, 512);
                break;
            }
        }
    }

    public void setIntensity(float intensity) {
        passRenderer.setIntensity(intensity);
    }

    /**
     * The short side keeps the requested value and the long side grows by the view's aspect ratio.
     * For example, with a 1920×1080 view, setSize(64, 64) gives round(64 × 1.778) = 114 wide by 64
     * high; a 1080×1920 view gives 64 × 114. A square view falls into the else branch and keeps
     * width equal to height.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        final float videoAspectRatio = (float) viewWidth / viewHeight;
        if (videoAspectRatio > 1)
            this.width = Math.round(height * videoAspectRatio);
        else
            this.height = Math.round(width / videoAspectRatio);
        passRenderer.onSizeChanged(this.width, this.height);
    }

    public void setFrameSource(BlurPass frameSource) {
        this.frameSource = frameSource;
    }

    @Override
    public void destroy() {
        // Releases the owned filter, the renderer and any frame source before the base teardown;
        // frameSource is nulled so that a later draw skips it.
        filter.release();
        passRenderer.release();

        if (frameSource != null) {
            frameSource.release();
            frameSource = null;
        }
        super.destroy();
    }

    @Override
    public void draw(final int texId, final FloatBuffer cubeBuffer,
                     final FloatBuffer textureBuffer) {
        // prepare runs on every draw, and drawing stops while the filter reports it is not ready.
        prepare();
        if (!isReady())
            return;

        if (mode != -1) {
            final TextureCache textureCache = DecoderPool.getInstance();
            int blurredTexId;
            TextureFrame passSrc = null;
            // The blurred frame is kept in passSrc so that it can be released once its texture has
            // been consumed.
            if (frameSource != null) {
                passSrc = frameSource.blur(texId);
                blurredTexId = passSrc.getTexture();
            } else {
                blurredTexId = texId;
            }
            if (mode != 0) {
                // Draw the input at the reduced size, then run the pass renderer on that frame
                GLES20.glViewport(0, 0, width, height);
                // The input is drawn with the caller's matrix into a cached texture of the reduced
                // size.
                final TextureFrame finalPass = textureCache.obtainTexture(width, height);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, finalPass.getFramebuffer());
                GLES20.glClearColor(0, 0, 0, 0);

                filter.setMatrix(matrix);
                filter.draw(blurredTexId, cubeBuffer, Buffers.textureBuffer);

                // The blurred frame's content now lives in finalPass, so it is returned before a
                // fresh reduced-size target is taken for the pass renderer's output.
                if (passSrc != null) passSrc.release();
                passSrc = textureCache.obtainTexture(width, height);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, passSrc.getFramebuffer());
                GLES20.glClearColor(0, 0, 0, 0);
                passRenderer.setOutputTexture(passSrc.getFramebuffer());
                passRenderer.draw(finalPass.getTexture(), Buffers.vertexBuffer, Buffers.textureBuffer);
                // The intermediate texture is released once PassRenderer has read it.
                finalPass.release();
            }

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, defaultFramebuffer);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            // When a processed frame exists, it is drawn full-view with the identity matrix and
            // the shared buffers. Otherwise, in mode 0 with no frame source, the original texture
            // is drawn with the caller's matrix and buffers.
            if (passSrc != null) {
                filter.setMatrix(MatrixUtils.identityMatrix);
                filter.draw(passSrc.getTexture(), Buffers.vertexBuffer, Buffers.textureBuffer);
                passSrc.release();
            } else {
                filter.setMatrix(matrix);
                filter.draw(blurredTexId, cubeBuffer, textureBuffer);
            }
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        // Clears both owned renderers after the base recycle.
        passRenderer.clear();
        filter.clear();
    }

    @Override
    public void onSizeChanged(int viewWidth, int viewHeight) {
        // The inner filter gets the new view size, and the reduced size is recomputed from the
        // current mode after the inherited handler runs.
        super.onSizeChanged(viewWidth, viewHeight);
        filter.onSizeChanged(viewWidth, viewHeight);
        applyModeSize();
    }
}
