package unnamed;

/** Display limits of the output: the longest side an exported video may have (0: no limit). */
public final class DisplayConfig {
    public static int maxScreenSide = 0;

    private DisplayConfig() {
    }
}
