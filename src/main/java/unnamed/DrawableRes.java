/*
 * Copies drawable ids from the generated R class into public static fields when the class is first
 * loaded. The fields are not final, so a reassignment anywhere is seen by every later reader.
 */
package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class DrawableRes {

    private DrawableRes() {
    }

    public static int defaultIcon = R.drawable.default_icon;
    /**
     * ic_pause and ic_play keep the resource's snake_case name, while the other fields use a
     * camel-case form of it.
     */
    public static int ic_pause = R.drawable.ic_pause;
    public static int ic_play = R.drawable.ic_play;
    public static int indicatorAltBackground = R.drawable.indicator_alt_background;
    public static int indicatorBackground = R.drawable.indicator_background;
    public static int panelBackground = R.drawable.panel_background;
    public static int proBgLowEnd = R.drawable.pro_bg_low_end;
    public static int proItemNormal = R.drawable.pro_item_normal;
    public static int proItemSelected = R.drawable.pro_item_selected;
    public static int progressSpinner = R.drawable.progress_spinner;
    public static int settingsPopupIcon = R.drawable.settings_popup_icon;
    public static int typeFourIcon = R.drawable.type_four_icon;
    public static int typeOneIcon = R.drawable.type_one_icon;
    public static int typeTwoIcon = R.drawable.type_two_icon;
}
