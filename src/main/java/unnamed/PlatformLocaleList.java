/*
 * Wraps an android.os.LocaleList in the LocaleList2 interface. The constructor casts its argument,
 * and each method forwards to the wrapped list; getLabel returns its language tags. equals casts
 * the other object to LocaleList2 and compares the unwrapped values, so comparing with any other
 * type throws ClassCastException.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

final class PlatformLocaleList implements LocaleList2 {
  private final LocaleList localeList;

  PlatformLocaleList(Object localeList) {
    this.localeList = (LocaleList) localeList;
  }

  @Override
  public String getLabel() {
    return this.localeList.toLanguageTags();
  }

  @Override
  public Object getValue() {
    return this.localeList;
  }

  @Override
  public boolean equals(final Object other) {
    return this.localeList.equals(((LocaleList2) other).getValue());
  }

  @Override
  public Locale get(int index) {
    return this.localeList.get(index);
  }

  @Override
  public int hashCode() {
    return this.localeList.hashCode();
  }

  @Override
  public boolean isEmpty() {
    return this.localeList.isEmpty();
  }

  @Override
  public int size() {
    return this.localeList.size();
  }

  @Override
  public String toString() {
    return this.localeList.toString();
  }
}
