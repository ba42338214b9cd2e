/*
 * Hands out a transition for a request: an empty no-op transition when forced or when no memory
 * cache is available, otherwise one shared AnimationTransition.
 */
package unnamed;

public class CachedSearchFactory<R> implements TransitionProvider<R> {
    private Transition2<R> cached;
    private final AnimationTransition.AnimationBuilder factory;

    CachedSearchFactory(AnimationTransition.AnimationBuilder factory) {
        this.factory = factory;
    }

    @Override
    public Transition2<R> select(boolean force, boolean memoryCacheAvailable) {
        if (force || !memoryCacheAvailable) {
            return NoOpTransitions.empty();
        }
        // Built lazily on first use and reused afterwards, so every later call gets the same
        // instance.
        if (cached == null) {
            cached = new AnimationTransition<>(factory);
        }
        return cached;
    }
}
