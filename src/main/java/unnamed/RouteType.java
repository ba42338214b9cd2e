/*
 * Lists two route kinds, and each one keeps a fixed path string.
 */
package unnamed;

/**
 * Identifier of route
 *
 */
public enum RouteType {
    /**
     * Activity
     */
    ACTIVITY("/activity"),
    /**
     * Fragment
     */
    FRAGMENT("/fragment");

    RouteType(String path) {
        this.path = path;
    }

    private final String path;
}
