/*
 * Collects integer resource ids as public static fields for other code to reference. The first
 * group holds literal numbers, and the second copies ids from the generated R class, mostly
 * layouts with some strings. The fields are not final, so any code can reassign them, and none of
 * them is a compile-time constant.
 */
package unnamed;

import com.milelia.screenrecorder.R;

public final class ResourceIds2 {

    /**
     * Literal ids do not follow a rebuild that renumbers resources; only the R-based fields
     * further down track such changes. Because these fields are not final, none of them can serve
     * as a switch case label or an annotation value.
     */
    public static int resCapA = 2131492924;

    public static int resCapA0 = 2131493157;

    public static int resCapB = 2131492925;

    public static int resCapB0 = 2131493158;

    public static int resCapC = 2131492926;

    public static int resCapC0 = 2131493159;

    public static int resCapD = 2131492927;

    public static int resCapD0 = 2131493168;

    public static int resCapE = 2131492928;

    public static int resCapE0 = 2131493169;

    public static int resCapF = 2131492929;

    public static int resCapF0 = 2131493171;

    public static int resCapG = 2131492953;

    public static int resCapG0 = 2131493172;

    public static int resCapH = 2131492983;

    public static int resCapH0 = 2131493176;

    public static int resCapI = 2131492993;

    public static int resCapI0 = 2131493178;

    public static int resCapJ = 2131492998;

    public static int resCapJ0 = 2131493179;

    public static int resCapK = 2131492999;

    public static int resCapK0 = 2131493180;

    public static int resCapL = 2131493000;

    public static int resCapL0 = 2131493253;

    public static int resCapM = 2131493001;

    public static int resCapN = 2131493006;

    public static int resCapO = 2131493014;

    public static int resCapP = 2131493019;

    public static int resCapQ = 2131493021;

    public static int resCapR = 2131493022;

    public static int resCapS = 2131493024;

    public static int resCapT = 2131493025;

    public static int resCapU = 2131493026;

    public static int resCapV = 2131493064;

    public static int resCapW = 2131493080;

    public static int resCapX = 2131493088;

    public static int resCapY = 2131493090;

    public static int resCapZ = 2131493093;

    public static int resA = 2131492892;

    public static int resA0 = 2131493094;

    public static int resB = 2131492893;

    public static int resB0 = 2131493095;

    public static int resC = 2131492895;

    public static int resC0 = 2131493096;

    public static int resD = 2131492896;

    public static int resD0 = 2131493098;

    public static int resE = 2131492897;

    public static int resE0 = 2131493099;

    public static int resF = 2131492898;

    public static int resF0 = 2131493100;

    public static int resG = 2131492899;

    public static int resG0 = 2131493104;

    public static int resH = 2131492900;

    public static int resH0 = 2131493105;

    public static int resI = 2131492901;

    public static int resI0 = 2131493115;

    public static int resJ = 2131492902;

    public static int resJ0 = 2131493117;

    public static int resK = 2131492903;

    public static int resK0 = 2131493118;

    public static int resL = 2131492906;

    public static int resL0 = 2131493119;

    public static int resM = 2131492907;

    public static int resM0 = 2131493120;

    public static int resN = 2131492908;

    public static int resN0 = 2131493134;

    public static int resO = 2131492909;

    public static int resO0 = 2131493137;

    public static int resP = 2131492911;

    public static int resP0 = 2131493140;

    public static int resQ = 2131492912;

    public static int resQ0 = 2131493141;

    public static int resR = 2131492913;

    public static int resR0 = 2131493142;

    public static int resS = 2131492914;

    public static int resS0 = 2131493143;

    public static int resT = 2131492915;

    public static int resT0 = 2131493144;

    public static int resU = 2131492917;

    public static int resU0 = 2131493151;

    public static int resV = 2131492918;

    public static int resV0 = 2131493152;

    public static int resW = 2131492919;

    public static int resW0 = 2131493153;

    public static int resX = 2131492921;

    public static int resX0 = 2131493154;

    public static int resY = 2131492922;

    public static int resY0 = 2131493155;

    public static int resZ = 2131492923;

    public static int resZ0 = 2131493156;
    /**
     * From here on each value is read from R when the class initializes, so it follows any
     * renumbering done by the resource build.
     */
    public static int SHARE_ACTIVITY = R.layout.share_activity;
    public static int activityLanguage = R.layout.activity_language;
    public static int activityNotification = R.layout.activity_notification;
    public static int activityPhotoViewer = R.layout.activity_photo_viewer;
    public static int activityProWeekly = R.layout.activity_pro_weekly;
    public static int activityScreenshotResult = R.layout.activity_screenshot_result;
    public static int activity_internal_apps = R.layout.activity_internal_apps;
    public static int activity_rate = R.layout.activity_rate;
    public static int bannerLayout = R.layout.banner_layout;
    public static int bottomPanelLayout = R.layout.bottom_panel_layout;
    public static int dialogFileAction = R.layout.dialog_file_action;
    public static int dockLayout = R.layout.dock_layout;
    public static int floatCameraLayout = R.layout.float_camera_layout;
    public static int headLayout = R.layout.head_layout;
    public static int helpFragment = R.layout.help_fragment;
    public static int imagePageLayout = R.layout.image_page_layout;
    /**
     * String ids sit among the layout ids because the fields are ordered by name rather than by
     * resource type, with the upper-case name sorted first.
     */
    public static int introPriceFormat = R.string.introPriceFormat;
    public static int introTitleFormat = R.string.introTitleFormat;
    public static int item_media_header = R.layout.item_media_header;
    public static int item_media_thumb = R.layout.item_media_thumb;
    public static int item_recording = R.layout.item_recording;
    public static int languageItem = R.layout.language_item;
    public static int leftPanelLayout = R.layout.left_panel_layout;
    public static int listItemLayout = R.layout.list_item_layout;
    public static int lottieTextDefault = R.string.lottieTextDefault;
    public static int lottieTextTrial = R.string.lottieTextTrial;
    public static int lowEndTitle = R.string.lowEndTitle;
    public static int noTrialDesc = R.string.noTrialDesc;
    public static int noTrialItemDesc = R.string.noTrialItemDesc;
    public static int page_compress = R.layout.page_compress;
    public static int preSplashLayout = R.layout.pre_splash_layout;
    public static int priceFormat = R.string.priceFormat;
    public static int primaryPriceFormat = R.string.primaryPriceFormat;
    public static int privacyPolicy = R.string.privacyPolicy;
    public static int privacyPrefix = R.string.privacyPrefix;
    public static int radio_item = R.layout.radio_item;
    public static int recorderListLayout = R.layout.recorder_list_layout;
    public static int renameDialogLayout = R.layout.rename_dialog_layout;
    public static int rightPanelLayout = R.layout.right_panel_layout;
    public static int scrimLayout = R.layout.scrim_layout;
    public static int secondaryPriceFormat = R.string.secondaryPriceFormat;
    public static int secondaryPriceTrialFormat = R.string.secondaryPriceTrialFormat;
    public static int tabItem = R.layout.tab_item;
    public static int topPanelLayout = R.layout.top_panel_layout;
    public static int touchLayout = R.layout.touch_layout;
    public static int trialDescription = R.string.trialDescription;
    public static int trialPriceFormat = R.string.trialPriceFormat;
    public static int trialTitle = R.string.trialTitle;
    public static int webViewLayout = R.layout.web_view_layout;
}
