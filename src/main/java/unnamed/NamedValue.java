/*
 * A name/value pair with value equality, whose name is normalized on construction so that equality
 * and hashing compare the normalized form.
 */
package unnamed;

import java.util.Objects;

public class NamedValue
{

    private static final String FIELD_NAME = BinarySearch.stringAt(0);
    private static final String FIELD_VALUE = BinarySearch.stringAt(1);

    public final String name;
    public final String value;

    /**
     * The name goes through BinarySearch.normalizeName before it is stored, so two pairs built
     * from differently written names can compare equal.
     */
    public NamedValue(String name, String value)
    {
        this.name = BinarySearch.normalizeName(name);
        this.value = value;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NamedValue that = (NamedValue)o;
        return Objects.equals(name, that.name) && Objects.equals(value, that.value);
    }

    /**
     * Consistent with equals, because it hashes the same two fields. The value must be non-null
     * here, while a null name hashes as 0.
     */
    @Override
    public int hashCode()
    {
        int result = value.hashCode();
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }
}
