package unnamed;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.CursorLoader;

/** A MediaStore query the picker's LoaderManager runs: the subclasses set the uri, columns and order. */
public abstract class CursorLoaderBase extends CursorLoader {

    public CursorLoaderBase(Context context) {
        super(context);
    }

    /** Runs the query (on the loader's thread). */
    public Cursor loadCursor() {
        return super.loadInBackground();
    }

    public Cursor loadCursorInBackground() {
        return loadCursor();
    }
}
