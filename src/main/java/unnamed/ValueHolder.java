/*
 * Serializable mutable box around one public value, whose toString gives "null" when the value is
 * empty.
 */
package unnamed;

import java.io.Serializable;

public final class ValueHolder<T> implements Serializable
{

    public T value;

    @Override
    public String toString()
    {
        return String.valueOf(value);
    }
}
