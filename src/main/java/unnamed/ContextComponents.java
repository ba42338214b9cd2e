package unnamed;

import android.content.Context;

import com.milelia.screenrecorder.base.utils.PathUtils;

/** The helpers that keep the application context for later use. */
public final class ContextComponents {
    private ContextComponents() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        PathUtils.initContext(context);
        PrefsHelper2.setAppContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
