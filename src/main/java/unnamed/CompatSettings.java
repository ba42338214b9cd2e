package unnamed;

import androidx.appcompat.app.AppCompatDelegate;

/** AppCompat's process-wide switches: vector drawables from resources. */
public final class CompatSettings {
    private CompatSettings() {
    }

    public static void setEnabled(boolean enabled) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(enabled);
    }
}
