/*
 * Blurs its input with a mip chain: up to six down passes, each drawing into a target half the
 * size of the one before, then up passes back through the same targets, and a last pass that fills
 * the full-size output. setProgress maps a progress value to how many levels are used and to a
 * blur radius shared by every pass. If this is called before the size is known, the update is
 * stored and replayed by onSizeChanged, which also reallocates the targets.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class MipBlurFilter extends GlFilter {
    private float blurScale;
    private float progress;
    /**
     * Number of levels used by render; setPassCount lowers any value above 6 to 6.
     */
    private int passCount = 4;
    /**
     * Holds only the latest deferred update, so earlier calls made before sizing are dropped.
     */
    private Runnable pendingSizeAction;
    private List<BlurPassFilter> downPasses = createPasses(6);
    private List<BlurPassFilter> upPasses = createPasses(6);
    /**
     * Parallel arrays: index i is a target of width >> (i + 1) by height >> (i + 1).
     */
    private int[] framebuffers;
    private int[] textures;

    private List<BlurPassFilter> createPasses(int i) {
        List<BlurPassFilter> list = new ArrayList<>();
        for (int i2 = 0; i2 < i; i2++) {
            list.add(new BlurPassFilter());
        }
        return list;
    }

    private void releaseBuffers() {
        int[] textureIds = this.textures;
        if (textureIds != null) {
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            this.textures = null;
        }
        int[] framebufferIds = this.framebuffers;
        if (framebufferIds != null) {
            GLES20.glDeleteFramebuffers(framebufferIds.length, framebufferIds, 0);
            this.framebuffers = null;
        }
    }

    private void resetPasses() {
        for (BlurPassFilter pass : this.downPasses) {
            // Down passes are flagged for downsampling and up passes are not, on every reset.
            pass.init();
            pass.setDownsample(true);
        }
        for (BlurPassFilter pass2 : this.upPasses) {
            pass2.init();
            pass2.setDownsample(false);
        }
    }

    private void retryBlurUpdate(float f) {
        updateBlur(f);
    }

    private void allocateBuffers() {
        releaseBuffers();
        this.framebuffers = new int[6];
        this.textures = new int[6];
        for (int i = 0; i < 6; i++) {
            // The element at 0 of the returned array is used as the framebuffer id and the element
            // at 1 as the texture id.
            int[] ids = DebugLog.createFramebuffer(this.width >> (i + 1), this.height >> (i + 1), false);
            this.framebuffers[i] = ids[0];
            this.textures[i] = ids[1];
        }
    }

    private void updateBlur(float f) {
        float lerp;
        float f2 = 1.0f;
        int i;
        int i2 = this.width;
        // Without a size the scale cannot be derived, so this call is replayed once a size
        // arrives.
        if (i2 <= 0 || this.height <= 0) {
            // Size not known yet; applied once onSizeChanged runs.
            this.pendingSizeAction = () -> retryBlurUpdate(f);
            return;
        }
        float max = Math.max(i2, this.height);
        // Small outputs use one level and factor 1.0, with lerp running from 0.2 to 2.0 as f goes
        // from 0 to 1.
        if (max < 400.0f) {
            lerp = DisplayUtils2.lerp(0.2f, 2.0f, f);
            i = 1;
        } else {
            // Factor grows with the square of the long side over 1450 and is capped at 0.25; for
            // example 1450 x 800 gives 0.25.
            f2 = Math.min(0.25f, (Math.max(this.width, this.height) / 1450.0f) * (Math.max(this.width, this.height) / 1450.0f));
            int i3 = 2;
            if (f < 0.1f) {
                lerp = DisplayUtils2.lerp(0.1f, 1.0f, f * 10.0f);
            } else {
                if (f < 0.45f) {
                    lerp = DisplayUtils2.lerp(0.4f, 2.1f, (f - 0.1f) / 0.35f);
                    i3 = 3;
                } else {
                    lerp = DisplayUtils2.lerp(1.0f, 2.5f, (f - 0.45f) / 0.55f);
                    i3 = 4;
                }
            }
            // Example for 1450 x 800 and f = 0.3: the middle band gives i3 = 3, so 2 levels are
            // used and the factor becomes 0.25 x 2.4 = 0.6, multiplied by lerp(0.4, 2.1, 0.571).
            if (f2 < 0.8f) {
                i = i3 - 1;
                f2 = (float) (f2 * 2.4d);
            } else {
                i = i3;
            }
        }
        setPassCount(i);
        setBlurScale(lerp * f2);
    }

    public int getPassCount() {
        return this.passCount;
    }

    public float getBlurScale() {
        return this.blurScale;
    }

    public void setProgress(float f) {
        this.progress = f;
        updateBlur(f);
    }

    public void setPassCount(int i) {
        if (i > 6) {
            i = 6;
        }
        this.passCount = i;
    }

    /**
     * The radius is shared by all twelve passes, whether or not render uses them.
     */
    public void setBlurScale(float f) {
        this.blurScale = f;
        for (BlurPassFilter pass : this.downPasses) {
            pass.setBlurRadius(f);
        }
        for (BlurPassFilter pass2 : this.upPasses) {
            pass2.setBlurRadius(f);
        }
    }

    /**
     * GL targets go first, then each pass, then the base filter's own resources.
     */
    @Override
    public void release() {
        releaseBuffers();
        for (BlurPassFilter pass : this.downPasses) {
            pass.destroy();
        }
        for (BlurPassFilter pass2 : this.upPasses) {
            pass2.destroy();
        }
        super.release();
    }

    @Override
    public void render(int i, FloatBuffer floatBuffer, FloatBuffer floatBuffer2) {
        int i2;
        prepare();
        if (!isReady()) {
            return;
        }
        // Downsample into successively smaller targets, then upsample back.
        int i4 = i;
        // 36160 is the GL framebuffer binding target; each pass reads the texture written by the
        // previous one, beginning with the input texture.
        for (int i5 = 0; i5 < this.passCount; i5++) {
            BlurPassFilter pass = this.downPasses.get(i5);
            GLES20.glBindFramebuffer(36160, this.framebuffers[i5]);
            pass.render(i4, Buffers.vertexBuffer, Buffers.textureBuffer);
            i4 = this.textures[i5];
        }
        // Example with passCount 4 at 1024 wide: the down passes write 512, 256, 128 and 64; up
        // passes 2, 3 and 4 write 128, 256 and 512; pass 5 then fills the 1024 output.
        for (int i6 = 0; i6 < (i2 = this.passCount) - 1; i6++) {
            // Up pass j was sized to width >> (5 - j), which matches the target at index passCount
            // - i6 - 2 that it draws into.
            BlurPassFilter pass2 = this.upPasses.get((6 - i2) + i6);
            GLES20.glBindFramebuffer(36160, this.framebuffers[(this.passCount - i6) - 2]);
            pass2.render(i4, Buffers.vertexBuffer, Buffers.textureBuffer);
            i4 = this.textures[(this.passCount - i6) - 2];
        }
        // Output goes to this filter's own framebuffer at full size; with one level the up loop is
        // skipped and pass 5 reads the first half-size texture.
        GLES20.glBindFramebuffer(36160, this.framebuffer);
        GLES20.glViewport(0, 0, this.width, this.height);
        this.upPasses.get(5).render(i4, Buffers.vertexBuffer, Buffers.textureBuffer);
    }

    @Override
    public void invalidate() {
        resetPasses();
    }

    @Override
    public void onSizeChanged(int i, int i2) {
        // An unchanged size keeps the current targets and leaves any deferred update waiting.
        if (i == this.width && i2 == this.height) {
            return;
        }
        super.onSizeChanged(i, i2);
        allocateBuffers();
        int i3 = 0;
        for (int i4 = 0; i4 < 6; i4++) {
            this.downPasses.get(i4).onSizeChanged(i >> (i4 + 1), i2 >> (i4 + 1));
        }
        while (i3 < 6) {
            this.upPasses.get(i3).onSizeChanged(i >> (5 - i3), i2 >> (5 - i3));
            i3++;
        }
        Runnable runnable = this.pendingSizeAction;
        if (runnable != null) {
            runnable.run();
            // Runs after the pass sizes are set, because the deferred update reads width and
            // height.
            this.pendingSizeAction = null;
        }
    }
}
