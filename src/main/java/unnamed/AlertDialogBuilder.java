/*
 * Collects a dialog's title, message, two buttons with their text colours and click callbacks, and
 * whether it may be cancelled, then turns them into an AppCompat AlertDialog in create(). The
 * setters only store values and return the builder for chaining; nothing is built until create().
 * Button colours, click handling and the message colour are bound in the dialog's show listener,
 * because the buttons and message view are reached only once the dialog is shown.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/** Builds an AlertDialog with coloured title, message and buttons. */
public class AlertDialogBuilder {
    /**
     * Gets the clicked button and the dialog itself, so the callback decides whether to dismiss
     * it.
     */
    public interface ButtonCallback {
        void onClick(View v, AlertDialog dialog);
    }

    private final Context context;
    private CharSequence title;
    /**
     * A colour of 0, the default, means no colour is applied and the theme's colour stays; the
     * same holds for the message and both button colours.
     */
    private int titleColor;
    private CharSequence message;
    private int messageColor;
    private CharSequence positiveText;
    private int positiveColor;
    private ButtonCallback positiveCallback;
    private CharSequence negativeText;
    private int negativeColor;
    private ButtonCallback negativeCallback;
    /**
     * One flag for both back-button cancelling and cancelling by a touch outside the dialog.
     */
    private boolean cancelable = true;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setTitle(CharSequence title, int color) {
        this.title = title;
        this.titleColor = color;
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence message, int color) {
        this.message = message;
        this.messageColor = color;
        return this;
    }

    public AlertDialogBuilder setNotCancelable() {
        this.cancelable = false;
        return this;
    }

    /** Keeps the dialog's default look (cancelable, no colours). */
    public AlertDialogBuilder applyDefaults() {
        this.cancelable = true;
        return this;
    }

    /**
     * A null text leaves the button out, color 0 keeps its theme colour, and a null callback makes
     * the button just dismiss the dialog.
     */
    public AlertDialogBuilder setPositiveButton(CharSequence text, int color, ButtonCallback callback) {
        this.positiveText = text;
        this.positiveColor = color;
        this.positiveCallback = callback;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text, int color, ButtonCallback callback) {
        this.negativeText = text;
        this.negativeColor = color;
        this.negativeCallback = callback;
        return this;
    }

    public AlertDialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null or empty title or message is not set on the builder at all.
        if (title != null && title.length() > 0) {
            if (titleColor != 0) {
                // The span covers the whole title, e.g. a 5-character title gets one
                // ForegroundColorSpan from 0 to 5.
                SpannableString coloredTitle = new SpannableString(title);
                coloredTitle.setSpan(new ForegroundColorSpan(titleColor), 0, coloredTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setTitle(coloredTitle);
            } else {
                builder.setTitle(title);
            }
        }
        if (message != null && message.length() > 0) {
            builder.setMessage(message);
        }
        if (positiveText != null) {
            // The listener is null here and replaced in the show listener, so a click skips the
            // dialog's own automatic dismissal and the callback chooses whether to close it.
            builder.setPositiveButton(positiveText, null);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, null);
        }
        builder.setCancelable(cancelable);
        final AlertDialog dialog = builder.create();
        // Tied to the same flag, so after setNotCancelable() neither back nor a touch outside
        // closes the dialog.
        dialog.setCanceledOnTouchOutside(cancelable);
        // getButton returns null until the dialog has been shown, so binding happens here, again
        // on every show.
        dialog.setOnShowListener(d -> {
            bindButton(dialog, dialog.getButton(AlertDialog.BUTTON_POSITIVE), positiveColor, positiveCallback);
            bindButton(dialog, dialog.getButton(AlertDialog.BUTTON_NEGATIVE), negativeColor, negativeCallback);
            TextView messageView = dialog.findViewById(android.R.id.message);
            if (messageView != null && messageColor != 0) {
                messageView.setTextColor(messageColor);
            }
        });
        return dialog;
    }

    /**
     * A button whose text was never set does not exist in the dialog and is skipped.
     */
    private static void bindButton(final AlertDialog dialog, Button button, int color, final ButtonCallback callback) {
        if (button == null) {
            return;
        }
        if (color != 0) {
            button.setTextColor(color);
        }
        button.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClick(v, dialog);
            } else {
                dialog.dismiss();
            }
        });
    }
}
