/*
 * Distorts the input image by a displacement map. On the first frame after each size change, the
 * input is drawn through an offscreen pass into blurTexture. The main shader then samples the
 * input at coordinates shifted by that texture's red and green values, scaled by the blur level
 * and the output's height-to-width ratio. initFilter creates the offscreen pass and looks up the
 * uniforms, so it must run before onOutputSizeChanged, which sizes the pass and obtains the
 * texture.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class BlurFilter2 extends ShaderFilter {
    protected OffscreenFilter blurPass;
    protected TextureFrame blurTexture;
    protected int blurLevelLocation;
    private boolean framebufferReady;
    protected int textureLocation = -1;

    public BlurFilter2() {
        super(
                "uniform mat4 uMVPMatrix;attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = uMVPMatrix * position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "precision highp float;\nuniform sampler2D inputImageTexture;\nuniform sampler2D inputImageTexture2;\nvarying vec2 textureCoordinate;\nuniform float filterStrength;\nuniform  float mBlurLevel;\nuniform  vec2 inputSize;\n\nvoid main(){\n    float radius = inputSize.y / inputSize.x;\n    vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate);\n    float level = mBlurLevel * 0.0005;\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate.xy + radius * level * textureColor2.xy);\n}\n"
        );
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        blurPass.release();
        blurTexture.recycle();
    }

    @Override
    public void drawFrame(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // The second input is rendered into its own framebuffer once per output size.
        if (!framebufferReady) {
            // 36160 is GL_FRAMEBUFFER: the offscreen pass renders into blurTexture's framebuffer,
            // then framebuffer 0 is bound again.
            GLES20.glBindFramebuffer(36160, blurTexture.getFrameBufferId());
            blurPass.draw(textureId, vertexBuffer, textureBuffer);
            GLES20.glBindFramebuffer(36160, 0);
            framebufferReady = true;
        }

        // Binds the filter's own framebuffer on every frame, because on a refresh frame the
        // offscreen pass leaves framebuffer 0 bound.
        GLES20.glBindFramebuffer(36160, frameBuffer);
        super.drawFrame(textureId, vertexBuffer, textureBuffer);
    }

    @Override
    protected void applyUniforms() {
        super.applyUniforms();
        if (blurLevelLocation > 0) {
            // The level runs from 0 at full strength to 65 at zero strength. The shader multiplies
            // it by 0.0005, so strength 0.5 gives 32.5 and a shift factor of 0.01625, times the
            // ratio and the map value.
            GLES20.glUniform1f(blurLevelLocation, (1.0F - getStrength()) * 65.0F);
        }

        if (blurTexture.getTextureId() != -1 && textureLocation != -1) {
            // The displacement map goes on texture unit 4 (33988 is GL_TEXTURE4, 3553 is
            // GL_TEXTURE_2D), and the sampler uniform is pointed at that unit.
            GLES20.glActiveTexture(33988);
            GLES20.glBindTexture(3553, blurTexture.getTextureId());
            GLES20.glUniform1i(textureLocation, 4);
        }
    }

    @Override
    public void initFilter() {
        super.initFilter();
        blurPass = new OffscreenFilter();
        blurPass.init();
        textureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture2");
        blurLevelLocation = GLES20.glGetUniformLocation(program, "mBlurLevel");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        if (outputWidth != width || outputHeight != height) {
            framebufferReady = false;
            if (blurTexture != null) {
                blurTexture.recycle();
            }

            blurPass.setOutputSize(width, height);
            blurTexture = DecoderPool.getInstance().obtain(width, height);
        }

        super.onOutputSizeChanged(width, height);
    }
}
