/*
 * Immutable pairing of an int id with a name, both fixed at construction and exposed through
 * getters.
 */
package unnamed;

public class IdNamePair {
    private final int id;
    private final String name;

    public IdNamePair(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
