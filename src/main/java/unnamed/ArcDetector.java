/*
 * Reports whether the package manager lists any of the given system feature names, treating any
 * exception along the way as no match.
 */
package unnamed;

import android.content.pm.PackageManager;

public class ArcDetector {
    public static boolean hasAnyFeature(String... features) {
        try {
            final PackageManager pm = AppContext.getContext().getPackageManager();
            for (String feature : features) {
                if (pm.hasSystemFeature(feature)) {
                    return true;
                }
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * True when either of the two listed feature names is reported.
     */
    public static boolean isArcDevice() {
        return hasAnyFeature("org.chromium.arc", "org.chromium.arc.device_management");
    }
}
