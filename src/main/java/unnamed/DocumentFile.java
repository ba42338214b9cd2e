/*
 * Abstract document-tree node whose subclasses implement creation, listing, renaming and deletion;
 * fromTreeUri builds the root as a TreeDocumentFile with no parent.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

public abstract class DocumentFile {
    /**
     * Null for a root made by fromTreeUri.
     */
    private final DocumentFile parent;

    DocumentFile(DocumentFile parent) {
        this.parent = parent;
    }

    public static DocumentFile fromTreeUri(Context context, Uri uri) {
        return new TreeDocumentFile(null, context, DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri)));
    }

    public abstract DocumentFile createDirectory(String name);

    public abstract DocumentFile createFile(String type, String name);

    public abstract boolean deleteChild(String name);

    /**
     * Linear scan of listFiles returning the first child whose name equals the argument, or null
     * when none does; name must not be null.
     */
    public DocumentFile findFile(String name) {
        for (DocumentFile documentFile : listFiles()) {
            if (name.equals(documentFile.getName())) {
                return documentFile;
            }
        }
        return null;
    }

    public abstract String getName();

    public abstract boolean isDirectory();

    public abstract DocumentFile[] listFiles();

    public abstract boolean delete();

    public abstract boolean renameTo(String displayName);
}
