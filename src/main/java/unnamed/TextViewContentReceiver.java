/*
 * Inserts received clip content into an editable TextView. A payload of type 2 is handed back
 * unhandled. Otherwise each clip item is turned into text: the first replaces the selection, later
 * ones are added after a newline at the cursor, and null is returned.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public final class TextViewContentReceiver implements ContentReceiver {
    private static CharSequence coerceClipItem(Context context, ClipData.Item clipItem, int flags) {
        // When bit 1 of the flags is set, styled text is flattened to a plain String; otherwise
        // the styled text is kept.
        if ((flags & 1) != 0) {
            CharSequence coerced = clipItem.coerceToText(context);
            return coerced instanceof Spanned ? coerced.toString() : coerced;
        } else {
            return clipItem.coerceToStyledText(context);
        }
    }

    private static void replaceSelection(Editable editable, CharSequence content) {
        int start = Selection.getSelectionStart(editable);
        int end = Selection.getSelectionEnd(editable);
        // Clamping to 0 covers the case where there is no selection, which reports -1.
        int min = Math.max(0, Math.min(start, end));
        int max = Math.max(0, Math.max(start, end));
        // Moving the cursor to the end of the range first makes it land after the inserted text;
        // replacing 2..5 with three characters leaves it at 5.
        Selection.setSelection(editable, max);
        editable.replace(min, max, content);
    }

    @Override
    public ContentPayload onReceiveContent(View view, ContentPayload payload) {
        if (Log.isLoggable("ReceiveContent", 3)) {
            (new StringBuilder()).append("onReceive: ").append(payload);
        }

        if (payload.getType() == 2) {
            return payload;
        } else {
            ClipData clip = payload.getClip();
            int flags = payload.getFlags();
            // The view must be a TextView whose text is Editable, or these casts throw.
            TextView textView = (TextView) view;
            Editable editable = (Editable) textView.getText();
            Context context = textView.getContext();
            boolean firstItem = false;

            CharSequence text;
            for (int i = 0; i < clip.getItemCount(); ++i) {
                text = coerceClipItem(context, clip.getItemAt(i), flags);
                // Items that coerce to null are skipped and do not count as the first item.
                if (text != null) {
                    if (!firstItem) {
                        replaceSelection(editable, text);
                        firstItem = true;
                    } else {
                        editable.insert(Selection.getSelectionEnd(editable), "\n");
                        editable.insert(Selection.getSelectionEnd(editable), text);
                    }
                }
            }

            return null;
        }
    }
}
