/*
 * Immutable key/value pair.
 */
package unnamed;

public final class TaggedValue {
    public final Object value;
    public final String key;

    public TaggedValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Unchecked cast to whatever type the caller expects; a mismatch throws ClassCastException
     * where the result is used, not here.
     */
    public <T> T getValue() {
        return (T) value;
    }
}
