/*
 * Static helpers read the app's package version and label, and the screen geometry, from an
 * Android Context. The screen helpers go through getDisplayMetrics, which reads the default
 * display. The static minOverride field, when it is positive, replaces the measured value in
 * measureSize and raises getMaxScreenDimension whenever it exceeds the screen's longer side. The
 * string fields are decoded once, when the class initialises.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceInfo3 {

    /**
     * Each key is decoded once through StringDecoder2.decode, during class initialisation.
     */
    public static final String lookupKey1 = StringDecoder2.decode("", "");
    public static final String lookupKey2  = StringDecoder2.decode("", "");
    public static final String lookupKey3 = StringDecoder2.decode("", "");
    public static final String lookupKey4 = StringDecoder2.decode("", "");
    public static final String lookupKey5 = StringDecoder2.decode("", "");
    public static final String lookupKey6 = StringDecoder2.decode("", "");
    public static final String lookupKey7 = StringDecoder2.decode("", "");
    public static final String lookupKey8 = StringDecoder2.decode("", "");
    public static final String lookupKey9 = StringDecoder2.decode("", "");
    public static final String lookupKey10 = StringDecoder2.decode("", "");
    public static final String lookupKey11 = StringDecoder2.decode("", "");
    public static final String lookupKey12 = StringDecoder2.decode("", "");
    public static final String lookupKey13 = StringDecoder2.decode("", "");
    public static final String lookupKey14 = StringDecoder2.decode("", "");
    public static final String lookupKey15 = StringDecoder2.decode("", "");
    /**
     * A value of -1 means no override, since measureSize uses it only when it is above 0, and
     * getMaxScreenDimension only when it exceeds the longer side.
     */
    public static int minOverride = -1;
    /** The size editors load pictures at, measured once (<= 0 until then). */
    public static int cachedSize = -1;
    /**
     * Unlike the keys, this field is not final, so any caller may replace it after class
     * initialisation.
     */
    public static String lookupValue = StringDecoder2.decode("", "");

    // 获取 App 的版本名
    public static String getVersionName(Context context) {
        // The empty-string default is what callers get if the package lookup throws.
        String appVersionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            appVersionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionName;

    }

    /** The app's label as the launcher shows it. */
    public static String getAppName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // A null label is turned into an empty string, so callers never receive null from this
        // method.
        return label != null ? label.toString() : "";
    }

    // 获取 App 的版本标识
    public static int getVersionCode(Context context) {

        // If the package lookup fails, the result stays 0.
        int appVersionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            appVersionCode = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionCode;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(WindowManager.class);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    public static int getScreenHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        // The size is taken from the Activity's own window manager, not from the Context service
        // that getDisplayMetrics uses.
        display.getSize(point);
        int height = point.y;
        return height;
    }

    public static int getMaxScreenDimension(Context context) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        // The longer side is used whatever the orientation; for example, 1080x2340 gives 2340, and
        // a minOverride of 3000 would give 3000.
        int maxDimension = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        return minOverride > maxDimension ? minOverride : maxDimension;
    }

    public static int getMinScreenDimension(Context context) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        // No override applies here; 1080x2340 gives 1080.
        return Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        try {
            // A resource is looked up by decoded name, type and package; getIdentifier returns 0
            // when nothing matches, which is why the result is checked against > 0 below.
            int resourceId = resources.getIdentifier(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        } catch (Resources.NotFoundException nf) {
            nf.printStackTrace();
        }
        // Fallback when the resource is missing
        return DensityUtils.dpToPx(context, 24);
    }

    /** The size editors load pictures at: the set override, else the screen's longer side. */
    public static int measureSize(Context context) {
        // With minOverride at 0 or -1, this falls through to the longer screen side, 2340 on a
        // 1080x2340 display.
        return minOverride > 0 ? minOverride : getMaxScreenDimension(context);
    }
}
