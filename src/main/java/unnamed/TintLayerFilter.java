/*
 * Draws the input texture unchanged, then alpha-blends a list of sprite layers over it, each with
 * its own transform, tint colour, tint switch and alpha. A plain GlFilter draws the base pass with
 * an identity MVP. This filter's own program, built from the inline vertex shader and a fragment
 * shader fetched from GPUImageNativeLibrary, draws each layer through super.onDraw. Init, size
 * changes and destroy are passed on to the inner filter so the two stay in step.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class TintLayerFilter extends GlFilter {
    private final GlFilter baseFilter;
    private int tintColorLocation;
    private int alphaLocation;
    private int tintEnabledLocation;

    private final float[] aspectMatrix = new float[16];
    private final float[] layerScaleMatrix = new float[16];
    private final float[] finalMatrix = new float[16];

    private List<TransformedSprite> layers;

    public TintLayerFilter() {
        super("uniform mat4 uMVPMatrix;attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = uMVPMatrix * position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GPUImageNativeLibrary.a(ShaderKey.KEY_ISSpiritFilterFragmentShader));
        this.baseFilter = new GlFilter();
    }

    /**
     * Computes aspect × sprite.matrix × layerScale, where aspect scales y by
     * outputWidth/outputHeight and layerScale scales y by texture height/width. Example: a
     * 1080×1920 output gives 0.5625 and a 200×100 texture gives 0.5, so with an identity sprite
     * matrix the quad shows 1080×540 pixels and keeps the sprite's 2:1 shape. The returned array
     * is finalMatrix itself, which the next call overwrites.
     */
    private float[] computeLayerMatrix(TransformedSprite sprite) {
        Matrix.setIdentityM(aspectMatrix, 0);
        Matrix.scaleM(aspectMatrix, 0, 1, (float) outputWidth / outputHeight, 1);
        Matrix.setIdentityM(layerScaleMatrix, 0);
        Matrix.scaleM(layerScaleMatrix, 0, 1, (float) sprite.texture.getHeight() / sprite.texture.getWidth(), 1);

        Matrix.setIdentityM(finalMatrix, 0);

        MatrixUtils.multiplyInto(finalMatrix, finalMatrix, aspectMatrix);
        MatrixUtils.multiplyInto(finalMatrix, finalMatrix, sprite.matrix);
        MatrixUtils.multiplyInto(finalMatrix, finalMatrix, layerScaleMatrix);

        return finalMatrix;
    }

    /**
     * Colour is blended by source alpha over one minus source alpha, while destination alpha is
     * kept (factors zero and one). The method is protected so a subclass can change the blend.
     */
    protected void setBlendMode() {
        GLES20.glBlendFuncSeparate(770, 771, 0, 1);
    }

    public void setLayers(List<TransformedSprite> layers) {
        this.layers = layers;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        baseFilter.destroy();
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Draws nothing until onInit has run.
        if (!isInitialized) return;

        baseFilter.setMvpMatrix(MatrixUtils.identityMatrix);
        baseFilter.onDraw(textureId, cubeBuffer, textureBuffer);

        // With no layers, only the base pass runs and blending is never enabled.
        if (layers == null || layers.isEmpty()) return;

        GLES20.glEnable(GLES20.GL_BLEND);
        setBlendMode();
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);

        // Layers are drawn in list order, so later entries end up on top.
        for (TransformedSprite sprite : layers) {
            setMvpMatrix(computeLayerMatrix(sprite));
            setFloatVec4(tintColorLocation, sprite.tintColor);
            setFloat(tintEnabledLocation, sprite.tintEnabled ? 1.0f : 0.0f);
            setFloat(alphaLocation, sprite.alpha);
            super.onDraw(sprite.texture.getTextureId(), cubeBuffer, textureBuffer);
        }

        // Blending is switched off so that later draws are not blended.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void onInit() {
        // super.onInit creates programId, which the uniform lookups below need.
        super.onInit();
        baseFilter.init();
        tintColorLocation = GLES20.glGetUniformLocation(programId, "tintColor");
        alphaLocation = GLES20.glGetUniformLocation(programId, "alpha");
        tintEnabledLocation = GLES20.glGetUniformLocation(programId, "tintEnabledInt");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // outputWidth and outputHeight set here also feed computeLayerMatrix.
        super.onOutputSizeChanged(width, height);
        baseFilter.onOutputSizeChanged(width, height);
    }
}
