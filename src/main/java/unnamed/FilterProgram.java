package unnamed;

/**
 * Draws a layer through one of the app's filters, chosen by index. The filters' shaders are kept in the
 * native library: a filter that can't be had draws the layer unchanged.
 */
public class FilterProgram extends GlFilter {
    private int filterIndex = -1;

    public void setFilterIndex(int filterIndex) {
        this.filterIndex = filterIndex;
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    public void setSize(int width, int height) {
        onOutputSizeChanged(width, height);
    }

    public void setFlip(boolean horizontal, boolean vertical) {
        setRotation(Rotation.NORMAL, horizontal, vertical);
    }
}
