package unnamed;

/**
 * static field collection class
 *
 */
public class ConfigHolder {
    public static String configValue = Logger4.getInstance().getValue();
}
