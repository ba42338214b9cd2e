/*
 * Loads video entries from the external media store through the base cursor loader. The
 * constructor sets a fixed projection, selection, selection argument and two-part sort order.
 * loadCursor sets up the application context and directories, then checks the external storage
 * state. It queries only when that state equals one of two accepted strings. In every other case
 * it returns null instead of a cursor, and this includes any exception thrown along the way.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

public class VideoCursorLoader extends CursorLoaderBase
{
    private static final String MEDIA_TAG;
    private static final String[] PROJECTION;
    
    public VideoCursorLoader(final Context context) {
        super(context);
        this.setProjection(VideoCursorLoader.PROJECTION);
        this.setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        this.setSelection(StringDecoder2.a("", ""));
        this.setSelectionArgs(StringDecoder2.a("", ""));
        this.setSortOrder(new String[] { StringDecoder2.a("", ""), StringDecoder2.a("", "") });
    }
    
    @Override
    public Object loadInBackground() {
        // Background loading goes through loadCursor, so the storage check and exception handling
        // apply here too.
        return this.loadCursor();
    }
    
    @Override
    public Cursor loadCursor() {
        Cursor loadCursor = null;
        try {
            // The application context is used, so initialization does not keep the caller's
            // context.
            AppContext.init(this.getContext().getApplicationContext());
            Directories.init();
            final String externalStorageState = Environment.getExternalStorageState();
            // Only query when external storage is in one of the two accepted states.
            checkState: {
                if (!StringDecoder2.a("", "").equals(externalStorageState)) {
                    loadCursor = null;
                    if (!StringDecoder2.a("", "").equals(externalStorageState)) {
                        // Leaving the block skips the query, so loadCursor stays null for any
                        // state other than the two accepted ones.
                        break checkState;
                    }
                }
                loadCursor = super.loadCursor();
            }
            return loadCursor;
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    static {
        MEDIA_TAG = StringDecoder2.a("", "");
        PROJECTION = new String[] { StringDecoder2.a("", ""), StringDecoder2.a("", ""), StringDecoder2.a("", ""), StringDecoder2.a("", ""), StringDecoder2.a("", ""), StringDecoder2.a("", ""), StringDecoder2.a("", ""), StringDecoder2.a("", "") };
    }
}
