package unnamed;

import android.app.Application;

/** App-wide parts set up once the main thread is idle after start. */
public final class AppComponents {
    private AppComponents() {
    }

    public static void init(Application app) {
        AppContext.init(app);
        PermissionUtils.init(app);
    }
}
