/*
 * Builds a DialogOptions record from the device locale, one application flag bit and the caller's
 * two booleans, then shows it in a StarRatingDialog. The static startShareIntent launches an
 * activity for the options' url, first restricted to their package name. If that launch throws, it
 * tries again without a package and in a new task.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class ShareHelper {
    public static String packageName = StringDecoder2.a("", "");
    public static String shareAction = StringDecoder2.a("", "");
    public static String titleKey = StringDecoder2.a("", "");
    public static String typeKey = StringDecoder2.a("", "");
    public static String chooserKey = StringDecoder2.a("", "");
    public static String mimeType = StringDecoder2.a("", "");
    public static String extraKey = StringDecoder2.a("", "");

    public static String defaultText = "";
    DialogOptions shareInfo = null;

    public ShareHelper(Context context, boolean support, boolean valid) {
        shareInfo = new DialogOptions();
        this.shareInfo.localeSupported = isLocaleSupported(context);
        this.shareInfo.largeHeap = isLargeHeap(context);
        this.shareInfo.showTitle = support;
        this.shareInfo.showChooser = valid;
        // The url is a fixed prefix followed by this app's package name, and the package comes
        // from the static packageName field.
        this.shareInfo.url = StringDecoder2.a("", "") + context.getPackageName();
        this.shareInfo.packageName = packageName;
        this.shareInfo.title = context.getResources().getString(StyleIds.styleSlot6);
    }

    public static void startShareIntent(Context context, DialogOptions shareInfo) {
        try {
            Intent shareIntent = new Intent(StringDecoder2.a("", ""),
                    Uri.parse(shareInfo.url));
            if (!TextUtils.isEmpty(shareInfo.packageName)) {
                shareIntent.setPackage(shareInfo.packageName);
            }
            context.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();

            try {
                Intent shareIntent = new Intent(StringDecoder2.a("", ""),
                        Uri.parse(shareInfo.url));
                // The retry drops the package restriction and adds FLAG_ACTIVITY_NEW_TASK, which
                // Android requires when starting an activity from a non-activity context. If this
                // launch fails too, the error is only printed.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(shareIntent);
                return;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    private boolean isLocaleSupported(Context context) {
        try {
            String language = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
            // Compares the lowercased language code with four fixed values; any throwable while
            // reading the configuration yields false.
            return language.equals(StringDecoder2.a("", "")) ||
                    language.equals(StringDecoder2.a("", "")) ||
                    language.equals(StringDecoder2.a("", "")) ||
                    language.equals(StringDecoder2.a("", ""));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isLargeHeap(Context context) {
        // Masks the flags with 0x400000 and compares the result with 4194304, which is the same
        // value in decimal, so the result is true only when that one bit is set.
        return (context.getApplicationInfo().flags & 0x400000) == 4194304;
    }

    public void setFlagValue(boolean flagValue) {
        this.shareInfo.enabled = flagValue;
    }

    public void show(Context context, LoadListener2 listener, boolean state) {
        StarRatingDialog shareDialog = new StarRatingDialog();
        shareDialog.show(context, shareInfo, listener, state);
    }
}
