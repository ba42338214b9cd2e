/*
 * Declares how textures of a given size are obtained, released and cleared.
 */
package unnamed;

/** Cache for textures. */
public interface TextureCache {
    TextureFrame obtainTexture(int width, int height);

    void releaseTexture(TextureFrame texture);

    void clear();
}
