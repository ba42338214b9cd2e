package unnamed;

import java.lang.reflect.Field;

/**
 * Resolver for field names.
 */
public interface FieldNameResolver {
  String resolveName(Field field);
}
