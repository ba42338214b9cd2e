/*
 * Wraps a non-null encoding name as a value object. Equality and hashing depend only on the name,
 * so two instances built from equal strings are interchangeable as map keys. A null name throws
 * NullPointerException at creation.
 */
package unnamed;

public final class EncodingName {
    private final String name;

    private EncodingName(String name) {
        if (name == null) {
            throw new NullPointerException("name is null");
        }
        this.name = name;
    }
    public static EncodingName of(String name){
        return new EncodingName(name);
    }
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EncodingName)) return false;
        EncodingName n = (EncodingName) o;
        return name.equals(n.name);
    }

    @Override
    public int hashCode() {
        int h = 1000003;
        // Equal names give equal hashes, because XOR with the constant keeps the mapping
        // one-to-one.
        h ^= name.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "Encoding{name=\"" + name + "\"}";
    }

}
