/*
 * Exposes layout resource ids as static fields so code can reach them through this class; each
 * field copies the R.layout value when the class loads.
 */
package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class Layouts {

    private Layouts() {
    }

    /**
     * Unlike the others, this field's name differs from its layout's name.
     */
    public static int activityFullPlay = R.layout.activity_full_play;
    public static int activity_audio_error = R.layout.activity_audio_error;
    public static int activity_first_guide = R.layout.activity_first_guide;
    public static int activity_float_perms_guide = R.layout.activity_float_perms_guide;
    public static int activity_record = R.layout.activity_record;
    public static int activity_record_tips = R.layout.activity_record_tips;
    public static int activity_record_tips2 = R.layout.activity_record_tips2;
    public static int activity_saving = R.layout.activity_saving;
    public static int activity_warning = R.layout.activity_warning;
}
