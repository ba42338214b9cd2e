/*
 * Holds colour resource ids in public static int fields. The first eight are numeric literals and
 * the rest come from the app's generated R.color class.
 */
package unnamed;

import com.milelia.screenrecorder.R;

public final class ColorIds {
    /**
     * The fields are not final, so any code can reassign an id at run time and later readers see
     * the new value.
     */
    public static int colorIdOne = 2131099653;
    public static int colorIdTwo = 2131099654;
    public static int colorIdThree = 2131099667;
    public static int colorIdFour = 2131099668;
    public static int colorIdFive = 2131099669;
    public static int colorIdSix = 2131099670;
    public static int colorIdSeven = 2131099671;
    public static int colorIdEight = 2131099672;
    public static int HIGHLIGHT = R.color.HIGHLIGHT;
    public static int LINK_COLOR = R.color.LINK_COLOR;
    public static int normalTint = R.color.normalTint;
    public static int selectedTint = R.color.selectedTint;
    public static int tabSelected = R.color.tabSelected;
    public static int tabUnselected = R.color.tabUnselected;
    public static int textDisabled = R.color.textDisabled;
    public static int textEnabled = R.color.textEnabled;
}
