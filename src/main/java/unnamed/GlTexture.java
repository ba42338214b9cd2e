package unnamed;

/** The part of a texture used, in texture coordinates (0..1). */
public class GlTexture {
    public float left = 0f;
    public float top = 0f;
    public float right = 1f;
    public float bottom = 1f;

    public GlTexture() {
    }

    public GlTexture(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
