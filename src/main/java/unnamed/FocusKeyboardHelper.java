/*
 * Binds one shared focus listener to a group of EditTexts so the keyboard is hidden only when none
 * of them holds focus, then focuses the first field and shows the keyboard.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.internal.ViewUtils;

public final class FocusKeyboardHelper {

    public static void bindKeyboardAutoHide(EditText... editTexts) {
        // With no fields there is nothing to bind, and the first-element access below needs at
        // least one.
        if (editTexts.length == 0) {
            return;
        }

        View.OnFocusChangeListener listener = (view, hasFocus) -> {
            for (EditText editText : editTexts) {
                if (editText.hasFocus()) {
                    return;
                }
            }
            ViewUtils.hideKeyboard(view);
        };

        for (EditText editText : editTexts) {
            editText.setOnFocusChangeListener(listener);
        }

        ViewUtils.requestFocusAndShowKeyboard(editTexts[0]);
    }
}
