/*
 * Holds layout resource ids as public static ints. Eight are fixed literals. The other fifteen are
 * copied from the generated R.layout class when LayoutRes is initialized. Callers read these
 * fields instead of naming resources directly.
 */
package unnamed;

import com.milelia.screenrecorder.R;

/** Layout resource ids. */
public final class LayoutRes {
  /**
   * Fixed literal ids; unlike the R-based fields below, these do not follow changes in the
   * resource build.
   */
  public static int layout1 = 0x7f0c018a;
  public static int layout2 = 0x7f0c018b;
  public static int layout3 = 0x7f0c018c;
  public static int layout4 = 0x7f0c018d;
  public static int layout5 = 0x7f0c018e;
  public static int layout6 = 0x7f0c018f;
  public static int layout7 = 0x7f0c0190;
  public static int layout8 = 0x7f0c0191;
    /**
     * Each value is read from R.layout once, at class initialization. These fields therefore
     * follow whatever ids the resource build generates.
     */
    public static int activityAudioError = R.layout.activityAudioError;
    public static int activityAudioSetting = R.layout.activity_audio_setting;
    public static int activityNoiseSuppressionResult = R.layout.activity_noise_suppression_result;
    public static int activitySaving = R.layout.activity_saving;
    public static int activityScreenshotResult2 = R.layout.activity_screenshot_result2;
    public static int activityVideoRecordResult2 = R.layout.activity_video_record_result2;
    public static int activity_faq = R.layout.activity_faq;
    public static int activity_request_permission = R.layout.activity_request_permission;
    public static int activity_shake_stop_tips = R.layout.activity_shake_stop_tips;
    public static int activity_video_record_result = R.layout.activity_video_record_result;
    public static int audioSourceItem = R.layout.audio_source_item;
    public static int batteryLayout = R.layout.battery_layout;
    public static int dialogConfirmCancel = R.layout.dialog_confirm_cancel;
    public static int fragment_record_list = R.layout.fragment_record_list;
    public static int recordingItem = R.layout.recording_item;
}
