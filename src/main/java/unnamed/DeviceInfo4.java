package unnamed;

import android.os.Build;

/** The device's maker and board, and the device checks of the audio engine and the help screen. */
public final class DeviceInfo4 {
    private DeviceInfo4() {
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    /** The maker or the board starts with {@code prefix} (case ignored); an empty prefix matches nothing. */
    public static boolean matchesSupportedDevice(String manufacturer, String board, String prefix) {
        if (prefix == null || prefix.isEmpty()) {
            return false;
        }
        String p = prefix.toLowerCase();
        return (manufacturer != null && manufacturer.toLowerCase().startsWith(p))
                || (board != null && board.toLowerCase().startsWith(p));
    }

    /** No device is on the list of ones that record internal audio before Android 10. */
    public static boolean isSupported() {
        return false;
    }

    /** No device is on the list that needs the audio engine's device-specific path. */
    public static boolean isKnownDevice() {
        return false;
    }
}
