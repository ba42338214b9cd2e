package unnamed;

import android.content.Intent;

/**
 * One item of the permission guide (see {@link AdLoader2}): the system settings page to open
 * (auto start, battery protection, overlay) and how to guide the user there.
 */
public class AdResponse {
    /** Kind of item: 1 = keep alive / battery protection, 2 = auto start. */
    public final int kind;
    /** The vendor section of the intent table it came from. */
    public final String configKey;
    /** Which of the vendor's intents it is. */
    public int type;
    /** The settings screen to open. */
    public Intent intent;
    /** Guide layout shown before opening the settings, -1 for none. */
    public int layoutRes = -1;
    /** Name of the pictured walk-through for this device, if any. */
    public String label;
    public String key;
    public boolean visible;
    public String unitId;
    /** Whether the rate-style prompt may show it instead of the guide screen. */
    public boolean promptable;
    /** The user already dismissed it. */
    public boolean dismissed;
    /** Whether the guide screen shows its steps before the settings open. */
    public boolean needsGuide;

    public AdResponse(int kind, String configKey) {
        this.kind = kind;
        this.configKey = configKey;
    }
}
