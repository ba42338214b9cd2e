/*
 * A texture filter that keeps colour adjustments as floats and writes them as float uniforms after
 * each base draw. Setters convert integer slider values into shader ranges and return this so
 * calls can be chained. Uniform locations are cached by name until destroy.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.HashMap;

public class ColorAdjustFilter extends TextureFilter implements EffectFilterGroup {

    /**
     * Defaults: saturation, contrast, shadows and highlights start at 1; exposure, fade and warmth
     * start at 0.
     */
    private float saturation = 1.0f;
    private float exposure = 0.0f;
    private float fadeAmount = 0.0f;
    private float warmth = 0.0f;
    private float contrast = 1.0f;
    private float shadows = 1.0f;
    private float highlights = 1.0f;
    /**
     * A result of -1 is cached too, so a name found in neither lookup is queried only once.
     */
    private final HashMap<String, Integer> uniformLocations;
    private final int layerId;

    public ColorAdjustFilter(int layerId, String shader) {
        super(shader);
        this.layerId = layerId;
        this.uniformLocations = new HashMap();
    }

    public ColorAdjustFilter setExposure(int value) {
        // For example, 25 gives 0.5 and -50 gives -1.
        this.exposure = (float)value / 50.0F;
        return this;
    }

    public ColorAdjustFilter setFadeAmount(int value) {
        // For example, 40 gives 0.4.
        this.fadeAmount = (float)value / 100.0F;
        return this;
    }

    // Tries the attribute location first and falls back to the uniform location; results are cached by name.
    public final int getUniformLocation(String name) {
        Integer cached;
        if ((cached = this.uniformLocations.get(name)) != null) {
            return cached;
        } else {
            int location = GLES20.glGetAttribLocation(this.glProgram, name);
            if (location == -1) {
                location = GLES20.glGetUniformLocation(this.glProgram, name);
            }

            this.uniformLocations.put(name, location);
            return location;
        }
    }

    public ColorAdjustFilter setSaturation(int value) {
        float scaled;
        // 50 gives 1 × 1.05 + 1 = 2.05, 0 gives 1, and -50 gives -1 + 1 = 0. Only positive values
        // get the 1.05 boost.
        this.saturation = (float)value / 50.0F;
        if ((scaled = this.saturation) > 0.0F) {
            this.saturation = scaled * 1.05F;
        }

        this.saturation += 1.0F;
        return this;
    }

    public void applyAdjustments() {
        // A NaN value is skipped, so that uniform is not written on this draw.
        if (!Float.isNaN(this.saturation)) {
            this.setFloatUniform("saturation", this.saturation);
        }

        if (!Float.isNaN(this.exposure)) {
            this.setFloatUniform("exposure", this.exposure);
        }

        if (!Float.isNaN(this.fadeAmount)) {
            this.setFloatUniform("fadeAmount", this.fadeAmount);
        }

        if (!Float.isNaN(this.warmth)) {
            this.setFloatUniform("warmth", this.warmth);
        }

        if (!Float.isNaN(this.contrast)) {
            this.setFloatUniform("contrast", this.contrast);
        }

        if (!Float.isNaN(this.shadows)) {
            this.setFloatUniform("shadows", this.shadows);
        }

        if (!Float.isNaN(this.highlights)) {
            this.setFloatUniform("highlights", this.highlights);
        }
    }

    public void setFloatUniform(String name, float value) {
        this.setFloat(this.getUniformLocation(name), value);
    }

    public ColorAdjustFilter setWarmth(int value) {
        // For example, -25 gives -0.5.
        this.warmth = (float)value / 50.0F;
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cached locations belong to the program being destroyed, so they are dropped.
        if (this.uniformLocations != null) {
            this.uniformLocations.clear();
        }

    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The uniforms are written after the base draw call returns.
        super.onDraw(textureId, cubeBuffer, textureBuffer);
        this.applyAdjustments();
    }
}
