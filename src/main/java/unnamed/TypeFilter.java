/*
 * Predicate pair deciding which classes are accepted, and which of their fields via FieldAccessor.
 */
package unnamed;

public interface TypeFilter {

  boolean supportsClass(Class<?> subject);

  boolean accepts(FieldAccessor fieldAccessor);
}
