package unnamed;

import android.widget.ImageView;

/** Loads the thumbnail of a media item into a view for the picker's lists. */
public interface PermissionCallbacks<T> {
    void loadThumbnail(T item, ImageView target, int width, int height);
}
