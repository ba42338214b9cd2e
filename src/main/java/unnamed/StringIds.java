/*
 * Collects string resource ids in public static fields so other classes can reach them in one
 * place. None of the fields is final, so any code can reassign them.
 */
package unnamed;

import com.milelia.screenrecorder.R;

public final class StringIds {
    /**
     * The first eight fields are fixed integer literals; the rest read their values from the
     * generated R class when this class is initialized.
     */
    public static int stringIdA = 2131886209;
    public static int stringIdB = 2131886210;
    public static int stringIdC = 2131886211;
    public static int stringIdD = 2131886212;
    public static int stringIdE = 2131886213;
    public static int stringIdF = 2131886214;
    public static int stringIdG = 2131886215;
    public static int stringIdH = 2131887039;
    public static int brush = R.string.brush;
    public static int camera = R.string.camera;
    public static int close = R.string.close;
    public static int float_guide_arg = R.string.float_guide_arg;
    public static int float_guide_message = R.string.float_guide_message;
    public static int guide_action_label = R.string.guide_action_label;
    public static int guide_overlay_action = R.string.guide_overlay_action;
    public static int home = R.string.home;
    public static int pause = R.string.pause;
    public static int processingFailed = R.string.processingFailed;
    public static int record = R.string.record;
    public static int resume = R.string.resume;
    public static int saving = R.string.saving;
    public static int screenshot = R.string.screenshot;
    public static int stop = R.string.stop;
    public static int tools = R.string.tools;
    public static int unsupportedFormat = R.string.unsupportedFormat;
}
