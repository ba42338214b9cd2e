/*
 * Groups callback and path-storage interfaces and offers static entry points that open a path by
 * starting a new LaunchSession.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class Launcher2 {

    public interface Token {
    }

    public interface ResultCallback {

        void deliver(Context context, String[] paths, String dialogTitle, File viewRequest, LaunchSession callMgr);
    }

    public interface PathStore {
        String resolve(String path);

        String read(String path);

        void save(String path);

        void delete(String path);

        String[] list();
    }

    public static void start(Context context, String path) {
        // Starts with no title and no token.
        startWith(context, path, null, null);
    }

    public static void startWith(Context context, String path, String title, Token meta) {
        new LaunchSession().start(context, path, title, meta);
    }
}
