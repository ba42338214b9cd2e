/*
 * Combines two locale lists, primary first. If the primary list is null or empty, the result is
 * empty whatever the second list holds.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

final class LocaleListMerger {

  static LocaleListCompat merge(LocaleListCompat primaryLocaleList, LocaleListCompat restLocaleList) {
    if (primaryLocaleList == null || primaryLocaleList.isEmpty()) {
      return LocaleListCompat.getEmptyLocaleList();
    }
    return concatenate(primaryLocaleList, restLocaleList);
  }

  // Locales of both lists in order, each one only once.
  private static LocaleListCompat concatenate(
          LocaleListCompat primaryLocaleList, LocaleListCompat secondaryLocaleList) {
    Set<Locale> locales = new LinkedHashSet<>();
    // One counter runs over both lists; past the primary size it indexes the second list. Example:
    // [en, fr] and [fr, de] give [en, fr, de], and null locales are skipped.
    for (int i = 0; i < primaryLocaleList.size() + secondaryLocaleList.size(); i++) {
      Locale loc;
      if (i < primaryLocaleList.size()) {
        loc = primaryLocaleList.get(i);
      } else {
        loc = secondaryLocaleList.get(i - primaryLocaleList.size());
      }
      if (loc != null) {
        locales.add(loc);
      }
    }
    return LocaleListCompat.create(locales.toArray(new Locale[locales.size()]));
  }
}
