/*
 * Runs a fragment-shader effect over a texture input. It feeds the shader an iTime uniform, which
 * carries the stored intensity, and an inputSize uniform, which carries the last non-zero output
 * size. An optional bitmap is uploaded as a texture on unit 3. onInit looks up every attribute and
 * uniform location once the program exists. bindInputs then pushes the time, size and mode values
 * on each draw. onDestroy deletes the uploaded texture and releases the bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class ShaderEffectFilter extends TextureInputFilter implements IntensityAware, EffectFilterGroup {

    /**
     * Set by onOutputSizeChanged and sent to the inputSize uniform in bindInputs; both stay 0
     * until a non-zero size arrives.
     */
    protected int width;

    protected int height;

    private final String name;

    /**
     * Locations are -1 when the linked program has no such uniform, and each setter checks for
     * this before writing.
     */
    private int inputSizeLocation;

    private int timeLocation;

    private int iosModeLocation;

    private int textureUnit;

    private float intensity;

    private boolean rotated;

    /**
     * With hasTextureCoords, the vertex shader also passes a second coordinate attribute,
     * aTextureCoord2, through as vTextureCoord2; otherwise it passes only one coordinate set.
     */
    public ShaderEffectFilter(int textureUnit, String fragmentShader, String name, boolean hasTextureCoords) {
        super(hasTextureCoords ? "attribute vec4 aPosition;\nuniform mat4 uMVPMatrix;attribute vec4 aTextureCoord;\nattribute vec4 aTextureCoord2;\n \nvarying vec2 vTextureCoord;\nvarying vec2 vTextureCoord2;\n \nvoid main()\n{\n    gl_Position = uMVPMatrix * aPosition;\n    vTextureCoord = aTextureCoord.xy;\n    vTextureCoord2 = aTextureCoord2.xy;\n}" : "uniform mat4 uMVPMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying highp vec2 vTextureCoord;\nvoid main() {\ngl_Position = uMVPMatrix * aPosition;\nvTextureCoord = aTextureCoord.xy;\n}\n", fragmentShader, hasTextureCoords);
        this.textureUnit = textureUnit;
        this.name = name;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
        if (!DebugLog.isValid(bitmap)) {
            return;
        }
        if (!DebugLog.isValid(bitmap)) {
            return;
        }
        // Unit 3 is made active before the upload. The returned id replaces textureId, which
        // onDestroy deletes while it is not -1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        this.textureId = DebugLog.loadTexture(bitmap, this.textureId, false);
    }

    public String getName() {
        return this.name;
    }

    /**
     * Sends a vec3 of (width, height, 1). The call is skipped when either dimension is zero or
     * negative, or when the shader lacks inputSize, so the uniform keeps its last value.
     */
    public void setInputSize(int width, int height) {
        if (width > 0 && height > 0 && this.inputSizeLocation >= 0) {
            GLES20.glUniform3fv(this.inputSizeLocation, 1, FloatBuffer.wrap(new float[]{(float) width, (float) height, 1.0f}));
        }
    }

    /**
     * Negative times are ignored, leaving the previous iTime in place.
     */
    public void setTime(float time) {
        if (this.timeLocation >= 0 && time >= 0.0f) {
            GLES20.glUniform1f(this.timeLocation, time);
        }
    }

    @Override
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A textureId of -1 marks that no texture is held, which keeps a second destroy from
        // deleting again.
        if (this.textureId != -1) {
            DebugLog.deleteTexture(this.textureId);
            this.textureId = -1;
        }
        releaseBitmap();
    }

    @Override
    protected void bindInputs() {
        super.bindInputs();
        // The intensity, not a clock, is what drives the iTime uniform.
        setTime(this.intensity);
        setInputSize(this.width, this.height);
        if (this.rotated && this.height > this.width && this.iosModeLocation >= 0) {
            GLES20.glUniform1i(this.iosModeLocation, 1);
        }
    }

    @Override
    public void onInit() {
        // The base initialisation runs first so that the program exists before its locations are
        // queried.
        super.onInit();
        this.positionLocation = GLES20.glGetAttribLocation(getProgram(), "aPosition");
        this.mvpMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "uMVPMatrix");
        this.textureCoordAttribLocation = GLES20.glGetAttribLocation(getProgram(), "aTextureCoord");
        this.timeLocation = GLES20.glGetUniformLocation(this.program, "iTime");
        this.inputSizeLocation = GLES20.glGetUniformLocation(this.program, "inputSize");
        this.iosModeLocation = GLES20.glGetUniformLocation(this.program, "iOSMode");
        this.inputTextureLocation = GLES20.glGetUniformLocation(getProgram(), "sTexture2");
        this.textureLocation = GLES20.glGetUniformLocation(getProgram(), "sTexture");
        // The second coordinate attribute exists only in the two-coordinate vertex shader, so it
        // is looked up and enabled only in that case.
        if (this.hasTextureCoords) {
            this.textureCoordLocation = GLES20.glGetAttribLocation(getProgram(), "aTextureCoord2");
            GLES20.glEnableVertexAttribArray(this.textureCoordLocation);
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // A zero width or height leaves the previous size, and so the previous inputSize,
        // unchanged.
        if (!(width == 0 || height == 0)) {
            if (this.rotated) {
                this.width = height;
                this.height = width;
            } else {
                this.width = width;
                this.height = height;
            }
        }
    }
}
