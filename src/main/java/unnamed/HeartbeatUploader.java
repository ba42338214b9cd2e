/*
 * Collects heartbeat records in a HeartbeatStore and hands them out as a gzip-compressed,
 * Base64-encoded JSON string. flushHeartbeats records one entry on the executor, and getHeartbeats
 * reads and clears all entries on the executor. Both run under the instance lock, so a read never
 * interleaves with a write. component() declares the dependencies that its factory passes to the
 * private constructor.
 */
package unnamed;

import android.content.Context;
import android.util.Base64OutputStream;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatUploader implements HeartbeatService, HeartbeatPublisher {
    private final Provider2<HeartbeatStore> heartbeatStore;
    private final Set<HeartbeatChecker> userAgents;
    private final Executor executor;
    private final Provider2<Clock3> clockProvider;
    private final Context appContext;

    private HeartbeatUploader(Context c, String heartBeatStoreName, Set<HeartbeatChecker> set, Provider2<Clock3> provider2, Executor executor) {
        // The store comes from a lambda, so each get() on this provider builds a new
        // HeartbeatStore for the context and name.
        this(() -> createHeartbeatStore(c, heartBeatStoreName), set, executor, provider2, c);
    }

    public static TypeToken<HeartbeatUploader> component() {
        AnnotationTypeKey lightweightExecutor = AnnotationTypeKey.of(LightweightQualifier.class, Executor.class);
        return TypeToken.builder(HeartbeatUploader.class, HeartbeatService.class, HeartbeatPublisher.class)
                .add(Dependency.required(Context.class))
                .add(Dependency.required(ContextHelper.class))
                .add(Dependency.setOf(HeartbeatChecker.class))
                .add(Dependency.provider(Clock3.class))
                .add(Dependency.requiredQualified(lightweightExecutor))
                .factory(c ->
                        new HeartbeatUploader(c.get(Context.class), c.get(ContextHelper.class).getStoreName(), c.getSet(HeartbeatChecker.class), c.getProvider(Clock3.class), (Executor) c.getQualified(lightweightExecutor))
                )
                .build();
    }

    /**
     * Reading and then clearing the store inside one lock means each recorded heartbeat is
     * returned at most once. The JSON has the form
     * {"heartbeats":[{"agent":name,"dates":[...]}],"version":"2"}.
     */
    private String getPublisherAgent() throws IOException, JSONException {
        synchronized (this) {
            HeartbeatStore hs = heartbeatStore.get();
            List<NamedList> heartBeats = hs.getAllHeartbeats();
            hs.clearHeartbeats();
            JSONArray outer = new JSONArray();
            for (int i = 0; i < heartBeats.size(); i++) {
                NamedList hbResult = heartBeats.get(i);
                JSONObject row = new JSONObject();
                row.put("agent", hbResult.getName());
                row.put("dates", new JSONArray(hbResult.getValues()));
                outer.put(row);
            }
            JSONObject root = new JSONObject();
            root.put("heartbeats", outer);
            root.put("version", "2");
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            // Gzip-compress the payload and Base64-encode it (flags 11: URL-safe, no padding, no wrap)
            try (Base64OutputStream b64 = new Base64OutputStream(bs, 11);
                 OutputStream gzip = new GZIPOutputStream(b64)) {
                gzip.write(root.toString().getBytes("UTF-8"));
            }
            return bs.toString("UTF-8");
        }
    }

    private static HeartbeatStore createHeartbeatStore(Context context, String name) {
        return new HeartbeatStore(context, name);
    }

    private Void storeHeartbeat() {
        synchronized (this) {
            HeartbeatStore hs = heartbeatStore.get();
            // Each entry stores both the wall-clock time and the injected clock's current value.
            hs.recordHeartbeat(System.currentTimeMillis(), clockProvider.get().current());
            return null;
        }
    }

    @Override
    public Task<String> getHeartbeats() {
        // When DeviceState reports the device as unavailable, an empty string is returned without
        // touching the store.
        if (!DeviceState.isAvailable(appContext)) {
            return Tasks.forResult("");
        }
        return Tasks.call(executor, this::getPublisherAgent);
    }

    public Task<Void> flushHeartbeats() {
        // Nothing is recorded when no HeartbeatChecker is registered or the device is unavailable.
        // Both cases complete with null.
        if (this.userAgents.size() <= 0) {
            return Tasks.forResult(null);
        }
        if (!DeviceState.isAvailable(appContext)) {
            return Tasks.forResult(null);
        }
        return Tasks.call(executor, this::storeHeartbeat);
    }

    HeartbeatUploader(Provider2<HeartbeatStore> hs, Set<HeartbeatChecker> userAgents, Executor ex, Provider2<Clock3> provider2, Context appContext) {
        this.heartbeatStore = hs;
        this.userAgents = userAgents;
        this.executor = ex;
        this.clockProvider = provider2;
        this.appContext = appContext;
    }
}
