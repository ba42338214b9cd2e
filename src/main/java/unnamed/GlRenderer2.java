/*
 * Renders one clip frame in two GL passes. First an EffectChain draws the frame with its rotation,
 * colour, effect and keyframe settings; then a FrameRenderer redraws the result into a
 * viewport-sized texture, scaled to keep the aspect ratio. setViewport must be called before
 * render, since both passes use the viewport size. The EffectChain is built on the first render
 * and only reconfigured afterwards until release drops it, and the last output texture id is kept
 * for getTexture.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

public class GlRenderer2 {
    private static final String TAG = StringDecoder2.decode("", "");
    private TextureCache frameBuffer;
    private EffectChain renderPass;
    private volatile VideoClip currentFrame;
    private int viewportWidth;
    private int viewportHeight;
    private FrameRenderer outputBuffer;
    private int cachedFrameIndex;
    private float[] transformMatrix = new float[16];
    private Context context;
    private ScaleProvider frameSource;
    private int lastTexture = -1;

    public GlRenderer2(Context context, ScaleProvider frameSource) {
        this.context = context;
        this.frameSource = frameSource;
        DebugLog3.log(StringDecoder2.decode("", ""));
    }

    /**
     * Builds the FrameRenderer once as non-opaque. On every call it sets the renderer's sizes,
     * aspect matrix and the clip's transforms, draws the source into a fresh texture from the pool
     * and releases the source. Any exception here yields null.
     */
    private TextureFrame applyOutput(TextureFrame source) {
        if (outputBuffer == null) {
            this.outputBuffer = new FrameRenderer();
            this.outputBuffer.setOpaque(false);
            this.outputBuffer.init();
        }
        this.outputBuffer.setSize(this.viewportWidth, this.viewportHeight);
        this.outputBuffer.setOutputSize(this.renderPass.getOutWidth(), this.renderPass.getOutHeight());
        ScaleHolder scale = this.frameSource.createScaleHolder(this.currentFrame, this.viewportWidth, this.viewportHeight);
        float aspectScale = computeAspectScale(scale);
        setAspectMatrix((float) this.viewportWidth, (float) this.viewportHeight, aspectScale);
        this.outputBuffer.applyTransform(this.currentFrame, this.transformMatrix, scale);
        this.outputBuffer.setTransformMatrix(this.currentFrame.getTransformMatrix());
        try {
            TextureFrame result = this.frameBuffer.obtainTexture(this.viewportWidth, this.viewportHeight);
            this.outputBuffer.setFrameBuffer(result.getTextureId());
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, result.getTextureId());
            // A frame index of -1 means there is nothing to draw, so the new texture is left
            // undrawn.
            if (source.getFrameIndex() != -1) {
                this.outputBuffer.drawTexture(source.getFrameIndex());
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            source.release();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null data argument is replaced by FrameData2.DEFAULT. The rotation matrix is a copy of the
     * clip's, so the clip's own matrix is left unchanged; when the file has its own rotation, the
     * copy is rotated further about the negative z axis. Any exception during the pass returns
     * null.
     */
    private TextureFrame renderFrame(RenderConfig config, FrameData2 data, int frameIndex, int lastFilterValue, long timestamp, boolean mainFlag) {
        TextureSizer.apply(config.getRenderer(), this.viewportWidth, this.viewportHeight);
        if (data == null) {
            data = FrameData2.DEFAULT;
        }
        this.currentFrame = config.getRenderer();
        prepareRenderPass(config, frameIndex);
        float[] rotationTransform = new float[16];
        MatrixUtils.copy(this.currentFrame.getRotationMatrix(), rotationTransform);
        if (this.currentFrame.getFileRotation() != 0) {
            Matrix.rotateM(rotationTransform, 0, this.currentFrame.getFileInfo().getRotation(), 0.0f, 0.0f, -1.0f);
        }
        try {
            this.renderPass.setMainTimestamp(timestamp);
            this.renderPass.setSinkParam(this.currentFrame.getColorParams());
            this.renderPass.setSourceParam(data);
            this.renderPass.setMainFlag(mainFlag);
            this.renderPass.setMainFilterInt(frameIndex);
            this.renderPass.setLastFilterInt(lastFilterValue);
            this.renderPass.setSecondaryParam(this.currentFrame.getKeyframes());
            return this.renderPass.renderFrame(config.getDuration(), rotationTransform, config.getTransformMatrix2());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Without a scale frame, or with texture id -1, the ratio comes from the render pass output
     * size: 1920 by 1080 gives about 1.78. Otherwise the frame source supplies it.
     */
    private float computeAspectScale(PhotoFrame frame) {
        if (frame == null || frame.getTextureId() == -1) {
            return ((float) this.renderPass.getOutWidth()) / ((float) this.renderPass.getOutHeight());
        }
        return this.frameSource.getAspectRatio();
    }

    /**
     * The rotation passed on is the clip's orientation plus its file rotation; cachedFrameIndex is
     * recorded only when the chain is first created.
     */
    private void prepareRenderPass(RenderConfig config, int frameIndex) {
        int rotation = this.currentFrame.getOrientation() + this.currentFrame.getFileRotation();
        if (this.renderPass != null) {
            this.renderPass.reconfigure(config.getViewWidth(), config.getViewHeight(), rotation, this.currentFrame.getEffectParams());
            return;
        }
        DebugLog3.log(StringDecoder2.decode("", ""));
        this.cachedFrameIndex = frameIndex;
        this.renderPass = new EffectChain();
        this.renderPass.configure(config.getViewWidth(), config.getViewHeight(), rotation, this.currentFrame.getEffectParams(), this.currentFrame.getColorParams(), true);
    }

    /**
     * Stretches the axis that would otherwise be squeezed. A 1080 by 1920 viewport has ratio
     * 0.5625; with aspect 1.78 that gives about 0.32, so x is scaled by about 3.16. Ratios above 1
     * scale y instead.
     */
    private void setAspectMatrix(float viewWidth, float viewHeight, float aspectScale) {
        MatrixUtils.setIdentity(this.transformMatrix);
        float ndcRatio = (viewWidth / viewHeight) / aspectScale;
        if (ndcRatio <= 1.0f) {
            MatrixUtils.scale(this.transformMatrix, 1.0f / ndcRatio, 1.0f, 1.0f);
        } else {
            MatrixUtils.scale(this.transformMatrix, 1.0f, ndcRatio, 1.0f);
        }
    }

    /**
     * Sets frameBuffer from DecoderPool before applyOutput needs it; lastTexture changes only when
     * an output is produced.
     */
    public TextureFrame render(RenderConfig config, FrameData2 data, int frameIndex, int lastFilterValue, long timestamp, boolean mainFlag) {
        TextureFrame rawFrame = renderFrame(config, data, frameIndex, lastFilterValue, timestamp, mainFlag);
        if (rawFrame == null) {
            return null;
        }
        this.frameBuffer = DecoderPool.getInstance();
        TextureFrame output = applyOutput(rawFrame);
        if (output != null) {
            lastTexture = output.getTextureId();
        }
        return output;
    }

    /** The texture of the last frame drawn. */
    public int getTexture() {
        return lastTexture;
    }

    /** Draws the next frames over the given texture (the last frame of the clip before). */
    public void setTexture(int texture) {
        this.lastTexture = texture;
    }

    public int getRenderedCount() {
        if (this.renderPass != null) {
            return this.renderPass.getMainFilterValue();
        }
        return 0;
    }

    public void setViewport(int width, int height) {
        this.viewportWidth = width;
        this.viewportHeight = height;
    }

    public void release() {
        if (this.renderPass != null) {
            DebugLog3.log(StringDecoder2.decode("", ""));
            this.renderPass.releaseAll();
            this.renderPass = null;
        }
    }

    public void setRenderedCount(int i) {
        if (this.renderPass != null) {
            this.renderPass.setMainFilterValue(i);
        }
    }
}
