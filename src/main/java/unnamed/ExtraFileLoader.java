/*
 * Sets up a cursor loader over the MediaStore files table that asks for image and video rows,
 * newest first. The background load goes through loadCursor, which queries only while external
 * storage is mounted.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

/** The pictures and videos among the device's files (MediaStore files table), newest first. */
public class ExtraFileLoader extends CursorLoaderBase {
    private static final String[] PROJECTION = {"_id", "title", "_data", "_size", "date_added", "mime_type"};

    public ExtraFileLoader(Context context) {
        super(context);
        setProjection(PROJECTION);
        setUri(MediaStore.Files.getContentUri("external"));
        // The two placeholders take the image and video media types, so rows of any other type are
        // left out.
        setSelection(MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?");
        setSelectionArgs(new String[]{
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)});
        setSortOrder("date_added DESC");
    }

    @Override
    public Cursor loadInBackground() {
        return loadCursor();
    }

    /** Null when external storage is not mounted or the query fails. */
    @Override
    public Cursor loadCursor() {
        try {
            String state = Environment.getExternalStorageState();
            // A read-only mount still allows the query, because the loader only reads.
            if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                return super.loadCursor();
            }
        } catch (Exception ignored) {
        }
        // This is reached when storage is not mounted or the query threw, so callers must handle a
        // null cursor.
        return null;
    }
}
