/*
 * Decides from system facts whether the device counts as supported, and caches the first answer in
 * static fields. Only devices on an API level above M that are not reported as low-RAM, and whose
 * hardware string matches an entry in the decoded list, are examined further. Those devices get
 * false when they pass every hardware threshold, and true otherwise. Every other device gets true.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class LowMemoryChecker {
    private static boolean checked = false;
    private static boolean lowRamResult;

    private static List<String> blockedModels = new ArrayList<>();

    static {
        blockedModels.add(StringDecoder2.decode("", ""));
        blockedModels.add(StringDecoder2.decode("", ""));
        blockedModels.add(StringDecoder2.decode("", ""));
    }

    public static boolean isDeviceSupported(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ActivityManager.class);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && !activityManager.isLowRamDevice()) {
            String model = CpuInfo.getHardware();
            for (int i = 0; i < blockedModels.size(); i++) {
                // The match is a case-insensitive substring test, and the first entry that matches
                // decides the result.
                if (model.toUpperCase().contains(blockedModels.get(i).toUpperCase())) {
                    long memory = CpuInfo.getTotalMemory(context);
                    int freg = CpuInfo.getMaxFrequency();
                    int cpuCount = CpuInfo.getCpuCount();

                    boolean gles = CpuInfo.supportsGles3(context);
                    // Returns false only if memory exceeds 2.5 GiB (2684354560 bytes), the max
                    // frequency exceeds 1.8874368E06, there are at least 4 CPUs, and GLES 3 is
                    // supported.
                    return !(memory > (double) 2.5 * 1024 * 1024 * 1024 && freg > 1.8874368E06 && cpuCount >= 4 && gles);
                }
            }
        }
        return true;
    }

    /**
     * The first call computes and stores the result; later calls return the stored value whatever
     * context they are given.
     */
    public static boolean isDeviceSupportedCached(Context context) {
        if (checked)
            return lowRamResult;
        lowRamResult = isDeviceSupported(context);
        checked = true;
        return lowRamResult;
    }
}
