/*
 * Carries a preview's new width and height in two fields set at construction.
 */
package unnamed;

/** The preview's size changed. */
public class PreviewSizeEvent {
    public final int width;
    public final int height;

    public PreviewSizeEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
