package unnamed;

/** A route table module: load() registers its services and route groups with the router. */
public interface RouteModule {
    void load();
}
