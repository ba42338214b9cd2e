/*
 * Wraps an InputConnection so that deletions around the cursor go through EmojiCompat first, which
 * works on the TextView's editable text. When EmojiCompat does not handle a deletion, the wrapped
 * connection performs it as usual. Construction also lets EmojiCompat update the EditorInfo, but
 * only once EmojiCompat is configured. EmojiDelegate holds both EmojiCompat calls, so a different
 * one can be passed to the package-private constructor.
 */
package unnamed;

import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

final class EmojiInputConnection extends InputConnectionWrapper {

    private final TextView textView;
    private final EmojiDelegate helper;

    EmojiInputConnection(TextView textView, InputConnection inputConnection, EditorInfo editorInfo) {
        this(textView, inputConnection, editorInfo, new EmojiDelegate());
    }

    private Editable getEditable() { return textView.getEditableText(); }

    @Override public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // The final false tells EmojiCompat that the lengths count UTF-16 chars; the code-point
        // variant below passes true.
        return helper.handleDelete(this, getEditable(), beforeLength, afterLength,
                false) || super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        return helper.handleDelete(this, getEditable(), beforeLength, afterLength, true) || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }

    EmojiInputConnection(TextView textView, InputConnection inputConnection, EditorInfo editorInfo,
                         EmojiDelegate emojiDelegate) {
        // Passing false makes the wrapper non-mutable, so the target given here cannot be swapped
        // later through setTarget.
        super(inputConnection, false);
        this.textView = textView;
        this.helper = emojiDelegate;
        emojiDelegate.attachEditorInfo(editorInfo);
    }

    public static class EmojiDelegate {

        public boolean handleDelete(InputConnection inputConnection, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
            return androidx.emoji2.text.EmojiCompat.handleDeleteSurroundingText(inputConnection, editable, beforeLength, afterLength, inCodePoints);
        }

        public void attachEditorInfo(EditorInfo editorInfo) {
            // EmojiCompat.get() throws when no instance is configured, so this guard turns that
            // case into a no-op.
            if (!androidx.emoji2.text.EmojiCompat.isConfigured())return;
            androidx.emoji2.text.EmojiCompat.get().updateEditorInfo(editorInfo);
        }
    }

}
