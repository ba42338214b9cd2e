package unnamed;

import android.content.Context;
import android.graphics.Typeface;

/** Typefaces by font name (a file, an asset or a system family), loaded once. */
public class FontCache {

    public static Typeface get(Context context, String name) {
        return TypefaceLoader.load(context, name);
    }

    public static Typeface getTypeface(Context context, String name) {
        return TypefaceLoader.load(context, name);
    }
}
