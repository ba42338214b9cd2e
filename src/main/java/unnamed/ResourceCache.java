package unnamed;

/** The resource preloader's cache slot (ResourceInfoPreloader keeps one; it reads nothing from it). */
public class ResourceCache {
}
