package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** The CPU and the memory the editor may use, for its thread counts and crash reports. */
public final class CpuInfo2 {
    private CpuInfo2() {
    }

    public static void log(String msg) {
        Log.d("CpuInfo2", String.valueOf(msg));
    }

    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getHardware() {
        return CpuInfo.getHardware();
    }

    public static int getMaxFrequency() {
        return CpuInfo.getMaxFrequency();
    }

    /** The lowest frequency (kHz) of cpu0, -1 when it can't be read. */
    public static int getMinFrequency() {
        File file = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[32];
            int n = in.read(buffer);
            return n > 0 ? Integer.parseInt(new String(buffer, 0, n).trim()) : -1;
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
    }

    /** The memory (MB) the system reports available now. */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem >> 20;
    }
}
