/*
 * Keeps a width and height plus the TextureCache it was created with; setSize stores new
 * dimensions only when either differs, and release calls the onChanged hook, which does nothing
 * here.
 */
package unnamed;

public class SizedRenderable {
    protected int width;
    protected int height;
    protected TextureCache host;
    
    public void setSize(int width, int height)
    {
        if ((width == this.width) && (height == this.height)) {
            return;
        }
        this.height = height;
        this.width = width;
    }
    
    public void onChanged() {}

    public void release() {
        onChanged();
    }
    
    public SizedRenderable(TextureCache host) {
        this.host = host;
    }
}
