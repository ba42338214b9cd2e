/*
 * Chains four child filters into one group and animates them from a progress value. onProgress
 * turns progress into a scale matrix, a second scale and a rotation angle, and onDraw hands those
 * to the children just before the group draws, so onProgress must run before a frame's draw for
 * that frame to use new values.
 */
package unnamed;

import java.nio.FloatBuffer;

public class ScaleFilter extends FilterGroup {
    // 缩放属性
    float bias = 0.0f;
    float scaleFactor = 1.3f;
    float secondaryScale = 1.0f;
    float rotationDegrees = 0.0f;

    float[] scaleMatrix = new float[16];

    TransformFilter transformFilter;
    ZoomFilter secondFilter;
    ScreenBlendFilter blendFilter;

    ShadowFilter shadowFilter;

    public ScaleFilter() {
        transformFilter = new TransformFilter();
        blendFilter = new ScreenBlendFilter();
        secondFilter = new ZoomFilter();
        shadowFilter = new ShadowFilter();

        // Fills the matrix before any onProgress call, so a draw at that point uses the 1.3
        // starting scale.
        applyScale(scaleFactor, scaleFactor);

        addFilter(transformFilter);
        addFilter(secondFilter);
        addFilter(blendFilter);
        addFilter(shadowFilter);

    }

    @Override
    public void onProgress(float progress) {
        super.onProgress(progress);

        //最基础的放大缩小效果 scaleFunction
        if (progress < 0.5f) { // 0 >> 0.5          1.3f >> 1f
            // Over the first half the main scale falls linearly from 1.3 to 1 and the second scale
            // rises from 0.3 to 1; at progress 0.25 that gives 1.3 - 0.15 = 1.15 and 0.3 + 0.35 =
            // 0.65. Both reach 1 at progress 0.5, so moving into the else branch causes no jump.
            scaleFactor = 1.3f - progress * 2 * 0.3f;
            secondaryScale = 0.3f + progress * 2 * 0.7f;
        } else {//0.5>>1          1f
            scaleFactor = 1f;
            secondaryScale = 1f;
        }

        applyScale(scaleFactor, scaleFactor);

        // 中间旋转效果
        rotationDegrees = MathUtils.lerp(0, 48, progress);

    }

    void applyScale(float w, float h) {
        // Each call starts from identity, so the matrix holds only this call's scale and never
        // builds on the previous one.
        MatrixUtils.setIdentity(scaleMatrix);
        MatrixUtils.scale(scaleMatrix, w, h, 1);
    }

    @Override
    public void onDraw(int inputTexId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {

        transformFilter.setRotation(rotationDegrees); //rotation

        transformFilter.setBias(bias);//bias是0没有意义  我们只用到了scaleMatrix

        transformFilter.setTransformMatrix(scaleMatrix);//transformMatrix 缩放

        secondFilter.setScale(secondaryScale);

        shadowFilter.setRatio(-0.18f); // 色彩深浅比例，黑色边框间接缩放的

        blendFilter.setTexture(inputTexId, false);

        // Runs last so the children drawn by the group pick up this frame's rotation, matrix,
        // scale and texture.
        super.onDraw(inputTexId, cubeBuffer, textureBuffer);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
