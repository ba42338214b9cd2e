/*
 * Thin wrappers over DocumentsContract: a null uri never counts as a document uri, and the
 * document id is read from the uri as given.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

/** Storage Access Framework document uris. */
public final class DocumentHelper {
    private DocumentHelper() {
    }

    public static boolean isDocumentUri(Context context, Uri uri) {
        return uri != null && DocumentsContract.isDocumentUri(context, uri);
    }

    public static String getDocumentId(Uri uri) {
        return DocumentsContract.getDocumentId(uri);
    }
}
