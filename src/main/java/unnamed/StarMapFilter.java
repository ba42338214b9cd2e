/*
 * GL filter that draws stars drifting outward from the centre. applyProgress turns the progress
 * value into a speed factor, kept in brightness, and a star count. updateStarPositions then
 * derives each star's position, radius and fade value from fixed pseudo-random seeds and the
 * current time, and uploads them as the posX, posY, radA and rA uniform arrays. This recomputation
 * runs whenever the aspect ratio or output size changes.
 */
package unnamed;

import android.graphics.PointF;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class StarMapFilter extends BaseGlFilter {
    private float brightness;
    private float maxRadius;
    private float minRadius;
    private int starCount;

    public StarMapFilter() {
        super(
                "uniform mat4 uMVPMatrix;attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = uMVPMatrix * position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GPUImageNativeLibrary.a(ShaderKey.KEY_GPUStarMapFilterFragmentShader));
    }

    // Fractional part of sin(f * f2), used as a deterministic pseudo-random value.
    private float pseudoRandom(float f, float f2) {
        // Result lies in [0, 1); for example, index 0 always yields 0 because sin(0) is 0.
        double d = f * f2;

        Double dSin = Math.sin(d);

        return (float) (dSin - Math.floor(dSin));
    }

    private void updateStarPositions() {
        // Ratio of the long side to the short side, at least 1; for example, 1920x1080 gives about
        // 1.78. It stretches the longer axis so the stars spread over the whole frame.
        float width = getOutputSize().x / getOutputSize().y;
        if (width < 1.0f) {
            width = 1.0f / width;
        }

        // Before the first applyProgress call this count is 0, so the uploaded arrays are empty.
        int i = starCount;

        float[] fArr = new float[i];
        float[] fArr2 = new float[i];
        float[] fArr3 = new float[i];
        float[] fArr4 = new float[i];

        for (int i2 = 0; i2 < starCount; i2++) {
            float pseudoRandom = pseudoRandom(i2, 7.1234f);

            float radius = minRadius + ((maxRadius - this.minRadius) * pseudoRandom);
            float pseudoRandom2 = pseudoRandom(i2, 8.2345f) * 2.0f;
            float appearanceTime = (pseudoRandom + .1f) * brightness;
            // Distance from the centre cycles through [0, 2) for non-negative time: a per-star
            // offset plus time multiplied by a per-star speed, wrapped modulo 2.
            float flying = ((pseudoRandom2 + (getTime() * appearanceTime)) % Math.max(1.0f, 2.0f));
            double random = (float) (pseudoRandom(i2, 5.3456f) * 2.0d * 3.141592653589793d);

            PointF pointF = new PointF((float) (flying * Math.cos(random)), (float) (flying * Math.sin(random)));

            if (getOutputSize().x > getOutputSize().y) {
                pointF.x *= width;
            } else {
                pointF.y *= width;
            }

            fArr[i2] = pointF.x;
            fArr2[i2] = pointF.y;
            fArr3[i2] = radius;
            fArr4[i2] = (flying / 2.0f);
        }

        setFloatArray(GLES20.glGetUniformLocation(getProgram(), "posX"), fArr);
        setFloatArray(GLES20.glGetUniformLocation(getProgram(), "posY"), fArr2);

        setFloatArray(GLES20.glGetUniformLocation(getProgram(), "radA"), fArr3);
        setFloatArray(GLES20.glGetUniformLocation(getProgram(), "rA"), fArr4);
    }

    @Override
    public boolean shouldAnimate() {
        return true;
    }

    @Override
    public void applyProgress(float f) {
        super.applyProgress(f);
        this.brightness = 0.66f;
        this.minRadius = 0.1f;
        this.maxRadius = 0.8f;
        this.starCount = 50;
        // Only the radius bounds keep the values set above; brightness and starCount are replaced
        // here.
        this.brightness = DisplayUtils2.lerp(0.2f, 1.2f, f);

        float lerp = this.brightness;

        // Above 0.7, brightness is boosted further; for example, 1.2 is multiplied by about 1 +
        // 0.5 * 3 / 0.5 = 4, giving about 4.8.
        if (lerp > 0.7f) {
            this.brightness = lerp * (((lerp - 0.7f) * 3.0f) / 0.50000006f + 1.0f);
        }

        this.starCount = (int) DisplayUtils2.lerp(30.0f, 50.0f, f);
    }

    @Override
    public void onAspectChanged(float f) {
        super.onAspectChanged(f);
        updateStarPositions();
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onOutputSizeChanged(int i, int i2) {
        super.onOutputSizeChanged(i, i2);
        updateStarPositions();
    }
}
