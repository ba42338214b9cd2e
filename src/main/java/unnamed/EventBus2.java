/*
 * Delivers typed events to subscribers, running each callback on the executor it registered with,
 * and holds posted events in a queue until drainQueue opens delivery. drainQueue swaps the queue
 * to null under the lock and replays the held events through post, which from then on dispatches
 * directly. Lookup is by exact getType class, and registration and lookup share the object's
 * monitor.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class EventBus2 implements ResultListener3, EventPublisher {

    private final Map<Class<?>, ConcurrentHashMap<ResultCallback2<Object>, Executor>> subscribers = new HashMap<>();
    private final Executor executor;
    private Queue<DataEvent<?>> queue = new ArrayDeque<>();

    EventBus2(Executor executor) {
        this.executor = executor;
    }

    private synchronized Set<Map.Entry<ResultCallback2<Object>, Executor>> getSubscribers(
            DataEvent<?> dataEvent) {
        ConcurrentHashMap<ResultCallback2<Object>, Executor> subs =
                subscribers.get(dataEvent.getType());
        if (subs == null) {
            return Collections.emptySet();
        }
        // The live entry set of a ConcurrentHashMap is returned, so iterating it outside the lock
        // tolerates concurrent listen calls.
        return subs.entrySet();
    }

    private static void dispatchEntry(Map.Entry subscribers, DataEvent dataEvent) {
        ((ResultCallback2) subscribers.getKey()).handle(dataEvent);
    }

    @Override
    public synchronized <T> void listen(Class<T> type, Executor executor,
                            ResultCallback2<? super T> subscriber) {
        Checks.requireNonNull(type);
        Checks.requireNonNull(subscriber);
        Checks.requireNonNull(executor);

        if (!subscribers.containsKey(type)) {
            subscribers.put(type, new ConcurrentHashMap<>());
        }
        // Registering the same subscriber again for a type replaces its executor instead of adding
        // a second entry.
        subscribers.get(type).put((ResultCallback2<Object>) subscriber, executor);
    }

    void drainQueue() {
        Collection<DataEvent<?>> eventsToDispatch = null;
        synchronized (this) {
            if (queue != null) {
                eventsToDispatch = queue;
                // Null is a one-way switch: later posts skip the queue, and a second drainQueue
                // finds nothing to replay.
                queue = null;
            }
        }

        if (eventsToDispatch != null) {
            for (DataEvent<?> dataEvent : eventsToDispatch) {
                post(dataEvent);
            }
        }
    }

    public void post(DataEvent<?> dataEvent) {
        Checks.requireNonNull(dataEvent);
        synchronized (this) {
            if (queue != null) {
                queue.add(dataEvent);
                return;
            }
        }

        for (final Map.Entry<ResultCallback2<Object>, Executor> subscribers : getSubscribers(
                dataEvent)) {
            subscribers.getValue().execute(() -> dispatchEntry(subscribers, dataEvent));
        }
    }
}
