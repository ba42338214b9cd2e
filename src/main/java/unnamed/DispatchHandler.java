/*
 * Batches result events onto a looper thread: enqueue adds an event and posts a message only when
 * none is pending, and handleMessage hands queued events to the EventBus. The scheduled flag is
 * cleared under the same lock enqueue uses, so an event added while draining is either picked up
 * by the locked final poll or causes a new message to be posted.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

final class DispatchHandler extends Handler {

    private final EventBus dispatcher;
    private final int maxBatchMillis;
    private final EventQueue queue;
    private boolean scheduled;

    DispatchHandler(final EventBus dispatcher, final Looper looper, final int maxBatchMillis) {
        super(looper);
        this.dispatcher = dispatcher;
        this.maxBatchMillis = maxBatchMillis;
        queue = new EventQueue();
    }

    void enqueue(RequestKey request, Object result) {
        QueuedEvent event = QueuedEvent.create(request, result);
        synchronized (this) {
            queue.add(event);
            if (!scheduled) {
                scheduled = true;
                if (!sendMessage(obtainMessage())) {
                    throw new AppException2("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(final Message msg) {
        try {
            QueuedEvent event;
            long started = SystemClock.uptimeMillis();
            // The unlocked poll covers the usual case; pollSync repeats it under the lock and
            // clears scheduled only when the queue is empty.
            while ((event = queue.poll()) != null || (event = pollSync()) != null) {
                dispatcher.deliver(event);
                // Once a batch has run maxBatchMillis or longer, say 16 ms, the drain reposts
                // itself and returns so other looper messages can run.
                if (SystemClock.uptimeMillis() - started >= maxBatchMillis) {
                    if (!sendMessage(obtainMessage())) {
                        throw new AppException2("Could not send handler message");
                    }
                    // The next message continues the batch, so the handler stays scheduled.
                    scheduled = true;
                    return;
                }
            }
        } catch (Throwable e) {
            // Clearing the flag lets the next enqueue post a fresh message after a delivery
            // throws.
            scheduled = false;
            throw e;
        }
    }

    private QueuedEvent pollSync() {
        synchronized (this) {
            QueuedEvent event = queue.poll();
            if (event == null) {
                scheduled = false;
                return null;
            }
            return event;
        }
    }

}
