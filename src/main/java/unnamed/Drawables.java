/*
 * Copies drawable ids from the generated R class into public static fields when the class is first
 * loaded; the fields are not final, so a reassignment is seen by every later reader.
 */
package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class Drawables {

    private Drawables() {
    }

    public static int bgTime = R.drawable.bg_time;
    public static int icBrushOff = R.drawable.ic_brush_off;
    public static int icBrushOn = R.drawable.ic_brush_on;
    public static int icCameraOff = R.drawable.ic_camera_off;
    public static int icCameraOn = R.drawable.ic_camera_on;
    /**
     * icPause and ic_pause below hold the same id, as do icResume and ic_resume, so either name
     * gives the same drawable.
     */
    public static int icPause = R.drawable.ic_pause;
    public static int icPlay = R.drawable.ic_play;
    public static int icRecord = R.drawable.ic_record;
    public static int icResume = R.drawable.ic_resume;
    public static int icStop = R.drawable.ic_stop;
    public static int ic_checked = R.drawable.ic_checked;
    public static int ic_empty_record = R.drawable.ic_empty_record;
    public static int ic_pause = R.drawable.ic_pause;
    public static int ic_resume = R.drawable.ic_resume;
    public static int ic_unchecked = R.drawable.ic_unchecked;
    public static int list_divider = R.drawable.list_divider;
}
