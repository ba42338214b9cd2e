/*
 * Builds BackgroundSyncer instances for dependency injection. The four InstanceProviders are
 * stored at construction, and each get() call asks every provider for its current value and passes
 * the four results to newInstance. Whether those values are shared or fresh depends on the
 * providers, not on this class.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorBackedFactory implements Provider<BackgroundSyncer> {
    private final InstanceProvider<Executor> executorProvider;
    private final InstanceProvider<EntryStore2> entryStoreProvider;
    private final InstanceProvider<FrameListener2> frameListenerProvider;
    private final InstanceProvider<EventBus3> eventBusProvider;

    public ExecutorBackedFactory(
            InstanceProvider<Executor> executorProvider,
            InstanceProvider<EntryStore2> entryStoreProvider,
            InstanceProvider<FrameListener2> frameListenerProvider,
            InstanceProvider<EventBus3> eventBusProvider) {
        this.executorProvider = executorProvider;
        this.entryStoreProvider = entryStoreProvider;
        this.frameListenerProvider = frameListenerProvider;
        this.eventBusProvider = eventBusProvider;
    }

    public static ExecutorBackedFactory create(
            InstanceProvider<Executor> executorProvider,
            InstanceProvider<EntryStore2> entryStoreProvider,
            InstanceProvider<FrameListener2> frameListenerProvider,
            InstanceProvider<EventBus3> eventBusProvider) {
        // Static equivalent of the constructor: it only stores the providers and creates no
        // BackgroundSyncer yet.
        return new ExecutorBackedFactory(executorProvider, entryStoreProvider, frameListenerProvider, eventBusProvider);
    }

    public static BackgroundSyncer newInstance(
            Executor executor, EntryStore2 entryStore, FrameListener2 frameListener, EventBus3 eventBus) {
        // Direct construction path for callers that already hold the four dependencies and need no
        // providers.
        return new BackgroundSyncer(executor, entryStore, frameListener, eventBus);
    }

    @Override
    public BackgroundSyncer get() {
        return newInstance(executorProvider.get(), entryStoreProvider.get(), frameListenerProvider.get(), eventBusProvider.get());
    }
}
