/*
 * Holds nine color resource ids from the generated R class as static fields; since they are not
 * final, they are copied at class initialization and cannot serve as switch case labels.
 */
package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class ColorRes {

    private ColorRes() {
    }

    public static int barColor = R.color.barColor;
    public static int disabledTextColor = R.color.disabledTextColor;
    public static int introHighlight = R.color.introHighlight;
    public static int primaryTextColor = R.color.primaryTextColor;
    public static int privacyLink = R.color.privacyLink;
    public static int progressColor = R.color.progressColor;
    public static int secondaryTextColor = R.color.secondaryTextColor;
    public static int statusBarColor = R.color.statusBarColor;
    public static int textGray = R.color.textGray;
}
