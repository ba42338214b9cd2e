/*
 * Converts a T, with its declared type and context, into a v50.
 */
package unnamed;

import java.lang.reflect.Type;

public interface JsonSerializer2<T> {
    v50 serialize(T src, Type typeOfSrc, SerializationContext context);
}
