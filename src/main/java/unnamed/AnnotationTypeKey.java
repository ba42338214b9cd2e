/*
 * Pairs a class with a qualifier annotation to form a lookup key, so two keys are equal only when
 * both the type and the qualifier class match. Keys made without a qualifier all share one private
 * marker annotation.
 */
package unnamed;

import java.lang.annotation.Annotation;

public final class AnnotationTypeKey<T> {

  private final Class<? extends Annotation> qualifier;
  private final Class<T> type;

  public AnnotationTypeKey(Class<? extends Annotation> qualifier, Class<T> type) {
    this.qualifier = qualifier;
    this.type = type;
  }

  public static <T> AnnotationTypeKey<T> of(
      Class<? extends Annotation> qualifier, Class<T> type) {
    return new AnnotationTypeKey<>(qualifier, type);
  }

  public static <T> AnnotationTypeKey<T> fromType(Class<T> type) {
    // The marker is private, so keys built with of() from outside this class cannot carry it; a
    // fromType key matches only another fromType key for the same type.
    return new AnnotationTypeKey<>(Unqualified.class, type);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    AnnotationTypeKey that = (AnnotationTypeKey) o;

    if (!type.equals(that.type)) {
      return false;
    }

    return qualifier.equals(that.qualifier);
  }

  @Override
  public int hashCode() {
    // Built from the same two fields that equals compares, so keys that are equal always produce
    // the same hash.
    return 31 * type.hashCode() + qualifier.hashCode();
  }

  @Override
  public String toString() {
    // A String key prints as "java.lang.String" when unqualified, or as "@" plus the qualifier
    // name, a space and "java.lang.String" otherwise.
    if (qualifier == Unqualified.class) {
      return type.getName();
    }
    return ("@" + qualifier.getName() + " " + type.getName());
  }

  // Default qualifier for keys created without one
  private @interface Unqualified {}
}
