/*
 * Answers the AppConfig provider queries by forwarding each one to a preference, file-location or
 * device helper, using the Context given at construction. The values come back as those helpers
 * return them, whatever the method names suggest; the installed-app list is a fixed set of six
 * decoded strings and the version is always empty.
 */
package unnamed;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class DeviceInfoProvider2 implements AppConfig.AppConfigProvider {
    private Context context;

    public DeviceInfoProvider2(Context context) {
        this.context = context;
    }

    @Override
    public String getAndroidIdRaw() {
        // Returns the stored language setting or its default.
        return AppPreferences.getLanguageOrDefault(context);
    }

    @Override
    public String getImei() {
        return MediaFileUtils.getExportDirectory(context);
    }

    @Override
    public String getSerialNumberRaw() {
        return MediaFileUtils.getCacheDirectory(context);
    }

    @Override
    public List<String> getInstalledAppList() {
        // Six fixed entries, built anew on each call, not read from the device.
        return Arrays.asList(StringDecoder2.a("", ""), StringDecoder2.a("", ""), StringDecoder2.a("", ""), StringDecoder2.a("", ""), StringDecoder2.a("", ""), StringDecoder2.a("", ""));
    }

    @Override
    public String getSessionIdRaw() {
        return AppPreferences.getNotes(context);
    }

    @Override
    public String getChannelRaw() {
        return DeviceUtils.getChannelName(context);
    }

    @Override
    public String getVersionRaw() {
        return "";
    }

    @Override
    public long getTimestampRaw(Context context) {
        // Uses the Context passed in rather than the field; any Throwable from the store falls
        // back to the current wall-clock time in milliseconds.
        try {
            return SettingsStore.getTimestamp(context);
        } catch (Throwable th) {
            return System.currentTimeMillis();
        }
    }

    @Override
    public Context getContextRaw() {
        return context;
    }
}
