/*
 * Declares two empty nested types, a size-change listener interface and a surface-size listener
 * class.
 */
package unnamed;

public class RenderView {
    public interface OnSizeChangedListener {
    }

    public static class OnSurfaceSizeListener {
    }

}
