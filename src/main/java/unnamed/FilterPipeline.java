/*
 * Renders one frame into a texture obtained from the host at the current size, using an
 * AlphaFilter that is created on first use. onChanged releases the filter so the next render
 * rebuilds it, and setSize passes new sizes to any live filter.
 */
package unnamed;

import java.util.List;

public class FilterPipeline extends SizedRenderable {
    private AlphaFilter filter;

    public FilterPipeline(TextureCache host) {
        super(host);
    }

    /**
     * Creates and initializes the filter lazily, so it always starts at the latest width and
     * height.
     */
    private void ensureFilter() {
        if (this.filter == null) {
            this.filter = new AlphaFilter();
            this.filter.init();
            this.filter.setOutputSize(this.width, this.height);
        }

    }

    @Override
    public void onChanged() {
        super.onChanged();
        if (this.filter != null) {
            this.filter.release();
            this.filter = null;
        }

    }

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        if (this.filter != null) {
            this.filter.setOutputSize(this.width, this.height);
        }

    }

    public TextureFrame renderFrame(int index, TextureFrame back, TextureFrame fore, float alpha, List<TransitionHelper.Param> seqs, int seqsStart) {
        TextureFrame output = this.host.obtainTexture(this.width, this.height);
        this.ensureFilter();
        // Only the first Param is applied. A null or empty list keeps the source and alpha from
        // earlier calls.
        if (seqs != null && seqs.size() > 0) {
            this.filter.setSource((seqs.get(0)).source);
            this.filter.setMvpMatrix(MatrixUtils.identityMatrix);
            this.filter.setAlpha((seqs.get(0)).alpha);
        }

        // seqsStart is passed to draw, and the draw targets the framebuffer of the newly obtained
        // texture.
        this.filter.draw(seqsStart, output.getFramebufferId());
        return output;
    }
}
