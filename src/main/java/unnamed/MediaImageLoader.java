/*
 * Lists the device's images on external storage through CursorLoaderBase. The constructor fixes
 * the columns, the external images content URI and a newest-modified-first order. The background
 * load goes through loadCursor, which checks the storage state before the base class runs the
 * query.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.MediaColumns;

public class MediaImageLoader extends CursorLoaderBase {

  /**
   * Columns read for each image: id, title, file path, size, bucket id and name, added and
   * modified dates, and orientation.
   */
  private static final String[] projection = {
      MediaColumns._ID, MediaColumns.TITLE, MediaColumns.DATA, MediaColumns.SIZE,
      Images.Media.BUCKET_ID, Images.ImageColumns.BUCKET_DISPLAY_NAME,
      MediaColumns.DATE_ADDED, MediaColumns.DATE_MODIFIED, Images.ImageColumns.ORIENTATION,
  };

  public MediaImageLoader(Context context) {
    super(context);
    setProjection(projection);
    setUri(Images.Media.EXTERNAL_CONTENT_URI);
    setSortOrder(MediaColumns.DATE_MODIFIED + " DESC");
  }

  @Override
  public Cursor loadInBackground() {
    return loadCursor();
  }

  // Queries only while external storage is mounted; errors yield null.
  @Override
  public Cursor loadCursor() {
    Cursor cursor = null;
    try {
      String status = Environment.getExternalStorageState();
      // A read-only mount counts as well, so images can still be listed when the volume cannot be
      // written. Any other state returns null without a query.
      if ("mounted".equals(status) || "mounted_ro".equals(status)) {
        cursor = super.loadCursor();
      }
    } catch (Exception e) {
    }
    return cursor;
  }

}
