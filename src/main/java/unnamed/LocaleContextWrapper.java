/*
 * wrapContext wraps the given base Context in a plain ContextWrapper, and the protected
 * constructor creates this subclass with a null base.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {
    public static ContextWrapper wrapContext(Context base, Locale locale) {
        return new ContextWrapper(base);
    }

    protected LocaleContextWrapper() {
        super(null);
    }
}
