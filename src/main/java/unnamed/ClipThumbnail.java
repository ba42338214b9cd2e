package unnamed;

import android.graphics.Bitmap;

/** A thumbnail drawn on the clip strip: the cell it belongs to, where it starts and its bitmap. */
public class ClipThumbnail {
    public TextItem3 cell;
    public float left;
    public Bitmap bitmap;
}
