/*
 * Pairs an immutable value type, holding a device's type, volume range and id, with a set of
 * static lookups about the device and the app. The value type is built through DeviceInfoBuilder,
 * whose build() checks that the minimum volume does not exceed the maximum, and equals and
 * hashCode cover all four fields. The static helpers either forward to display and process
 * utilities or read the platform directly. The string lookups return "" in place of null.
 */
package unnamed;

import java.util.Objects;

public final class DeviceInfo {
    
    /**
     * Type 0, with both volumes 0 and a null deviceId.
     */
    public static final DeviceInfo DEFAULT = new DeviceInfoBuilder(0).build();

    private static final String KEY_TYPE = BundleKeys.keyOf(0);
    private static final String KEY_MIN_VOLUME = BundleKeys.keyOf(1);
    private static final String KEY_MAX_VOLUME = BundleKeys.keyOf(2);
    private static final String KEY_DEVICE_ID = BundleKeys.keyOf(3);

    public final int type;

    public final int minVolume;

    public final int maxVolume;

    public final String deviceId;

    /**
     * Copies the builder's fields, so later setter calls on the same builder do not change this
     * instance.
     */
    private DeviceInfo(DeviceInfoBuilder builder) {
        type = builder.type;
        minVolume = builder.minVolume;
        maxVolume = builder.maxVolume;
        deviceId = builder.deviceId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo deviceInfo = (DeviceInfo) other;
        // Objects.equals lets two null deviceIds compare equal.
        return type == deviceInfo.type
                && minVolume == deviceInfo.minVolume
                && maxVolume == deviceInfo.maxVolume
                && Objects.equals(deviceId, deviceInfo.deviceId);
    }

    @Override
    public int hashCode() {
        // Starts at 17 and multiplies by 31 for each field, counting a null deviceId as 0, so
        // objects that are equal, including ones with null ids, hash alike.
        int result = 17;
        result = 31 * result + type;
        result = 31 * result + minVolume;
        result = 31 * result + maxVolume;
        result = 31 * result + (deviceId == null ? 0 : deviceId.hashCode());
        return result;
    }

    /**
     * A builder for {@link DeviceInfo} instances.
     */
    public static final class DeviceInfoBuilder {

        /**
         * Fixed when the builder is made; the other fields start at 0 or null until they are set.
         */
        private final int type;
        private int minVolume;
        private int maxVolume;
        private String deviceId;

        /**
         * Creates a new builder.
         */
        public DeviceInfoBuilder(int type) {
            this.type = type;
        }

        /**
         * Sets {@link #minVolume}. The default value is 0.
         */
        public DeviceInfoBuilder setMinVolume(int minVolume) {
            this.minVolume = minVolume;
            return this;
        }

        /**
         * Sets {@link #maxVolume}. The default value is 0.
         */
        public DeviceInfoBuilder setMaxVolume(int maxVolume) {
            this.maxVolume = maxVolume;
            return this;
        }

        /**
         * Builds a {@link DeviceInfo} instance.
         */
        public DeviceInfo build() {
            // The range is checked here rather than in the setters, so the two volumes can be set
            // in either order.
            Assertions.checkArgument(minVolume <= maxVolume);
            return new DeviceInfo(this);
        }
    }

    // ---- the device and the app, as the screens and the analytics bridge ask for them ----

    public static String model() {
        return android.os.Build.MODEL;
    }

    public static String brand() {
        return android.os.Build.BRAND;
    }

    public static int dpToPx(android.content.Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int getStatusBarHeight(android.content.Context context) {
        return DisplayUtils.statusBarHeight(context);
    }

    public static int getScreenWidth(android.content.Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static void setStatusBarColor(android.app.Activity activity, int color) {
        DisplayUtils.setStatusBarColor(activity, color);
    }

    /** A dialog-like window for the prompt activities. */
    public static void setup(android.app.Activity activity) {
        DisplayUtils.setupDialogWindow(activity);
    }

    /** This installation's id. */
    public static String deviceId() {
        // Falls back to "" when the store has no id, so callers never receive null.
        String id = InstallIdStore.getId();
        return id == null ? "" : id;
    }

    /** Called once the id is known (at once: it is made locally). */
    public static void setDeviceIdListener(Runnable listener) {
        // Runs the listener at once on the calling thread, and a null listener is ignored.
        if (listener != null) {
            listener.run();
        }
    }

    public static String launchArgument(android.content.Context context) {
        return context.getPackageName();
    }

    /** No Play services status is read: 0. */
    public static int statusCode() {
        return 0;
    }

    /** The importance of this app's process (ActivityManager.RunningAppProcessInfo.IMPORTANCE_*). */
    public static int appState(android.content.Context context) {
        // Matches entries on this process's pid, and returns 0 when the process is not in the
        // list.
        for (android.app.ActivityManager.RunningAppProcessInfo info : ProcessUtils.getRunningProcesses(context)) {
            if (info.pid == android.os.Process.myPid()) {
                return info.importance;
            }
        }
        return 0;
    }

    public static String appInfo(android.content.Context context) {
        String version = MediaFileUtils.getVersionName(context);
        return version == null ? "" : version;
    }

    /** The store that installed the app, "" when unknown. */
    public static String packageInfo(android.content.Context context) {
        try {
            // getInstallerPackageName throws IllegalArgumentException for a package that is not
            // installed; that case and a null installer both give "".
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer == null ? "" : installer;
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public static String resolveInfo(android.content.Context context, String value) {
        // The context is not read; only null is mapped to "".
        return value == null ? "" : value;
    }
}
