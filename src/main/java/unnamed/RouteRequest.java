package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A path of the router, as a route table declares it (route(path).withString(...).to(Class)) or as a
 * caller goes there (route(path).addFlags(...).launch()).
 */
public class RouteRequest extends Listener3 {
    private final Notifier router;
    private final Map<String, Integer> params = new HashMap<>();

    RouteRequest(Notifier router, String path) {
        super(router, path);
        this.router = router;
    }

    /** Declares a String parameter that inject() sets from the extra {@code key}. */
    public RouteRequest withString(String name, String key, boolean required) {
        params.put(key != null ? key : name, Notifier.TYPE_STRING);
        return this;
    }

    /** Registers the path as a route to {@code destination}. */
    public void to(Class<?> destination) {
        router.addRoute(getPath(), destination, params);
    }
}
