/*
 * Picks the first vendor settings screen that can be opened, trying candidate intents in a fixed
 * order. It wraps the match in an AdResponse, or returns null when none can start. createPreview
 * tries two protectIntents entries, createOverlay tries up to four autoIntents entries, and
 * createFilter always returns null. The constructor stores the firmware major version in a static
 * field shared by every instance, and createOverlay reads it to decide whether to try its second
 * candidate. isSupported checks the package of the default home app.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class HuaweiBadgeProvider extends ConfigIntentLoader implements FilterFactory2 {
    static int emuiVersion;

    public HuaweiBadgeProvider(Context context) {
        super(context, "HuaWei");
        emuiVersion = getEmuiVersion();
    }

    /**
     * Reads a build property, skips the 10-character prefix it searches for, and parses the rest
     * as a float truncated to an int, so a suffix of 4.1 gives 4. It returns 0 when the prefix is
     * missing, when nothing follows it, or when the rest, such as 5.0.1, will not parse.
     */
    public static int getEmuiVersion() {
        String systemProperty = SystemPermissions.getSystemProperty("ro.build.version.emui");
        int keywordIndex = systemProperty.indexOf("EmotionUI_");
        if (keywordIndex >= 0) {
            int versionStart = keywordIndex + 10;
            if (versionStart < systemProperty.length()) {
                try {
                    return (int) Float.parseFloat(systemProperty.substring(versionStart));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        return 0;
    }

    private static boolean isHwMt7Device() {
        return "hwmt7".equals(Build.DEVICE);
    }

    @Override
    public AdResponse createFilter(Context context) {
        return null;
    }

    @Override
    public AdResponse createPreview(Context context) {
        // type records which candidate matched, 1 or 2 here; only the first candidate also sets a
        // layout.
        AdResponse adResponse = new AdResponse(1, configKey);
        Intent previewIntent = protectIntents.get(1);
        if (canStartIntent(context, previewIntent)) {
            adResponse.layoutRes = LayoutRes.layout5;
            adResponse.type = 1;
            adResponse.intent = previewIntent;
            // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is needed to start an activity from a
            // context that is not an activity.
            previewIntent.addFlags(268435456);
            return adResponse;
        } else {
            previewIntent = protectIntents.get(2);
            if (canStartIntent(context, previewIntent)) {
                adResponse.type = 2;
                adResponse.intent = previewIntent;
                previewIntent.addFlags(268435456);
                return adResponse;
            } else {
                return null;
            }
        }
    }

    @Override
    public AdResponse createOverlay(Context context) {
        AdResponse adResponse = new AdResponse(2, configKey);
        Intent overlayIntent = autoIntents.get(1);
        if (canStartIntent(context, overlayIntent)) {
            adResponse.type = 1;
            adResponse.intent = overlayIntent;
            overlayIntent.addFlags(268435456);
            return adResponse;
        } else {
            overlayIntent = autoIntents.get(2);
            // The second candidate is tried only when the stored version is 5 or later.
            if (emuiVersion >= 5 && canStartIntent(context, overlayIntent)) {
                adResponse.type = 2;
                adResponse.intent = overlayIntent;
                overlayIntent.addFlags(268435456);
                return adResponse;
            } else {
                overlayIntent = autoIntents.get(3);
                if (canStartIntent(context, overlayIntent)) {
                    adResponse.type = 3;
                    adResponse.intent = overlayIntent;
                    overlayIntent.addFlags(268435456);
                    return adResponse;
                } else {
                    overlayIntent = autoIntents.get(4);
                    if (canStartIntent(context, overlayIntent)) {
                        // On one specific device code name, the response also carries its own
                        // layout and label.
                        if (isHwMt7Device()) {
                            adResponse.layoutRes = LayoutRes.layout8;
                            adResponse.label = "huawei_mate7";
                        }

                        adResponse.type = 4;
                        adResponse.intent = overlayIntent;
                        overlayIntent.addFlags(268435456);
                        return adResponse;
                    } else {
                        return null;
                    }
                }
            }
        }
    }

    @Override
    public boolean isSupported(Context context) {
        String homePackage = SystemPermissions.getHomePackageName(context);
        return homePackage.equals("com.huawei.android.launcher") || homePackage
                .equals("com.huawei.android.internal.app");
    }
}
