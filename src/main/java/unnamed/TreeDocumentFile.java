/*
 * Wraps one document Uri of a granted document tree and carries out DocumentFile's operations
 * through DocumentsContract and the context's ContentResolver. Name and type are queried again on
 * each call, not cached. Children are listed by document id and wrapped as new instances with this
 * one as their parent. Create, delete and rename return null or false when the provider throws.
 * renameTo replaces the held Uri, so later calls on the same object address the renamed document.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.util.ArrayList;
import java.util.List;

/** A document of a tree the user granted (Storage Access Framework), read and changed through DocumentsContract. */
class TreeDocumentFile extends DocumentFile {
    private final Context context;
    /**
     * Not final, because renameTo swaps in the Uri the provider returns.
     */
    private Uri uri;

    TreeDocumentFile(DocumentFile parent, Context context, Uri uri) {
        super(parent);
        this.context = context;
        this.uri = uri;
    }

    /**
     * Reads one column of this document's row; returns null when there is no cursor, no row or a
     * null value, or when the query throws.
     */
    private String queryString(String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private DocumentFile create(String mimeType, String displayName) {
        try {
            Uri created = DocumentsContract.createDocument(context.getContentResolver(), uri, mimeType, displayName);
            return created != null ? new TreeDocumentFile(this, context, created) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public DocumentFile createDirectory(String name) {
        return create(DocumentsContract.Document.MIME_TYPE_DIR, name);
    }

    @Override
    public DocumentFile createFile(String type, String name) {
        return create(type, name);
    }

    @Override
    public boolean deleteChild(String name) {
        // Returns false both when no child has that name and when its delete fails.
        DocumentFile child = findFile(name);
        return child != null && child.delete();
    }

    @Override
    public String getName() {
        return queryString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
    }

    @Override
    public boolean isDirectory() {
        // A failed query yields null, so an unreadable document is reported as not a directory.
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(queryString(DocumentsContract.Document.COLUMN_MIME_TYPE));
    }

    @Override
    public DocumentFile[] listFiles() {
        ContentResolver resolver = context.getContentResolver();
        // Building the child listing Uri needs both the tree Uri and this document's id, which
        // getDocumentId reads from the Uri.
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
        List<DocumentFile> result = new ArrayList<>();
        try (Cursor cursor = resolver.query(children, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
            // A null cursor ends the loop at once and gives an empty array; an exception partway
            // through keeps the children already added.
            while (cursor != null && cursor.moveToNext()) {
                Uri child = DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0));
                result.add(new TreeDocumentFile(this, context, child));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toArray(new DocumentFile[0]);
    }

    @Override
    public boolean delete() {
        try {
            return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean renameTo(String displayName) {
        try {
            Uri renamed = DocumentsContract.renameDocument(context.getContentResolver(), uri, displayName);
            if (renamed != null) {
                // Keeping the returned Uri keeps this object pointing at the document under its
                // new name.
                uri = renamed;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
