package unnamed;

/** Something that reports lifecycle events (a page's lifecycle, for requests bound to it). */
public interface LifecycleEventSource {
}
