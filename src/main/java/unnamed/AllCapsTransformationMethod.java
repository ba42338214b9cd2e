/*
 * Shows a view's text in upper case, using the locale that the context's configuration reports
 * when the object is built.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public class AllCapsTransformationMethod implements TransformationMethod
{
    private Locale locale;
    
    public AllCapsTransformationMethod(final Context context) {
        // The locale is read once here, so later transformations keep using the locale in effect
        // at construction.
        this.locale = context.getResources().getConfiguration().locale;
    }
    
    @Override
    public CharSequence getTransformation(final CharSequence source, final View view) {
        // A null source stays null. Any other text is turned into a plain upper-cased String, so
        // spans are not kept.
        return (source != null) ? source.toString().toUpperCase(this.locale) : null;
    }
    
    @Override
    public void onFocusChanged(final View view, final CharSequence sourceText, final boolean focused, final int direction, final Rect previouslyFocusedRect) {
    }
}
