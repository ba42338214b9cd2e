/*
 * Reads the channel name from the manifest meta-data under AppConfig.channelKey. Returns
 * AppConfig.defaultChannel when the value is absent or reading it fails.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** The distribution channel the app was built for (manifest meta-data), or the default channel. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                Object channel = meta.get(AppConfig.channelKey);
                if (channel != null) {
                    // toString lets a value that is not a string count too, such as a number the
                    // manifest stored as an Integer.
                    return channel.toString();
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when there is no meta-data, the key is absent, or any exception was thrown.
        return AppConfig.defaultChannel;
    }
}
