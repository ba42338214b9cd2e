/*
 * Supplies default implementations through static factory methods. Each call returns a new object,
 * except the encoder map and the settings store, which come from EncoderRegistry.getInstance().
 * Method names do not match the returned types, so rely on the types.
 */
package unnamed;

import java.util.Map;

public class Providers {
    public static Map<Class<?>, TypeEncoder<?>> createEncoderRegistry() {
        return EncoderRegistry.getInstance().getEncoders();
    }

    public static RotationPolicy createMemoryCache() {
        // The size limit passed to FileSizeFilter is 1048576, which is 1024 × 1024.
        return new SizeRotationPolicy(new FileSizeFilter(1048576L));
    }

    public static Printer createClock() {
        return new DefaultClockSource();
    }

    public static FileFilterPolicy createWorkScheduler() {
        return new RejectAllFileFilter();
    }

    public static ValueLookup createLogger() {
        // Returns a source whose value is the fixed string "log".
        return new FixedStringSource("log");
    }

    /**
     * createRetryPolicy and createSecondaryRetryPolicy each build a separate DefaultRetryPolicy,
     * so the two callers never share an instance.
     */
    public static RetryPolicy createRetryPolicy() {
        return new DefaultRetryPolicy();
    }

    public static SecondaryRetryPolicy createSecondaryRetryPolicy() {
        return new DefaultRetryPolicy();
    }

    public static TaskStore createTaskStore() {
        return new EmptyTaskStore();
    }

    public static SettingsStore createSettingsStore() {
        return EncoderRegistry.getInstance().getSettingsStore();
    }

    public static StackTraceCallback createMetricsSink() {
        return new DefaultStackTraceCallback();
    }

    public static ThreadListener createNetworkStatus() {
        return new DefaultThreadListener();
    }

    public static ThrowableCallback createTimer() {
        return new StackTraceFormatter();
    }

    public static StorageAccess createScheduler() {
        return new FileLogger();
    }

    public static LogAdapter createDispatcher() {
        return new DefaultEventDispatcher();
    }
}
