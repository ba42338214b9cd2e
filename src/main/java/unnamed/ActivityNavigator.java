package unnamed;

import android.content.Context;
import android.content.Intent;

/** Opens screens from outside an activity (from the application context, in a new task). */
public class ActivityNavigator {
    private static final ActivityNavigator INSTANCE = new ActivityNavigator();

    public static ActivityNavigator getInstance() {
        return INSTANCE;
    }

    public void start(Class<?> activityClass) {
        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
