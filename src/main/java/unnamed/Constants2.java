/*
 * Exposes style resource ids under plain static names so other code can reach them through this
 * class.
 */
package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class Constants2 {

    /**
     * Private so the class is used only through its static fields. The fields are not final and
     * can be reassigned at run time.
     */
    private Constants2() {
    }

    public static int DEFAULT_THEME = R.style.DEFAULT_THEME;
    public static int alertDialogTheme = R.style.alertDialogTheme;
    public static int alert_dialog_theme = R.style.alert_dialog_theme;
    public static int defaultPreviewTheme = R.style.defaultPreviewTheme;
    public static int dialogBottomAnimation = R.style.dialogBottomAnimation;
    public static int dialogTheme = R.style.dialogTheme;
    public static int fallbackPreviewTheme = R.style.fallbackPreviewTheme;
    public static int previewMode = R.style.previewMode;
}
