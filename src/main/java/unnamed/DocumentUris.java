/*
 * Wraps DocumentsContract: a null context or uri counts as no document uri instead of reaching the
 * platform call, and getDocumentId reads the id straight from the uri.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

/** The documents provider's URIs. */
public final class DocumentUris {
    private DocumentUris() {
    }

    public static boolean isDocumentUri(Context context, Uri uri) {
        return context != null && uri != null && DocumentsContract.isDocumentUri(context, uri);
    }

    public static String getDocumentId(Uri uri) {
        return DocumentsContract.getDocumentId(uri);
    }
}
