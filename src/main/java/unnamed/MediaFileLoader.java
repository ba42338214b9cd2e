/*
 * Loads a cursor over the MediaStore files table on external storage, returning id, title, path,
 * size, date added and MIME type for each row, newest first by date_added. loadInBackground
 * delegates to loadCursor, which only queries the base loader when storage is mounted.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

public class MediaFileLoader
  extends CursorLoaderBase
{
  private static final String[] PROJECTION = { "_id", "title", "_data", "_size", "date_added", "mime_type" };
  
  public MediaFileLoader(Context paramContext)
  {
    super(paramContext);
    setProjection(PROJECTION);
    setUri(MediaStore.Files.getContentUri("external"));
    setSortOrder("date_added DESC");
  }
  
  @Override
  public Cursor loadInBackground()
  {
    return loadCursor();
  }
  
  // Returns null when external storage is not mounted or the query fails.
  @Override
  public Cursor loadCursor()
  {
    Cursor localCursor = null;
    try
    {
      String str = Environment.getExternalStorageState();
      // Both read-write and read-only mounts allow the query, since it only reads.
      if (("mounted".equals(str)) || ("mounted_ro".equals(str))) {
        localCursor = super.loadCursor();
      }
    }
    catch (Exception localException) {}
    return localCursor;
  }
}
