/*
 * Shares one RequestSession per config title through a static concurrent map. attach creates and
 * stores the session the first time a title is seen and then adds the listener, so later attaches
 * with that title reuse the same session. detach removes the entry and closes the removed session.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public class FilterRegistry {

    public static final ConcurrentHashMap<String, RequestSession> instances = new ConcurrentHashMap<>();

    public static synchronized void attach(Context context, RequestConfig info, RequestHandler.Listener filterRef) {
        RequestSession filterInstance;

        // A null config is ignored, and no listener is added.
        if (info == null) {
            return;
        }

        filterInstance = instances.get(info.getTitle());

        if (filterInstance == null) {
            filterInstance = new RequestSession(context, info);
            instances.put(info.getTitle(), filterInstance);
            info.getMaxConcurrent();
            info.getTitle();
        }
        filterInstance.addListener(filterRef);
        info.getMaxConcurrent();
        info.getTitle();
    }

    public static synchronized void detach(RequestConfig info) {
        RequestSession instance = instances.remove(info.getTitle());
        if (instance != null) {
            instance.close(true);
        }

        info.getMaxConcurrent();
        info.getTitle();
    }
}
