/*
 * Wraps ContentResolver.query so that a cancelled query surfaces as CancelledException instead of
 * the platform's OperationCanceledException. The deprecated overload takes the CancellationSignal
 * from a SignalProvider and forwards to queryWithSignal. Every other exception is rethrown
 * unchanged.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;

public final class ContentQueries {

    @Deprecated
    public static Cursor query(ContentResolver resolver, Uri uri, String[] projection,
        String selection, String[] selectionArgs, String sortOrder,
        SignalProvider cancellationSignalProvider) {
        // A null provider means no signal is passed, so the query cannot be cancelled. The cast
        // expects the provider to hold a CancellationSignal.
        CancellationSignal signal =
            cancellationSignalProvider != null ? (CancellationSignal) cancellationSignalProvider.getSignal() : null;
        return queryWithSignal(resolver, uri, projection, selection, selectionArgs, sortOrder, signal);
    }

    public static Cursor queryWithSignal(ContentResolver resolver, Uri uri, String[] projection,
        String selection, String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
        try {
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
        } catch (Exception e) {
            if (e instanceof OperationCanceledException) {
                throw new CancelledException();
            }
            throw e;
        }
    }
}
