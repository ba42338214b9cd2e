package unnamed;

/**
 * Provides constants for default size values.
 */
public class DefaultSizes {
    public static final Size2 defaultSize = new Size2(250, 250);
}
