/*
 * Holds immutable logging settings and collaborators produced by a Builder. build fills any null
 * collaborator with a default from Providers, then the constructor copies each builder field
 * through static accessors. findAdapter picks an object adapter by the runtime class of the data,
 * falling back through its superclasses.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogConfig {

    public final int methodCount;
    public final String tag;
    public final boolean showThreadInfo;
    public final boolean showBorder;
    public final String prefix;
    public final int stackOffset;
    public final boolean showThreadName;

    public final MessageFormatter formatter;
    public final LogAdapter logAdapter;
    public final ThrowableCallback jsonAdapter;
    public final ThreadListener xmlAdapter;
    public final StackTraceCallback diskStrategy;
    public final Printer printer;
    /**
     * Keyed by exact class. Lookups walk the superclass chain but never check interfaces.
     */
    private final Map<Class<?>, ObjectAdapter<?>> adapters;
    public final List<Interceptor> interceptors;

    LogConfig(Builder builder) {
        methodCount = Builder.getMethodCount(builder);
        tag = Builder.getTag(builder);
        showThreadInfo = Builder.getShowThreadInfo(builder);
        showBorder = Builder.getShowBorder(builder);
        prefix = Builder.getPrefix(builder);
        stackOffset = Builder.getStackOffset(builder);
        showThreadName = Builder.getShowThreadName(builder);

        formatter = Builder.getFormatter(builder);
        logAdapter = Builder.getLogAdapter(builder);
        jsonAdapter = Builder.getJsonAdapter(builder);
        xmlAdapter = Builder.getXmlAdapter(builder);
        diskStrategy = Builder.getDiskStrategy(builder);
        printer = Builder.getPrinter(builder);

        adapters = Builder.getAdapters(builder);
        // The list and map references are taken from the builder as they are, so later changes
        // through the builder's collections show up here. The interceptors list has no default and
        // may be null.
        interceptors = Builder.getInterceptors(builder);
    }


    /**
     * Checks the exact class first, then each superclass up to Object. For example, an ArrayList
     * with only AbstractList registered misses on ArrayList and hits on AbstractList. Returns null
     * when nothing matches or no map is set. Null data throws a NullPointerException.
     */
    public <T> ObjectAdapter<? super T> findAdapter(final T data) {
        if (adapters == null) {
            return null;
        }
        Class<?> key = data.getClass();
        ObjectAdapter<? super T> result;
        do {
            result = (ObjectAdapter<? super T>) adapters.get(key);
            key = key.getSuperclass();
        } while (result == null && key != null);
        return result;
    }


    public static class Builder {
        /**
         * Integer.MIN_VALUE stays in place unless methodCount is called, because applyDefaults
         * does not replace it.
         */
        private int methodCount = Integer.MIN_VALUE;
        private boolean showThreadInfo;
        private boolean showBorder;
        private String prefix;
        private int stackOffset;
        private String tag = "X-LOG";
        private boolean showThreadName;

        private MessageFormatter formatter;
        private LogAdapter logAdapter;
        private ThrowableCallback jsonAdapter;
        private ThreadListener xmlAdapter;
        private StackTraceCallback diskStrategy;
        private Printer printer;

        private Map<Class<?>, ObjectAdapter<?>> adapters;
        private List<Interceptor> interceptors;

        static Printer getPrinter(Builder builder) {
            return builder.printer;
        }

        static List getInterceptors(Builder builder) {
            return builder.interceptors;
        }

        static MessageFormatter getFormatter(Builder builder) {
            return builder.formatter;
        }

        static int getMethodCount(Builder builder) {
            return builder.methodCount;
        }

        static Map getAdapters(Builder builder) {
            return builder.adapters;
        }

        static int getStackOffset(Builder builder) {
            return builder.stackOffset;
        }

        static StackTraceCallback getDiskStrategy(Builder builder) {
            return builder.diskStrategy;
        }

        static String getPrefix(Builder builder) {
            return builder.prefix;
        }

        static String getTag(Builder builder) {
            return builder.tag;
        }

        static ThreadListener getXmlAdapter(Builder builder) {
            return builder.xmlAdapter;
        }

        static ThrowableCallback getJsonAdapter(Builder builder) {
            return builder.jsonAdapter;
        }

        static boolean getShowThreadName(Builder builder) {
            return builder.showThreadName;
        }

        static boolean getShowBorder(Builder builder) {
            return builder.showBorder;
        }

        static boolean getShowThreadInfo(Builder builder) {
            return builder.showThreadInfo;
        }

        static LogAdapter getLogAdapter(Builder builder) {
            return builder.logAdapter;
        }

        /**
         * Only null fields are replaced, so values set earlier are kept. The adapters default is a
         * new HashMap filled from the Providers registry, so the registry map itself is not handed
         * to the config.
         */
        private void applyDefaults() {
            if (formatter == null) {
                formatter = Providers.createTaskStore();
            }
            if (logAdapter == null) {
                logAdapter = Providers.createDispatcher();
            }
            if (jsonAdapter == null) {
                jsonAdapter = Providers.createTimer();
            }
            if (xmlAdapter == null) {
                xmlAdapter = Providers.createNetworkStatus();
            }
            if (diskStrategy == null) {
                diskStrategy = Providers.createMetricsSink();
            }
            if (printer == null) {
                printer = Providers.createClock();
            }
            if (adapters == null) {
                adapters = new HashMap<Class<?>, ObjectAdapter<?>>(Providers.createEncoderRegistry());
            }
        }

        /**
         * applyDefaults writes into the builder. Building twice therefore gives configs that share
         * the same default instances and the same adapters map.
         */
        public LogConfig build() {
            applyDefaults();
            return new LogConfig(this);
        }

        public Builder enableThreadInfo() {
            showThreadName = true;
            return this;
        }

        public Builder methodCount(int methodCount) {
            this.methodCount = methodCount;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

    }


}
