package unnamed;

import android.opengl.GLES20;

/**
 * The last pass of a clip's render chain: the clip's filter (its {@link ColorParams}) and the effect at
 * the current time (its {@link FrameData2}). Their shaders are kept in the native library; without them
 * the pass draws the frame unchanged.
 */
public class EffectRenderer extends GlFilter {
    private ColorParams settings;
    private FrameData2 state = FrameData2.EMPTY;
    private int textureId = -1;
    private int maskTextureId = -1;
    private long timestampUs;
    private boolean flipped;
    private int timeLocation;

    public void setSettings(ColorParams settings) {
        this.settings = settings;
        if (settings != null) {
            setIntensity(settings.getIntensity());
        }
    }

    public ColorParams getSettings() {
        return settings;
    }

    public void setState(FrameData2 state) {
        this.state = state == null ? FrameData2.EMPTY : state;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void setMaskTextureId(int maskTextureId) {
        this.maskTextureId = maskTextureId;
    }

    public void setTimestamp(long timestampUs) {
        this.timestampUs = timestampUs;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
        setRotation(Rotation.NORMAL, false, flipped);
    }

    /** The filter's strength as the chain hands it out, 0..100. */
    public int getFilterValue() {
        return Math.round(intensity * 100f);
    }

    @Override
    public void initLocations() {
        super.initLocations();
        timeLocation = GLES20.glGetUniformLocation(programId, "time");
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        if (timeLocation >= 0) {
            GLES20.glUniform1f(timeLocation, timestampUs / 1_000_000f);
        }
        if (progressLocation >= 0 && state != null) {
            GLES20.glUniform1f(progressLocation, state.getProgress());
        }
    }
}
