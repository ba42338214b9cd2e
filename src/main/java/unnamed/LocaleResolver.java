/*
 * Bridges Android resource configuration and a LocaleManager. The constructor registers a callback
 * that looks up string resources by name, optionally under another locale, and
 * onConfigurationChanged pushes the device's locale list to the manager. findBestMatch picks the
 * candidate that best fits the device settings, using a strategy chosen by SDK level and falling
 * back to the first candidate.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class LocaleResolver {

    private final Context context;
    private final LocaleManager localeManager;

    @SuppressLint({"AppBundleLocaleChanges", "DiscouragedApi"})
    final LocaleManager.LocaleCallback localeCallback = new LocaleManager.LocaleCallback() {
        @Override
        public String getLocalizedString(String str, String str2) {
            // With a locale string, a context is built from a copied configuration set to that
            // locale, so the shared context's configuration is left untouched; with null, the
            // original context is used.
            Context baseContextWithLocale = LocaleResolver.this.context;
            if (str2 != null) {
                Locale locale = LocaleResolver.parseLocale(str2);
                Configuration configuration = new Configuration(LocaleResolver.this.context.getResources().getConfiguration());
                configuration.setLocale(locale);
                baseContextWithLocale = LocaleResolver.this.context.createConfigurationContext(configuration);
            }
            String packageName = LocaleResolver.this.context.getPackageName();
            // Names are resolved in the app's own package; an unknown name gives identifier 0, and
            // the method then returns null instead of throwing.
            final int identifier = baseContextWithLocale.getResources().getIdentifier(str, "string", packageName);
            return identifier != 0 ? baseContextWithLocale.getResources().getString(identifier) : null;
        }
    };

    /**
     * Resolves localized strings and manages locale settings
     * Uses callback system for dynamic locale updates
     */
    public LocaleResolver(Context context, LocaleManager localeManager) {
        this.context = context;
        this.localeManager = localeManager;
        localeManager.registerCallback(this.localeCallback);
    }

    /**
     * Returns null only for a null or empty list; otherwise some candidate is always returned, the
     * first one when nothing matches.
     */
    public Locale findBestMatch(List<Locale> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        if (Build.VERSION.SDK_INT < 26) {
            if (Build.VERSION.SDK_INT < 24) {
                // Below API 24 only the single configuration locale is available. An exact match
                // wins, then a candidate whose toString equals the device language; for example,
                // device fr_CA matches candidate fr.
                Locale locale = this.context.getResources().getConfiguration().locale;
                if (locale != null) {
                    Iterator<Locale> it = list.iterator();
                    while (it.hasNext()) {
                        Locale next = it.next();
                        if (locale.equals(next)) {
                            return next;
                        }
                    }
                    Iterator<Locale> it2 = list.iterator();
                    while (it2.hasNext()) {
                        Locale next2 = it2.next();
                        if (locale.getLanguage().equals(next2.toString())) {
                            return next2;
                        }
                    }
                }
                return list.get(0);
            }
            // On API 24–25, device locales are tried in priority order. For each one the code
            // tries an exact match, then a candidate whose language tag equals the device
            // language, then one with the same language, before moving on.
            LocaleList locales = this.context.getResources().getConfiguration().getLocales();
            for (int i = 0; i < locales.size(); i++) {
                Locale locale2 = locales.get(i);
                Iterator<Locale> it3 = list.iterator();
                while (it3.hasNext()) {
                    Locale next3 = it3.next();
                    if (locale2.equals(next3)) {
                        return next3;
                    }
                }
                for (Locale lang : list) {
                    if (locale2.getLanguage().equals(lang.toLanguageTag())) {
                        return lang;
                    }
                }
                for (Locale lang2 : list) {
                    if (locale2.getLanguage().equals(lang2.getLanguage())) {
                        return lang2;
                    }
                }
            }
            return list.get(0);
        }
        // On API 26 and up, each device locale adds three ranges in order: language with optional
        // script and country, then bare language, then language with a wildcard, e.g. zh-Hant-TW,
        // zh, zh-*.
        List arrayList = new ArrayList();
        LocaleList locales2 = this.context.getResources().getConfiguration().getLocales();
        for (int i2 = 0; i2 < locales2.size(); i2++) {
            Locale locale3 = locales2.get(i2);
            String str = locale3.getLanguage();
            if (!locale3.getScript().isEmpty()) {
                str = str + "-" + locale3.getScript();
            }
            if (!locale3.getCountry().isEmpty()) {
                str = str + "-" + locale3.getCountry();
            }
            arrayList.add(LanguageRange.of(str));
            LocaleHooks.onRangeAdded();
            arrayList.add(LanguageRange.of(locale3.getLanguage()));
            LocaleHooks.onRangeAdded();
            arrayList.add(LanguageRange.of(locale3.getLanguage() + "-*"));
        }
        // Ranges keep the device priority order, so earlier device locales take precedence; null
        // means no candidate fit.
        Locale lookup = Locale.lookup(arrayList, list);
        if (lookup != null) {
            return lookup;
        }
        return list.get(0);
    }

    /**
     * Parses a locale string into a Locale object
     * Handles BCP 47 language tags with region and script subtags
     */
    public static Locale parseLocale(String str) {
        // Underscores become hyphens, and the limit of -1 keeps empty trailing parts, so "en-"
        // splits into "en" and "".
        String[] split = str.replace('_', '-').split("-", -1);
        String str2 = split[0];
        String str3 = "";
        int i = 1;
        String str4;
        // A four-letter second part is kept as str4 and moves the country check to the next part.
        // For example, zh-Hant-TW gives zh, TW and Hant, while en-US gives en, US and an empty
        // third value.
        if (split.length > 1 && split[1].length() == 4) {
            str4 = split[1];
            i = 2;
        } else {
            str4 = str3;
        }
        // Only a two- or three-letter part counts as the country; any other part there is dropped.
        if (split.length > i && split[i].length() >= 2 && split[i].length() <= 3) {
            str3 = split[i];
        }
        return new Locale(str2, str3, str4);
    }

    /**
     * Handles configuration changes that might affect locale
     */
    public void onConfigurationChanged(Configuration cfg) {
        // From API 24 every configured locale is forwarded in priority order; older versions
        // forward only the single primary locale.
        List<Locale> arrayList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList locales = cfg.getLocales();
            int size = locales.size();
            for (int i = 0; i < size; i++) {
                arrayList.add(locales.get(i));
            }
        } else {
            arrayList.add(cfg.locale);
        }
        this.localeManager.updateLocales(arrayList);
    }
}
