package unnamed;

/**
 * Settings of the permission guide (see {@link AdLoader2}): the app's icon and name shown in the
 * system settings hints, where the guide caches its pages, and which guide items are off.
 */
public class AdConfig {
    public int iconResId;
    public String message;
    public boolean enabled;
    public String cachePath;
    public boolean primaryDisabled;
    public boolean dismissed;
}
