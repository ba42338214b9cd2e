package unnamed;

/**
 * A media type for a request body, such as "application/x-www-form-urlencoded".
 */
public final class ContentType {
    private final String value;

    private ContentType(String value) {
        this.value = value;
    }

    public static ContentType parse(String value) {
        return new ContentType(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
