/*
 * Sets up app-wide state. init stores the context in AppContext and runs AppInitProvider at once,
 * then defers AppComponents and ContextComponents setup to the first idle moment of the calling
 * thread's message queue, so init must run on a thread with a Looper.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.milelia.screenrecorder.video.AppInitProvider;

/** Starts the app's components with the application context, which AppContext keeps (one holder). */
public class AppContextHolder {

    public static Context getAppContext() {
        return AppContext.get();
    }

    private static void initDependencies(Context context) {
        ContextComponents.init(context);
    }

    private static boolean initOnIdle(Application app) {
        AppComponents.init(app);
        initDependencies(AppContext.get());
        // Returning false removes the idle handler, so the deferred setup runs only once.
        return false;
    }

    public static void init(Context context) {
        AppContext.init(context);
        final Application app = (Application) context.getApplicationContext();
        AppInitProvider.initializeApp(app);
        Looper.myQueue().addIdleHandler(() -> initOnIdle(app));
    }

    public static void initContext(Context context) {
        AppContext.initContext(context);
    }
}
