package unnamed;

public final class DebugFlags {
    public static final boolean DEBUG;

    static {
        DEBUG = false;
    }
}
