package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * An animation part drawn over the item with a picture (the kinds that lay a mask or a frame on it).
 * The pictures come with the effect packs; without one the part only fades the item.
 */
public class BitmapTextureFilter extends FramePart {
    private Context context;
    private Bitmap bitmap;

    public BitmapTextureFilter(FrameState config, int type) {
        super(config, type);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int getIndex() {
        return type;
    }
}
