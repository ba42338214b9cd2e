/*
 * Exposes color resource ids, plus one drawable id, from the app's generated R class as static
 * fields, set once when the class initializes.
 */
package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class ColorIds2 {

    private ColorIds2() {
    }

    /**
     * The fields are not final, so they can be reassigned at runtime and the compiler does not
     * inline them as constants.
     */
    public static int ACCENT = R.color.ACCENT;
    /**
     * LOADING holds a drawable id, not a color, and its field name differs in case from the
     * resource name.
     */
    public static int LOADING = R.drawable.loading;
    public static int active_color = R.color.active_color;
    public static int audioTrack = R.color.audioTrack;
    public static int b = R.color.b;
    public static int f = R.color.f;
    public static int iconTint = R.color.iconTint;
    public static int inactive_color = R.color.inactive_color;
    public static int j = R.color.j;
    public static int o = R.color.o;
    public static int seekBarTrack = R.color.seekBarTrack;
    public static int speedMarkColor = R.color.speedMarkColor;
    public static int text_color = R.color.text_color;
    public static int trackBackground = R.color.trackBackground;
    public static int track_color = R.color.track_color;
    public static int trim_range = R.color.trim_range;
}
