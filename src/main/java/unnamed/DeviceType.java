package unnamed;

import android.content.Context;
import android.content.res.Configuration;

/** Phone or tablet, by the smallest screen width. */
public final class DeviceType {

    private DeviceType() {
    }

    public static boolean isTablet(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.smallestScreenWidthDp >= 600;
    }
}
