/*
 * Holds a process-wide default locale loaded from a saved index, and applies a given locale, or
 * that default, to a Resources configuration.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LocaleHelper {
    static private Locale defaultLocale;

    static public void loadDefaultLocale(Context context) {
        int savedIndex = PrefsHelper2.getSavedInt();
        // A negative saved index leaves defaultLocale as it was, which may be null.
        if (savedIndex >= 0) {
            defaultLocale = AppUtils2.localeForIndex(context, savedIndex);
        }
    }

    static public void applyLocale(Resources resources, Locale locale) {
        if (locale == null) {
            locale = defaultLocale;
        }

        // If no locale is given and no default has been loaded, the call does nothing.
        if (resources == null || locale == null) {
            return;
        }

        Configuration configuration = resources.getConfiguration();
        // The configuration is updated only when the locale differs, so applying the current
        // locale again costs nothing.
        if (!locale.equals(configuration.locale)) {
            // On API 24 and above, the configuration's locale list and the process default locale
            // list are also set to just this locale.
            if (Build.VERSION.SDK_INT >= 24) {
                configuration.setLocale(locale);
                LocaleList localeList = new LocaleList(locale);
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);
            } else {
                configuration.setLocale(locale);
            }
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
