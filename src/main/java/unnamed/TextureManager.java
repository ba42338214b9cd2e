package unnamed;

import android.content.Context;

/** Prepares a picture-in-picture layer's texture for drawing (its crop and size). */
public class TextureManager {
    private final Context context;
    private TransformFilter transform;

    public TextureManager(Context context) {
        this.context = context;
    }

    /** The layer's texture cropped to its clip, drawn into a new texture; the input is given back. */
    public TextureFrame process(TextureFrame input, RenderConfig layer) {
        if (input == null || layer == null || layer.getRenderer() == null) {
            return input;
        }
        CropSettings crop = layer.getRenderer().getEffectParams();
        if (crop == null || !crop.isCropped()) {
            return input;
        }
        if (transform == null) {
            transform = new TransformFilter();
            transform.init();
        }
        transform.setTransform(crop);
        transform.onOutputSizeChanged(input.getWidth(), input.getHeight());
        TextureFrame output = DecoderPool.getInstance().obtainTexture(input.getWidth(), input.getHeight());
        transform.draw(input.getTextureId(), output.getFramebufferId());
        input.release();
        return output;
    }

    public void release() {
        if (transform != null) {
            transform.destroy();
            transform = null;
        }
    }
}
