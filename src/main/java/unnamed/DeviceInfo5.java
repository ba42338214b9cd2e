package unnamed;

import android.content.Context;
import android.provider.Settings;

/** Device ids read straight from the system when no provider is set (see {@link AppConfig}). */
public final class DeviceInfo5 {
    private DeviceInfo5() {
    }

    /** The app has no access to hardware ids; the Android id stands for the device. */
    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
