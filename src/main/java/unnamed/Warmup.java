package unnamed;

/** Refreshes the device's encoder profile in the background (after start-up and setting changes). */
public final class Warmup {
    private Warmup() {
    }

    public static void run() {
        DeviceProfileCache.startBackgroundRefresh();
    }

    public static void start() {
        run();
    }
}
