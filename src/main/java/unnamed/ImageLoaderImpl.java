/*
 * Supplies ImageLoader2 with picker-aware keys and decoding. A MediaItem3 is keyed by its path
 * plus its modification time, and a video item is decoded as a frame through
 * MediaThumbnailHelper.getVideoThumbnail. Every other input falls back to ImageLoader2's key and
 * to MediaThumbnailHelper.loadThumbnail.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/** The media picker's thumbnail loader: a picture's scaled-down copy or a video's frame, by picker item. */
public class ImageLoaderImpl extends ImageLoader2 {

    public ImageLoaderImpl(Context context) {
        super(context);
    }

    @Override
    protected String toKey(Object data) {
        if (data instanceof MediaItem3) {
            MediaItem3 item = (MediaItem3) data;
            // For example "/x.jpg@42", so a file rewritten at the same path gets a new key.
            return item.getPath() + "@" + item.getDateModified();
        }
        return super.toKey(data);
    }

    @Override
    protected Bitmap decodeBitmap(Object data, int width, int height, LoadListener2 loadListener) {
        if (data instanceof MediaItem3 && ((MediaItem3) data).isVideo()) {
            return MediaThumbnailHelper.getVideoThumbnail(context, data, width, height);
        }
        return MediaThumbnailHelper.loadThumbnail(context, data, width, height);
    }
}
