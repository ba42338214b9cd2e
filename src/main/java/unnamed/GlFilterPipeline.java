/*
 * Runs a frame through a lazily built FilterGroup of a source, a transform and a time-warp filter,
 * sized to this renderable. onChanged releases the group so the next applyFilters rebuilds it, and
 * setSize resizes an existing group.
 */
package unnamed;

import java.util.List;

public class GlFilterPipeline extends SizedRenderable {
    private FilterGroup filterChain;
    private SourceFilter sourceNode;
    private TimeWarpFilter outputNode;
    private TransformFilter transformNode;

    public GlFilterPipeline(TextureCache frameSource) {
        super(frameSource);
    }

    @Override
    public void onChanged() {
        super.onChanged();
        if (this.filterChain != null) {
            this.filterChain.release();
            this.filterChain = null;
        }
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        if (this.filterChain != null) {
            this.filterChain.setSize(this.width, this.height);
        }
    }

    /**
     * Takes a texture of the current size from the host and builds and initialises the group on
     * first use, calling init before setSize. It applies only the first param's values and binds
     * the texture as input with an identity transform. Null or empty params leave the previous
     * filter settings in place.
     */
    public TextureFrame applyFilters(int transformParamValue, TextureFrame fbo2, TextureFrame fbo, float f, List<TransitionHelper.Param> params, int renderMode) {
        TextureFrame texture = this.host.obtainTexture(this.width, this.height);
        if (this.filterChain == null) {
            this.filterChain = new FilterGroup();
            this.sourceNode = new SourceFilter();
            this.transformNode = new TransformFilter();
            this.outputNode = new TimeWarpFilter();
            this.filterChain.addFilter(this.sourceNode);
            this.filterChain.addFilter(this.transformNode);
            this.filterChain.addFilter(this.outputNode);
            this.filterChain.init();
            this.filterChain.setSize(this.width, this.height);
        }
        if (params != null && params.size() > 0) {
            this.sourceNode.addFilter(params.get(0).sourceParam);
            this.outputNode.setTime(params.get(0).outputParam);
            this.transformNode.setTransformMatrix(params.get(0).transformParam);
        }
        this.filterChain.setInputTexture(texture.getTextureId());
        this.filterChain.setTransform(MatrixUtils.identityMatrix);
        this.filterChain.setRenderMode(renderMode, Buffers.vertexBuffer, Buffers.textureBuffer);
        return texture;
    }
}
