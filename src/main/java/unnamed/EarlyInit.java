package unnamed;

/** What {@link Bootstrap} loads first: its holder is created once, when Bootstrap is loaded. */
public final class EarlyInit {
    private EarlyInit() {
    }

    public enum Holder {
        INSTANCE
    }
}
