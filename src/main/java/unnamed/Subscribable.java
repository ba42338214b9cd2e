package unnamed;

/**
 * Indicates that an object can be subscribed to by an {@link Emitter}.
 */
public interface Subscribable<T> {
	void subscribe(Emitter<T> emitter);
}
