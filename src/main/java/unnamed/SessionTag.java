package unnamed;

/**
 * Marks a recording session with the install id it was made on.
 */
public class SessionTag {
    private final String id;

    public SessionTag(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
