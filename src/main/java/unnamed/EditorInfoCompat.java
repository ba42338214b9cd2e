/*
 * Static helper that stores the given MIME type array directly in the EditorInfo's
 * contentMimeTypes field.
 */
package unnamed;

import android.view.inputmethod.EditorInfo;

final public class EditorInfoCompat {
    public static void setContentMimeTypes(EditorInfo editorInfo,String[] contentMimeTypes) {
        editorInfo.contentMimeTypes = contentMimeTypes;
    }
}
