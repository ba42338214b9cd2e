/*
 * Lazily creates one DefaultProviderHolder and returns that same instance on every later call.
 */
package unnamed;

public abstract class ProviderHolder {
    private static ProviderHolder instance;

    public static ProviderHolder getInstance() {
        if (instance == null) {
            instance = new DefaultProviderHolder();
            return instance;
        }
        return instance;
    }
}
