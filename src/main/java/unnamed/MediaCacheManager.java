/*
 * Runs queued audio-extraction jobs one at a time through AudioExtractClient and reports each
 * result to a caller callback. addRequest queues a CacheRequest, at the front when prioritized.
 * startNextTask launches the next uncancelled request only when no request is current, and the
 * task's completion callback clears the current slot and chains the next start. Shared state is
 * the pending deque plus the currentRequest/currentTask pair. Jobs that fail or are cancelled have
 * their output directory and cache file deleted.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayDeque;

public final class MediaCacheManager {

    public interface CacheCallback {
        void onComplete(boolean success, String message, int progressPercent);
    }

    /**
     * Handle returned by addRequest and passed back to cancel. Cancelling sets the volatile flag
     * and nulls the callback, and either one stops the result from being reported.
     */
    public static final class CacheRequest {
        final String url;
        final long position;
        final long length;
        final String directory;
        final String fileName;
        final boolean useAlternateName;
        final boolean prioritized;

        CacheCallback callback;
        volatile boolean cancelled;

        CacheRequest(String url,
                     long position,
                     long length,
                     String directory,
                     String fileName,
                     boolean useAlternateName,
                     boolean prioritized,
                     CacheCallback callback) {
            this.url = url;
            this.position = position;
            this.length = length;
            this.directory = directory;
            this.fileName = fileName;
            this.useAlternateName = useAlternateName;
            this.prioritized = prioritized;
            this.callback = callback;
        }
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<CacheRequest> pendingRequests = new ArrayDeque<>();
    private AudioExtractClient currentTask;
    private CacheRequest currentRequest;

    private static volatile MediaCacheManager instance;

    private MediaCacheManager(Context context) {
        this.context = context;
    }

    /**
     * Lazy singleton using double-checked locking on a volatile field. Only the application
     * context is kept, and any context passed after the first call is ignored.
     */
    public static MediaCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MediaCacheManager.class) {
                if (instance == null) {
                    instance = new MediaCacheManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public CacheRequest addRequest(String url,
                                   long position,
                                   long length,
                                   String directory,
                                   String fileName,
                                   boolean useAlternateName,
                                   boolean prioritized,
                                   CacheCallback callback) {
        CacheRequest request = new CacheRequest(
                url,
                position,
                length,
                directory,
                fileName,
                useAlternateName,
                prioritized,
                callback);
        // Prioritized requests jump the queue. With [A, B] queued, adding prioritized P gives [P,
        // A, B], and a second prioritized Q then gives [Q, P, A, B], so prioritized requests run
        // newest first.
        if (prioritized) {
            pendingRequests.addFirst(request);
        } else {
            pendingRequests.addLast(request);
        }
        // Starts the request at once only when nothing is running; otherwise it waits until the
        // current task completes.
        startNextTask();
        return request;
    }

    /**
     * A null request is ignored. Nulling the callback makes sure no result reaches the caller
     * after cancellation, even if the task still reports.
     */
    public void cancel(CacheRequest request) {
        if (request == null) return;
        request.cancelled = true;
        request.callback = null;
        // For the running request, the slot is freed directly only when no task object exists;
        // otherwise it stays occupied until the task's completion callback calls clearCurrentTask.
        if (request == currentRequest) {
            AudioExtractClient task = currentTask;
            if (task != null) {
                task.start();
            } else {
                currentRequest = null;
                startNextTask();
            }
            ExportUtils.deleteFile(request.directory);
            deleteFileQuietly(buildCacheFile(request));
        } else {
            // CacheRequest does not override equals, so this removes the exact handle, and a
            // repeated cancel simply finds nothing.
            pendingRequests.remove(request);
        }
    }

    /**
     * Also installed as every task's abort callback. It marks each queued request cancelled before
     * clearing the queue, then treats the running request as cancel does and deletes its outputs.
     */
    public void cancelAll() {
        for (CacheRequest request : pendingRequests) {
            request.cancelled = true;
            request.callback = null;
        }
        pendingRequests.clear();
        if (currentRequest != null) {
            currentRequest.cancelled = true;
            currentRequest.callback = null;
            CacheRequest request = currentRequest;
            AudioExtractClient task = currentTask;
            if (task != null) {
                task.start();
            }
            ExportUtils.deleteFile(request.directory);
            deleteFileQuietly(buildCacheFile(request));
        }
    }

    private void startNextTask() {
        if (currentRequest != null) {
            return;
        }
        CacheRequest next;
        // Skip requests that were cancelled while still queued.
        while (true) {
            if (pendingRequests.isEmpty()) {
                next = null;
                break;
            }
            next = pendingRequests.pollFirst();
            if (!next.cancelled) {
                break;
            }
        }
        if (next == null) {
            return;
        }
        currentRequest = next;
        AudioExtractClient task = new AudioExtractClient(context);
        currentTask = task;
        CacheRequest request = next;
        // The lambda captures this request rather than reading currentRequest later, so a result
        // is always reported against the request its own task was started for.
        task.setListener((success, message, progress) ->
                onTaskFinished(request, success, message, progress));
        task.setAbortCallback(this::cancelAll);
        // Completion is the step that frees the slot and pulls the next request; onTaskFinished
        // alone never advances the queue.
        task.setCompletionCallback(() -> clearCurrentTask(task));
        task.extractAudio(
                next.url,
                next.position,
                next.length,
                next.directory,
                next.fileName,
                next.useAlternateName);
    }

    /**
     * The identity check keeps a late completion from an older task from clearing the state of a
     * newer one. The next start is attempted in either case.
     */
    private void clearCurrentTask(AudioExtractClient task) {
        if (currentTask == task) {
            currentTask = null;
            currentRequest = null;
        }
        startNextTask();
    }

    /**
     * Outputs are deleted on failure even for a cancelled request. The callback is read once into
     * a local, so a concurrent cancel that nulls the field cannot slip in between the null check
     * and the call.
     */
    private static void onTaskFinished(CacheRequest request, boolean success, String message, int progress) {
        if (!success) {
            ExportUtils.deleteFile(request.directory);
            deleteFileQuietly(buildCacheFile(request));
        }
        if (!request.cancelled) {
            CacheCallback callback = request.callback;
            if (callback != null) {
                callback.onComplete(success, message, progress);
            }
        }
    }

    /**
     * Rebuilds the cache file path from the directory, the file name, a decoded extra piece and a
     * suffix chosen by useAlternateName. The same inputs always yield the same path for deletion.
     */
    private static File buildCacheFile(CacheRequest request) {
        String name = request.fileName + StringDecoder2.decode("", "");
        String suffix = request.useAlternateName
                ? StringDecoder2.decode("", "")
                : StringDecoder2.decode("", "");
        return new File(request.directory, name + suffix);
    }

    /**
     * Tolerates a null or missing file, ignores the boolean result of delete and swallows any
     * Throwable, so cleanup never interrupts cancel or result reporting.
     */
    private static void deleteFileQuietly(File file) {
        try {
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (Throwable ignore) {
        }
    }
}
