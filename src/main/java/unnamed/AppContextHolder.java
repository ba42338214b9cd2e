package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.milelia.screenrecorder.video.AppInitProvider;

public class AppContextHolder {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    private static void initDependencies(Context context) {
        ContextComponents.init(context);
    }

    private static boolean initOnIdle(Application app) {
        AppComponents.init(app);
        initDependencies(appContext);
        return false;
    }

    public static void init(Application app) {
        appContext = app.getApplicationContext();
        AppInitProvider.initializeApp(app);
        Looper.myQueue().addIdleHandler(() -> initOnIdle(app));
    }

    public static void initContext(Context context) {
        if (appContext == null) {
            if (context != null) {
                appContext = context.getApplicationContext();
            }
        }
    }
}
