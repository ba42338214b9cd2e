/*
 * Supplies a Cursor over external audio media, built from a fixed column list and sorted by
 * modification date, newest first. The background load calls loadCursor, which checks the storage
 * state before querying.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

public class AudioCursorLoader extends CursorLoaderBase {
    private static final String[] projection = new String[] {
        "_id",
        "title",
        "_data",
        "_size",
        "date_added",
        "date_modified",
        "duration",
        "album_id",
        "album",
        "artist",
        "_display_name"
    };

    @Override
    public Cursor loadInBackground() {
        return loadCursor();
    }
    
    @Override
    public Cursor loadCursor() {
        Cursor cursor=null;
        try {
            String state = Environment.getExternalStorageState();
            // Only a mounted or read-only mounted external volume is queried; any other state
            // returns null at once.
            if (!"mounted".equals(state) && !"mounted_ro".equals(state)) {
                return null;
            }
            // An exception from the inherited query is swallowed, so the result stays null.
            cursor = super.loadCursor();
        } catch(Exception e) {
        }
        return cursor;
    }

    public AudioCursorLoader(Context context) {
        super(context);
        setProjection(projection);
        setUri(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        setSortOrder("date_modified DESC");
    }
}
