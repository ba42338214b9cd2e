/*
 * An immutable value holding the set of updated keys; it rejects null and compares equal to any
 * ConfigUpdate with an equal key set.
 */
package unnamed;

import java.util.Set;

final class ConfigUpdateImpl extends ConfigUpdate {

    private final Set<String> updatedKeys;

    ConfigUpdateImpl(Set<String> updatedKeys) {
        if (updatedKeys == null) {
            throw new NullPointerException("Null updatedKeys");
        }
        this.updatedKeys = updatedKeys;
    }

    @Override
    public Set<String> getUpdatedKeys() {
        return updatedKeys;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any ConfigUpdate implementation with an equal key set counts as equal, not only this
        // class.
        if (o instanceof ConfigUpdate) {
            ConfigUpdate that = (ConfigUpdate) o;
            return updatedKeys.equals(that.getUpdatedKeys());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash depends only on the key set, which keeps it consistent with equals.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= updatedKeys.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "ConfigUpdate{"
                + "updatedKeys=" + updatedKeys
                + "}";
    }
}
