/*
 * Null text becomes empty, and button labels are upper-cased in the default locale, so "ok" shows
 * as "OK".
 */
package unnamed;

/** Text for dialog titles and buttons. */
public final class DialogText {
    private DialogText() {
    }

    public static CharSequence title(String text) {
        return text == null ? "" : text;
    }

    public static CharSequence button(String text) {
        return text == null ? "" : text.toUpperCase(java.util.Locale.getDefault());
    }
}
