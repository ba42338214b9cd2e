/*
 * CursorLoaderBase set up in the constructor to query MediaStore's external video table with a
 * fixed column list, newest modification first. The background load queries only when external
 * storage is mounted, read-write or read-only; in any other state, or when the query throws, it
 * returns null, so consumers must accept a null cursor.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

public class VideoMediaCursorLoader extends CursorLoaderBase {


    /**
     * Columns for each row: id, title, file path, size, bucket id and name, added and modified
     * dates, duration, width and height.
     */
    private static final String[] PROJECTION = new String[]{
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.TITLE,
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.SIZE,
            MediaStore.Video.VideoColumns.BUCKET_ID,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DATE_ADDED,
            MediaStore.Video.VideoColumns.DATE_MODIFIED,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.WIDTH,
            MediaStore.Video.VideoColumns.HEIGHT
    };

    @Override
    public Cursor loadInBackground() {
        // Both load entry points go through the same storage-state check.
        return loadCursorInBackground();
    }

    @Override
    public Cursor loadCursorInBackground() {
        try {
            String state = Environment.getExternalStorageState();
            // Read-only media is accepted because the loader only reads from MediaStore.
            if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                return super.loadCursorInBackground();
            }
        } catch (Exception e) {
            // A failed query yields no cursor.
        }
        return null;
    }

    public VideoMediaCursorLoader(Context context) {
        super(context);
        setProjection(PROJECTION);
        setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // DESC puts the most recently modified videos first.
        setSortOrder(MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC");
    }
}
