/*
 * Groups static checks of device and system state: overlay permission, whether an intent resolves
 * to an activity, battery-optimization status, the home launcher package and system properties. It
 * also builds a battery item only when its settings screen exists, and chooses a
 * manufacturer-specific FilterFactory2 with a default fallback. The home package is cached in a
 * static field shared by all callers.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class SystemPermissions {
    public static boolean hasOverlayPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }
    public static boolean canHandleIntent(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        // Queries with no flags. The result is true when at least one activity matches, and false
        // for a null intent or a null or empty result.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, 0);
        return resolveInfo != null && resolveInfo.size() > 0;
    }

    public static AdResponse createBatteryOptimizationItem(Context context) {
            AdResponse permissionItem = new AdResponse(1, "common");
            permissionItem.layoutRes = LayoutRes.layout8;
            permissionItem.key = "battery_common";
            permissionItem.visible = true;
            Intent isIgnored = new Intent();
            isIgnored.setAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
            boolean canHandleIntent = SystemPermissions.canHandleIntent(context, isIgnored);
            // The item is returned only when some activity handles the settings action; otherwise
            // the method returns null, so callers must check the result before using it.
            if (canHandleIntent) {
                permissionItem.intent = isIgnored;
                return permissionItem;
            }
        return null;
    }

    static String cachedHomePackage = "";

    public static FilterFactory2 createVendorHelper(Context context) {
        String manufacturer = Build.MANUFACTURER;
        // Falls back to the brand when the manufacturer reads unknown, then lowercases the value
        // so the cases below match regardless of case. A null value becomes empty and matches no
        // case.
        if ("unknown".equals(manufacturer)) {
            manufacturer = Build.BRAND;
        }
        if (manufacturer == null) {
            manufacturer = "";
        } else {
            manufacturer = manufacturer.toLowerCase();
        }

        FilterFactory2 badgeHandler = null;
        switch (manufacturer) {
            case "xiaomi":
                badgeHandler = new XiaomiBadgeProvider(context);
                break;
            case "samsung":
                badgeHandler = new SamsungSecurityIntentProvider(context);
                break;
            case "huawei":
                badgeHandler = new HuaweiBadgeProvider(context);
                break;
            case "oppo":
                badgeHandler = new OppoBadgeProvider(context);
                break;
            case "meizu":
                badgeHandler = new MeizuBadgeProvider(context);
                break;
            case "sony":
                badgeHandler = new SonyBadgeProvider(context);
                break;
            case "zte":
                badgeHandler = new ZteBadgeProvider(context);
                break;
            case "lenovo":
                badgeHandler = new LenovoBadgeProvider(context);
                break;
        }

        // A manufacturer without a case, or a handler whose isSupported returns false, gets a
        // DefaultBadgeProvider, so the result is never null.
        if (badgeHandler == null || !badgeHandler.isSupported(context)) {
            return new DefaultBadgeProvider(context);
        }
        return badgeHandler;
    }

    public static String getHomePackageName(Context context) {
        try {
            // A null or empty cache triggers a new lookup. If the lookup throws, for instance when
            // no activity resolves, the error is printed and the still-empty cache is returned, so
            // the next call tries again.
            if (cachedHomePackage == null || cachedHomePackage.equals("")) {
                final Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");

                PackageManager pm = context.getPackageManager();
                ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                String name = resolveInfo.activityInfo.packageName;
                cachedHomePackage = "" + name;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cachedHomePackage;
    }

    public static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            // Reads android.os.SystemProperties.get through reflection because that class is
            // hidden from the public SDK. The receiver argument is ignored since get is static.
            Method get = c.getDeclaredMethod("get", String.class);
            return (String) (get.invoke(c, key));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Each of the four caught reflection failures ends here with this fixed fallback string
        // rather than null.
        return "1.6.2.1";
    }

    public static boolean isIgnoringBatteryOptimizations(Context ctx) {
        PowerManager pwm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        String name = ctx.getPackageName();
        if (pwm != null && pwm.isIgnoringBatteryOptimizations(name)) {
            return true;
        }
        return false;
    }

}
