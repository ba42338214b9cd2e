/*
 * Provides a single shared empty immutable multimap with zero size.
 */
package unnamed;

import java.util.Collection;

class EmptyMultimap extends ImmutableMultimapBase<Object, Object> {
  /**
   * The only instance, because the constructor is private.
   */
  static final EmptyMultimap INSTANCE = new EmptyMultimap();

  private EmptyMultimap() {
    super(MapUtils.<Object, Object>emptyMap(), 0);
  }

  @Override
  public MapUtils<Object, Collection<Object>> asMap() {
    return super.asMap();
  }
}
