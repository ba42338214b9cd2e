/*
 * Sweeps every key in the entry store on the given executor. execute hands the work to the
 * executor, which runs it through the event bus's guarded runner. The sweep then calls
 * onFrameReady with the value 1 for each key, in the order getAllKeys yields them.
 */
package unnamed;

import java.util.concurrent.Executor;

public class BackgroundSyncer {
    private final Executor executor;
    private final FrameListener2 frameListener;
    private final EventBus3 eventBus;
    private final EntryStore2 entryStore;

    BackgroundSyncer(Executor executor, EntryStore2 entryStore, FrameListener2 frameListener, EventBus3 eventBus) {
        this.executor = executor;
        this.entryStore = entryStore;
        this.frameListener = frameListener;
        this.eventBus = eventBus;
    }

    private Object runProcessing() {
        for (sX0 context : this.entryStore.getAllKeys()) {
            this.frameListener.onFrameReady(context, 1);
        }
        return null;
    }

    private void submitProcessing() {
        this.eventBus.runGuarded(() ->{
            return this.runProcessing();
        });
    }

    public void execute() {
        this.executor.execute(() ->{
            this.submitProcessing();
        });
    }
}
