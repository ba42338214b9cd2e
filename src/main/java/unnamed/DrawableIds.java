/*
 * Holds drawable and dimension resource ids in public static fields so other classes can refer to
 * them in one place. None of the fields is final, so any code can reassign them.
 */
package unnamed;

import com.milelia.screenrecorder.R;

public final class DrawableIds {
    /**
     * These two are fixed integer literals, while every other field takes its value from the
     * generated R class when this class is initialized.
     */
    public static int dimenIdA = 2131165952;
    public static int dimenIdB = 2131165954;
    public static int ALTERNATE_BADGE = R.drawable.alternate_badge;
    public static int MORE_APPS_ICON = R.drawable.more_apps_icon;
    public static int adPanelWidth = R.dimen.adPanelWidth;
    public static int defaultImage = R.drawable.default_image;
    public static int dialogBackground = R.drawable.dialog_background;
    public static int dialogBackgroundAlt = R.drawable.dialog_background_alt;
    public static int homeAsUpIndicator = R.drawable.home_as_up_indicator;
    public static int ic_mode_off = R.drawable.ic_mode_off;
    public static int ic_mode_on = R.drawable.ic_mode_on;
    public static int iconPreviewReady = R.drawable.icon_preview_ready;
    public static int iconProcessingBack = R.drawable.icon_processing_back;
    public static int iconResultBack = R.drawable.icon_result_back;
    public static int imagePlaceholder = R.drawable.image_placeholder;
    public static int infoIcon = R.drawable.info_icon;
    public static int lockedBackground = R.drawable.locked_background;
    public static int lockedIcon = R.drawable.locked_icon;
    public static int notificationIcon = R.drawable.notification_icon;
    public static int panelMargin = R.dimen.panelMargin;
    public static int pause = R.drawable.pause;
    public static int resume = R.drawable.resume;
    public static int unlockedIcon = R.drawable.unlocked_icon;
}
