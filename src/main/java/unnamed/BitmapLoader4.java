package unnamed;

import android.content.Context;

/** Makes the frame source of an image sticker from its image paths. */
public class BitmapLoader4 {

    public BitmapSource load(Context context, ImageSticker sticker) {
        return new BitmapSource(context, sticker, sticker.getImagePaths());
    }
}
