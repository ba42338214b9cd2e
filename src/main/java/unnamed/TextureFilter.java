/*
 * Base GL filter that pairs a fixed vertex shader with a given fragment shader and has setters for
 * the size and intensity uniforms. Static factories map a numeric effect id to a filter.
 * createFilter builds a few ids as textured ShaderEffectFilter objects or two-filter
 * MultiEffectFilter chains and sends every other id to createFilterById. createFilterById fetches
 * the shader from FilterNativeUtils and picks the subclass with a switch. The setters skip their
 * GL calls while their uniform location is negative.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;
import android.text.TextUtils;

import java.nio.FloatBuffer;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.util.FilterNativeUtils;

public class TextureFilter extends GlFilter implements IntensityAware {

    /**
     * Uniform locations; a negative value makes the matching setter skip its upload.
     */
    protected int sizeLocation;
    protected int intensityLocation;
    /**
     * Level kept by setIntensityLevel, which does not itself upload it to GL.
     */
    protected float intensity;

    public TextureFilter(String fragmentShader) {
        super("uniform mat4 uMVPMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying highp vec2 vTextureCoord;\nvoid main() {\ngl_Position = uMVPMatrix * aPosition;\nvTextureCoord = aTextureCoord.xy;\n}\n",
                fragmentShader);
        NumberFormat.getInstance().setMaximumFractionDigits(2);
    }

    /**
     * Ids 1, 19 and 35 return null when their shader is empty; 32774 and 32770 become two-filter
     * chains; other ids go to createFilterById.
     */
    public static EffectFilterGroup createFilter(int type, Context context, boolean isPreview) {
        if (type == 1 || type == 19) {
            String fragmentShader = FilterNativeUtils.e(type, context);

            if (TextUtils.isEmpty(fragmentShader)) {
                return null;
            }

            return new ShaderEffectFilter(type, fragmentShader, "glitch_noise.png", false);
        } else if (type == 35) {
            String fragmentShader = FilterNativeUtils.e(type, context);

            if (TextUtils.isEmpty(fragmentShader)) {
                return null;
            }

            return new ShaderEffectFilter(type, fragmentShader, "glitch_leak.jpg", true);
        } else if (type == 32774) {
            // The color adjustment filter for 20002 is first in the list, followed by the 32774
            // frame effect.
            List<GlFilter> filters = createFilterPair(20002, 32774, context, isPreview);

            if (filters == null) {
                return null;
            }

            // With 20002 first, the list head is the ColorAdjustFilter, and it gets saturation
            // -35, exposure -16, fade 26 and warmth 20.
            for (GlFilter filter : filters) {
                if (filter instanceof ColorAdjustFilter) {
                    ((ColorAdjustFilter) (filters.get(0))).setSaturation(-35)
                            .setExposure(-16)
                            .setFadeAmount(26)
                            .setWarmth(20);
                    break;
                }
            }

            return new MultiEffectFilter(filters, type);
        } else if (type == 32770) {
            List<GlFilter> filters = createFilterPair(32770, 20001, context, isPreview);

            if (filters == null) {
                return null;
            }

            return new MultiEffectFilter(filters, type);
        }

        return createFilterById(type, context, isPreview);
    }

    /**
     * Returns a two-item list in argument order; an id with an empty shader or no mapping leaves a
     * null entry instead of shortening the list.
     */
    private static List<GlFilter> createFilterPair(int typeA, int typeB, Context context, boolean isPreview) {
        List<GlFilter> filters = new ArrayList<>(2);
        filters.add((GlFilter) createFilterById(typeA, context, isPreview));
        filters.add((GlFilter) createFilterById(typeB, context, isPreview));
        return filters;
    }

    /**
     * Every id triggers a shader lookup first; an empty shader or an id outside the switch returns
     * null.
     */
    public static EffectFilterGroup createFilterById(int type, Context context, boolean isPreview) {
        String shader = FilterNativeUtils.e(type, context);
        if (TextUtils.isEmpty(shader)) {
            return null;
        }

        switch (type) {
            case 4:
            case 7:
            case 10:
            case 11:
            case 14:
            case 16:
            case 18:
            case 21:
            case 22:
            case 24:
            case 30:
            case 31:
            case 37:
            case 39:
            case 32771:
            case 32776:
            case 32777:
            case 32780:
            case 32781:
            case 32788:
            case 32791:
            case 32794:
            case 32796:
            case 32797:
            case 32800:
            case 32801:
            case 32802:
            case 32806:
                return new BasicEffectFilter(type, shader);

            // Ids served by FrameEffectFilter, including 20001, 32770 and 32774, which
            // createFilter uses in its chains.
            case 27:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 20001:
            case 32770:
            case 32774:
            case 32793:
            case 32804:
                return new FrameEffectFilter(type, shader);

            case 10086:
                return new CustomEffectFilter(type, shader);
            case 20002:
                return new ColorAdjustFilter(type, shader);
            case 32783:
                return new ContextEffectFilter(type, shader, context, isPreview);
            case 32785:
                return new ResourceEffectFilter(type, shader, context, isPreview);
            default:
                return null;
        }
    }

    /**
     * glUniform writes to whichever program is current, so this program must be in use;
     * non-positive sizes are skipped and leave the old value.
     */
    public void setSize(int width, int height) {
        if ((width > 0 && height > 0) && sizeLocation >= 0) {
            GLES20.glUniform2f(sizeLocation, width, height);
        }

    }

    /**
     * Same checks as setSize, but sends a vec3 with z fixed at 1, so 1280 by 720 becomes (1280,
     * 720, 1).
     */
    public void setSizeVec3(int width, int height) {
        if ((width > 0 && height > 0) && sizeLocation >= 0) {
            FloatBuffer values = FloatBuffer.wrap(new float[]{width, height, 1.0f});
            GLES20.glUniform3fv(sizeLocation, 1, values);
        }
    }

    /**
     * Negative values are ignored; an exact 0 is raised to 0.01 before upload, so this method
     * never sends 0.
     */
    public void setIntensity(float intensity) {
        if (intensityLocation >= 0 && intensity >= 0.0f) {
            if (intensity == 0.0) {
                intensity = 0.01f;
            }
            GLES20.glUniform1f(intensityLocation, intensity);
        }
    }

    @Override
    public void setIntensityLevel(float intensity) {
        this.intensity = intensity;
    }

    /**
     * Handles are read from programId after super.onInit; GL returns -1 for a name that is not
     * active in the linked program, such as an unused sTexture.
     */
    @Override
    public void onInit() {
        super.onInit();
        positionHandle = GLES20.glGetAttribLocation(programId, "aPosition");
        mvpMatrixHandle = GLES20.glGetUniformLocation(programId, "uMVPMatrix");
        textureHandle = GLES20.glGetUniformLocation(programId, "sTexture");
        textureCoordHandle = GLES20.glGetAttribLocation(programId, "aTextureCoord");
    }
}
