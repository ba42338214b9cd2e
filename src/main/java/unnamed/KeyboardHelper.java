/*
 * Opens and closes the soft keyboard for a view and watches an activity's layout to tell whether
 * the keyboard is up. attach registers a layout listener on the content view that compares the
 * root height with the visible frame on each pass, resizes an optional panel to the keyboard
 * height and reports only changes of state; the returned listener must go to detach to stop it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/** Shows and hides the soft keyboard and tells when it opens or closes. */
public final class KeyboardHelper {
    public interface KeyboardListener {
        void onKeyboardChanged(boolean visible);
    }

    private KeyboardHelper() {
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        hideSoftInput(view);
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        view.clearFocus();
    }

    /**
     * Watches the activity's window for the keyboard; the panel (if any) takes the keyboard's
     * height. Returns the layout listener, to hand to detach.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity, final View panel,
            final KeyboardListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean lastVisible;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                content.getWindowVisibleDisplayFrame(visible);
                // The keyboard height is the part of the root below the visible frame: with a root
                // of 2000 px and a visible bottom of 1200, it is 800.
                int height = content.getRootView().getHeight() - visible.bottom;
                // More than a fifth of the root counts as a keyboard, so 800 against a limit of
                // 400 is shown while a gap of 300 is not.
                boolean shown = height > content.getRootView().getHeight() / 5;
                if (shown && panel != null && panel.getLayoutParams() != null
                        && panel.getLayoutParams().height != height) {
                    panel.getLayoutParams().height = height;
                    panel.requestLayout();
                }
                // lastVisible starts false, so a first pass with the keyboard closed reports
                // nothing and the listener hears only changes.
                if (shown != lastVisible) {
                    lastVisible = shown;
                    if (listener != null) {
                        listener.onKeyboardChanged(shown);
                    }
                }
            }
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    /**
     * The listener must be the one attach returned; the content view is looked up again, so the
     * activity must be the same one.
     */
    public static void detach(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            content.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
