/*
 * Holds view id integers in public static fields that other code reads by name. The first group is
 * set from fixed numeric literals, and the second copies values from the generated R.id class when
 * this class is initialized. No field is final, so any code can reassign one at runtime and every
 * later reader sees the new value.
 */
package unnamed;

import com.milelia.screenrecorder.R;

/**
 * Because the fields are not final they are not compile-time constants: they cannot serve as
 * switch case labels, and each use reads the field at runtime instead of having the value inlined
 * at the call site.
 */
public final class ResourceIds8 {
    /**
     * These literals are written into the class and do not track R.id, so if the generated ids
     * change these fields keep their old numbers until edited by hand.
     */
    public static int resId_7f0902e3 = 2131296995;
    public static int resId_7f09066f = 2131297903;
    public static int resId_7f0902e9 = 2131297001;
    public static int resId_7f090670 = 2131297904;
    public static int resId_7f0902ea = 2131297002;
    public static int resId_7f090671 = 2131297905;
    public static int resId_7f0902f4 = 2131297012;
    public static int resId_7f090686 = 2131297926;
    public static int resId_7f0902fa = 2131297018;
    public static int resId_7f090687 = 2131297927;
    public static int resId_7f090302 = 2131297026;
    public static int resId_7f0906c9 = 2131297993;
    public static int resId_7f09030d = 2131297037;
    public static int resId_7f09030e = 2131297038;
    public static int resId_7f09030f = 2131297039;
    public static int resId_7f090334 = 2131297076;
    public static int resId_7f090337 = 2131297079;
    public static int resId_7f090338 = 2131297080;
    public static int resId_7f09033e = 2131297086;
    public static int resId_7f090342 = 2131297090;
    public static int resId_7f090343 = 2131297091;
    public static int resId_7f090345 = 2131297093;
    public static int resId_7f090346 = 2131297094;
    public static int resId_7f090347 = 2131297095;
    public static int resId_7f090348 = 2131297096;
    public static int resId_7f090349 = 2131297097;
    public static int resId_7f09034a = 2131297098;
    public static int resId_7f09034b = 2131297099;
    public static int resId_7f090352 = 2131297106;
    public static int resId_7f090359 = 2131297113;
    public static int resId_7f09035a = 2131297114;
    public static int resId_7f090360 = 2131297120;
    /**
     * The literal group is not in numeric order; lookups go by field name, so the order carries no
     * meaning.
     */
    public static int resId_7f090052 = 2131296338;
    public static int resId_7f090405 = 2131297285;
    public static int resId_7f0900a3 = 2131296419;
    public static int resId_7f09043a = 2131297338;
    public static int resId_7f0900a5 = 2131296421;
    public static int resId_7f09046b = 2131297387;
    public static int resId_7f0900bb = 2131296443;
    public static int resId_7f090474 = 2131297396;
    public static int resId_7f0900be = 2131296446;
    public static int resId_7f090476 = 2131297398;
    public static int resId_7f0900ca = 2131296458;
    public static int resId_7f090499 = 2131297433;
    public static int resId_7f090144 = 2131296580;
    public static int resId_7f090516 = 2131297558;
    public static int resId_7f09015e = 2131296606;
    public static int resId_7f090525 = 2131297573;
    public static int resId_7f090161 = 2131296609;
    public static int resId_7f090555 = 2131297621;
    public static int resId_7f090173 = 2131296627;
    public static int resId_7f09057f = 2131297663;
    public static int resId_7f090178 = 2131296632;
    public static int resId_7f090580 = 2131297664;
    public static int resId_7f09018e = 2131296654;
    public static int resId_7f0905eb = 2131297771;
    public static int resId_7f090191 = 2131296657;
    public static int resId_7f0905f5 = 2131297781;
    public static int resId_7f090192 = 2131296658;
    public static int resId_7f0905f7 = 2131297783;
    public static int resId_7f0901da = 2131296730;
    public static int resId_7f0905fc = 2131297788;
    public static int resId_7f090234 = 2131296820;
    public static int resId_7f09060e = 2131297806;
    public static int resId_7f090246 = 2131296838;
    public static int resId_7f09062a = 2131297834;
    public static int resId_7f090247 = 2131296839;
    public static int resId_7f090636 = 2131297846;
    public static int resId_7f090248 = 2131296840;
    public static int resId_7f090637 = 2131297847;
    public static int resId_7f090249 = 2131296841;
    public static int resId_7f090638 = 2131297848;
    public static int resId_7f090291 = 2131296913;
    public static int resId_7f090639 = 2131297849;
    public static int resId_7f0902c0 = 2131296960;
    public static int resId_7f09065d = 2131297885;
    public static int resId_7f0902c1 = 2131296961;
    public static int resId_7f09066b = 2131297899;
    public static int resId_7f0902c2 = 2131296962;
    public static int resId_7f09066c = 2131297900;
    public static int resId_7f0902c3 = 2131296963;
    public static int resId_7f09066d = 2131297901;
    public static int resId_7f0902c4 = 2131296964;
    public static int resId_7f09066e = 2131297902;
    /**
     * From here on each field takes its value from the R.id member of the same name when this
     * class is initialized, so it follows the generated id.
     */
    public static int actionButton = R.id.actionButton;
    public static int backButton = R.id.backButton;
    public static int bannerContainer = R.id.bannerContainer;
    public static int cancelButton = R.id.cancelButton;
    public static int centerIcon = R.id.centerIcon;
    public static int choiceRecycler = R.id.choiceRecycler;
    public static int closeButton = R.id.closeButton;
    public static int confirmButton = R.id.confirmButton;
    public static int dialogContainer = R.id.dialogContainer;
    public static int goSettingsButton = R.id.goSettingsButton;
    public static int hiddenLabel = R.id.hiddenLabel;
    public static int highResList = R.id.highResList;
    public static int highResSection = R.id.highResSection;
    public static int highResTitle = R.id.highResTitle;
    public static int hintView = R.id.hintView;
    public static int iconView = R.id.iconView;
    public static int indicatorArrow = R.id.indicatorArrow;
    public static int indicatorContainer = R.id.indicatorContainer;
    public static int indicatorText = R.id.indicatorText;
    public static int itemCheck = R.id.itemCheck;
    public static int itemLimitBadge = R.id.itemLimitBadge;
    public static int itemName = R.id.itemName;
    public static int itemPremiumBadge = R.id.itemPremiumBadge;
    public static int laterButton = R.id.laterButton;
    public static int limitHint = R.id.limitHint;
    public static int listRecycler = R.id.listRecycler;
    public static int messageView = R.id.messageView;
    public static int negativeButton = R.id.negativeButton;
    public static int panelTitle = R.id.panelTitle;
    public static int permissionDesc = R.id.permissionDesc;
    public static int permissionName = R.id.permissionName;
    public static int permissionTitle = R.id.permissionTitle;
    public static int positiveButton = R.id.positiveButton;
    public static int primaryLabel = R.id.primaryLabel;
    public static int resUpgradeTipContent = R.id.resUpgradeTipContent;
    public static int secondaryLabel = R.id.secondaryLabel;
    public static int standardList = R.id.standardList;
    public static int statusBarSpacer = R.id.statusBarSpacer;
    /**
     * Each name here needs a matching member in R.id, or this line no longer compiles.
     */
    public static int titleView = R.id.titleView;
}
