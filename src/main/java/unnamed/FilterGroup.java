/*
 * Runs a chain of GlFilters as one filter. Each pass draws into a pooled texture that becomes the
 * next pass's input, and the last pass draws into the group's own output framebuffer.
 * flattenFilters expands nested groups into flatFilters, and onDraw proceeds only once that list
 * is non-empty, though the passes themselves walk the filters list. Init and size changes are
 * forwarded to every child, while the transform matrix goes to the first filter and identity goes
 * to the rest.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class FilterGroup extends GlFilter {
    protected List<GlFilter> filters;
    /**
     * Leaf filters of the whole tree, rebuilt by flattenFilters. With the no-argument constructor
     * this stays null until addFilter is called, so onDraw draws nothing before then.
     */
    protected List<GlFilter> flatFilters;
    /**
     * -1 means no input texture is set, which makes setRenderMode do nothing.
     */
    private int inputTexture = -1;

    public FilterGroup() {
        this(null);
    }

    public FilterGroup(List<GlFilter> filters) {
        this.filters = filters;
        if (this.filters == null) {
            this.filters = new ArrayList<>();
        } else {
            flattenFilters();
        }
    }

    public List<GlFilter> getFlatFilters() {
        return flatFilters;
    }

    /**
     * Reuses the existing list rather than replacing it, and flattens each child group before
     * copying its leaves. A child group with no leaves adds nothing.
     */
    public void flattenFilters() {
        if (this.filters == null) {
            return;
        }
        if (this.flatFilters == null) {
            this.flatFilters = new ArrayList<>();
        } else {
            this.flatFilters.clear();
        }

        for (GlFilter filter : this.filters) {
            if (filter instanceof FilterGroup) {
                FilterGroup group = (FilterGroup) filter;
                group.flattenFilters();
                List<GlFilter> gfs = group.getFlatFilters();
                if (gfs != null && !gfs.isEmpty()) {
                    this.flatFilters.addAll(gfs);
                }
            } else {
                this.flatFilters.add(filter);
            }
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        for (GlFilter filter : filters) {
            filter.init();
        }

    }

    /**
     * Draws the filters in order; every filter but the last renders into
     * an intermediate framebuffer, the last one into this group's output.
     */
    @Override
    public void onDraw(int textureId,
                     FloatBuffer vertexBuffer,
                     FloatBuffer textureBuffer) {
        if (!isInitialized()) {
            return;
        }
        if(flatFilters ==null||flatFilters.size()==0)
            return;
        runPendingOnDrawTasks();
        drawMultiPass(textureId, vertexBuffer, textureBuffer);
    }
    private void drawMultiPass(int textureId,
                               FloatBuffer vertexBuffer,
                               FloatBuffer textureBuffer) {
        GlFilter f;
        TextureCache textureCache = DecoderPool.getTextureCache();
        TextureFrame curTexture = null;
        int prevTextureId = textureId;
        // Every filter but the last renders into a texture from the shared cache. With filters A,
        // B and C: A draws the input into T1, then B draws T1 into T2 and T1 is released, then C
        // below draws T2 into the output and T2 is released.
        for(int i=0;i<filters.size()-1;i++){
            f = filters.get(i);
            //创建一个新的纹理
            TextureFrame nextTexture = textureCache.obtainTexture(outputWidth, outputHeight);
            f.setOutputFramebuffer(nextTexture.getFramebufferId());
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,nextTexture.getFramebufferId());
            GLES20.glViewport(0, 0, nextTexture.getWidth(), nextTexture.getHeight());
            DebugLog.log("onDraw1");
            // Intermediate passes use the shared Buffers geometry, and only the final pass gets
            // the caller's buffers.
            f.onDraw(prevTextureId,Buffers.vertexBuffer,Buffers.textureBuffer);
            prevTextureId = nextTexture.getTextureId();
            // The previous texture is released only after this pass has sampled it.
            if(curTexture != null) {
                curTexture.release();
            }
            curTexture = nextTexture;
        }
        // With a single filter the loop is skipped, and that filter draws the input texture
        // straight into the output framebuffer.
        f = filters.get(filters.size() - 1);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,outputFramebuffer);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        f.setMatrix(f.matrix);
        f.setOutputFramebuffer(outputFramebuffer);
        f.onDraw(prevTextureId,vertexBuffer,textureBuffer);
        if (curTexture != null) {
            curTexture.release();
        }
    }


    @Override
    public void onInitialized() {
        // The group marks itself initialized directly after asking each child to ensure its own
        // initialization.
        for (GlFilter filter : filters) {
            filter.ensureInitialized();
        }
        initialized = true;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        int size = filters.size();
        for (int i = 0; i < size; i++) {
            filters.get(i).onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void setMatrix(float[] matrix) {
        if(filters==null||filters.isEmpty())
            return;
        float[] fm = new float[16];
        Matrix.setIdentityM(fm,0);
        for(GlFilter f : filters){
            if(f==null)
                continue;
            // The comparison is by identity, so if the first filter instance appears again later,
            // that slot also gets the caller's matrix. Null entries are skipped.
            if(f == filters.get(0)){
                f.setMatrix(matrix);
            }else {
                f.setMatrix(fm);
            }
        }

    }


    public void addFilter(GlFilter glFilter) {
        if (glFilter == null) {
            return;
        }
        // Appending re-flattens the whole tree, so flatFilters also picks up changes made inside
        // nested groups since the last flatten.
        filters.add(glFilter);
        flattenFilters();

    }


    /** The texture the group draws from when it is drawn with setRenderMode. */
    public void setInputTexture(int textureId) {
        this.inputTexture = textureId;
    }

    /** Sets the transform of the first filter (the others draw straight). */
    public void setTransform(float[] matrix) {
        setMatrix(matrix);
    }

    /** Draws the group from its input texture into its output framebuffer. */
    public void setRenderMode(int renderMode, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        if (inputTexture == -1) {
            return;
        }
        onDraw(inputTexture, vertexBuffer, textureBuffer);
    }
}
