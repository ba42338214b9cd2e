package unnamed;

import android.content.Context;
import android.net.Uri;

/**
 * This class allows to resolve a selected file path from the storage.
 */
public class UriPathResolver {

    /**
     * Returns null for a null context or when resolving the path throws any exception.
     */
    public static String getFilePath(Context context, Uri uri){
        if (null == context) {
            return null;
        }
        try {
            return StorageUtils2.getPathFromUri(context, uri);
        } catch (Exception ex) {
            // Ignore the exception...
        }
        return null;
    }

}
