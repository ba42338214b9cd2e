/*
 * Copies string resource ids from R.string into static fields of the same names, so callers can
 * read StringRes.x instead of R.string.x. The fields are set once, when the class is loaded.
 */
package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class StringRes {

    /**
     * The private constructor means the class only holds static fields and is never instantiated.
     */
    private StringRes() {
    }

    /**
     * The fields aren't final, so they are not compile-time constants. They can't label a switch
     * case or fill an annotation value, and any code may reassign them.
     */
    public static int action_export = R.string.action_export;
    public static int audioCutTitle = R.string.audioCutTitle;
    public static int buttonText = R.string.buttonText;
    public static int clip_too_short = R.string.clip_too_short;
    public static int dialog_error_message = R.string.dialog_error_message;
    public static int editorTitle = R.string.editorTitle;
    public static int encode_error = R.string.encode_error;
    public static int file_unsupported = R.string.file_unsupported;
    public static int import_failed = R.string.import_failed;
    public static int load_failed = R.string.load_failed;
    public static int messageFormat = R.string.messageFormat;
    public static int mode_off = R.string.mode_off;
    public static int mode_on = R.string.mode_on;
    public static int no_file_selected = R.string.no_file_selected;
    public static int ok = R.string.ok;
    public static int prompt_cancel = R.string.prompt_cancel;
    public static int prompt_message = R.string.prompt_message;
    public static int prompt_open = R.string.prompt_open;
    /**
     * q1 and r, like f1, y0, x0, I1 and R1 below, are resource names as they stand. Their text
     * lives only in the resources.
     */
    public static int q1 = R.string.q1;
    public static int r = R.string.r;
    public static int save_failed = R.string.save_failed;
    public static int stepOneText = R.string.stepOneText;
    public static int stepThreeText = R.string.stepThreeText;
    public static int stepTwoText = R.string.stepTwoText;
    public static int storage_unavailable = R.string.storage_unavailable;
    public static int textLabel = R.string.textLabel;
    public static int titleFormat = R.string.titleFormat;
    /**
     * The titleRatio group holds one label per aspect ratio named in each field, plus
     * titleRatioFree and titleRatioSqrt2.
     */
    public static int titleRatio16x9 = R.string.titleRatio16x9;
    public static int titleRatio1x1 = R.string.titleRatio1x1;
    public static int titleRatio1x2 = R.string.titleRatio1x2;
    public static int titleRatio2x3 = R.string.titleRatio2x3;
    public static int titleRatio3x2 = R.string.titleRatio3x2;
    public static int titleRatio3x4 = R.string.titleRatio3x4;
    public static int titleRatio4x3 = R.string.titleRatio4x3;
    public static int titleRatio4x5 = R.string.titleRatio4x5;
    public static int titleRatio5x4 = R.string.titleRatio5x4;
    public static int titleRatio9x16 = R.string.titleRatio9x16;
    public static int titleRatioFree = R.string.titleRatioFree;
    public static int titleRatioSqrt2 = R.string.titleRatioSqrt2;
    public static int toast_clip_missing = R.string.toast_clip_missing;
    public static int toast_clips_removed = R.string.toast_clips_removed;
    public static int toast_pro_required = R.string.toast_pro_required;
    /**
     * cancel is a different resource from prompt_cancel above, and each field points to its own
     * id.
     */
    public static int cancel = R.string.cancel;
    public static int f1 = R.string.f1;
    public static int y0 = R.string.y0;
    public static int x0 = R.string.x0;
    public static int I1 = R.string.I1;
    public static int R1 = R.string.R1;
}
