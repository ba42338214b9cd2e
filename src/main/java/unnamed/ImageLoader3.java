package unnamed;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import java.util.Locale;

/** Small helpers of the lists and dialogs: file sizes as text, icons, an app's launch intent. */
public final class ImageLoader3 {
    private ImageLoader3() {
    }

    /** 1536 -> "1.5 KB", in B, KB, MB or GB. */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    public static void loadInto(ImageView view, int drawableRes) {
        if (view != null) {
            view.setImageResource(drawableRes);
        }
    }

    /** The intent that opens the installed app, or null when it is not installed. */
    public static Intent getLaunchIntent(Context context, String packageName) {
        if (packageName == null) {
            return null;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
