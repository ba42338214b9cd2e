/*
 * Two static helpers: defaultItems ignores its provider and returns the no-argument
 * BaseImmutableList.of(), and identity returns the provider unchanged.
 */
package unnamed;

import java.util.List;

public final class CollectionHelpers {
  public static List defaultItems(ItemProvider provider) {
    return BaseImmutableList.of();
  }

  public static ItemProvider identity(ItemProvider provider) {
    return provider;
  }
}
