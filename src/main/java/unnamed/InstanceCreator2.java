/*
 * Callback that builds a new T for a requested reflective Type.
 */
package unnamed;

import java.lang.reflect.Type;

public interface InstanceCreator2<T> {
    T createInstance(Type paramType);
}
