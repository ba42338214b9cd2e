/*
 * Named capability whose support is decided by the running Android version or, failing that, by
 * whether its permission string is in a set of supported names. Every instance adds itself to a
 * static registry in its constructor, so getAll returns each feature created so far. The nested
 * subclasses differ only in their SDK threshold, and their package-private constructors keep
 * creation inside this package.
 */
package unnamed;

import android.os.Build;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class PlatformFeature implements FeatureCheck {
    private static final Set<PlatformFeature> ALL = new HashSet<>();
    private final String name;
    private final String permission;

    PlatformFeature(String name, String permission) {
        this.name = name;
        this.permission = permission;
        ALL.add(this);
    }

    /**
     * Returns a read-only view that wraps the registry rather than copying it, so it also shows
     * features registered later.
     */
    public static Set<PlatformFeature> getAll() {
        return Collections.unmodifiableSet(ALL);
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean hasPermission() {
        return PermissionChecker2.contains(SupportedNamesHolder.names, permission);
    }

    @Override
    public boolean isSupported() {
        // The SDK check runs first, so the names set is only consulted below the threshold. For
        // example, an Sdk29Feature on API 28 falls through to hasPermission.
        return isSdkSupported() || hasPermission();
    }

    public abstract boolean isSdkSupported();

    /**
     * Lazy holder: the names set is built from SupportedApps on first access to names, which
     * happens in the first hasPermission call, not when PlatformFeature loads.
     */
    private static class SupportedNamesHolder {
        static final Set<String> names = new HashSet<>(Arrays.asList(SupportedApps.getInstance().getNames()));
    }

    public static class Sdk33Feature extends PlatformFeature {
        Sdk33Feature(String name, String permission) {
            super(name, permission);
        }

        @Override
        public final boolean isSdkSupported() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        }
    }

    public static class Sdk29Feature extends PlatformFeature {
        Sdk29Feature(String name, String permission) {
            super(name, permission);
        }

        @Override
        public final boolean isSdkSupported() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        }
    }

    public static class Sdk28Feature extends PlatformFeature {
        Sdk28Feature(String name, String permission) {
            super(name, permission);
        }

        @Override
        public final boolean isSdkSupported() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
        }
    }

    public static class Sdk27Feature extends PlatformFeature {
        Sdk27Feature(String name, String permission) {
            super(name, permission);
        }

        @Override
        public final boolean isSdkSupported() {
            return Build.VERSION.SDK_INT >= 27;
        }
    }

    public static class Sdk26Feature extends PlatformFeature {
        Sdk26Feature(String name, String permission) {
            super(name, permission);
        }

        @Override
        public final boolean isSdkSupported() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        }
    }

    public static class Sdk24Feature extends PlatformFeature {
        Sdk24Feature(String name, String permission) {
            super(name, permission);
        }

        @Override
        public final boolean isSdkSupported() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        }
    }

    /**
     * Reports support on every device, so hasPermission is never consulted. NeverSupported, below,
     * relies on the permission set alone.
     */
    public static class AlwaysSupported extends PlatformFeature {
        AlwaysSupported(String name, String permission) {
            super(name, permission);
        }

        @Override
        public final boolean isSdkSupported() {
            return true;
        }
    }

    public static class NeverSupported extends PlatformFeature {
        NeverSupported(String name, String permission) {
            super(name, permission);
        }

        @Override
        public final boolean isSdkSupported() {
            return false;
        }
    }
}
