/*
 * Gathers nine color resource ids of the generated R class into static fields named after the
 * resources; the private constructor keeps the class from being instantiated.
 */
package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class ColorResources {

    private ColorResources() {
    }

    /**
     * Each value is an id to pass to a resource lookup, not a color value itself.
     */
    public static int BACKGROUND_COLOR = R.color.BACKGROUND_COLOR;
    public static int BORDER_COLOR = R.color.BORDER_COLOR;
    public static int COLOR_DEFAULT = R.color.COLOR_DEFAULT;
    public static int HIGHLIGHT_COLOR = R.color.HIGHLIGHT_COLOR;
    public static int strokeColor = R.color.strokeColor;
    public static int textPrimary = R.color.textPrimary;
    public static int textPrimaryAlt = R.color.textPrimaryAlt;
    public static int textSecondary = R.color.textSecondary;
    public static int textSecondaryAlt = R.color.textSecondaryAlt;
}
