/*
 * Exposes a label, a value, and indexed, sized access to Locale entries.
 */
package unnamed;

import java.util.Locale;

interface LocaleList2
{
    String getLabel();

    Object getValue();

    Locale get(int index);

    boolean isEmpty();
    int size();
}
