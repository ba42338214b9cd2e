/*
 * Static helpers for a screen-recording app. They format durations, times and dates as strings,
 * map a language index to a Locale and back, and pull file names and paths out of uri strings.
 * They also check an overlay permission through reflection and build intents for sharing, settings
 * and feedback mail. The class keeps no fields: each method works only on its arguments and on
 * platform services reached through a Context. Every method that launches an activity catches
 * whatever exception startActivity throws and prints it, so a missing handler gives a false return
 * or a silent no-op rather than a crash.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import com.milelia.screenrecorder.common.provider.RecorderProvider;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

public class AppUtils2 {
    /**
     * A null cursor is a no-op, so callers can pass a cursor that never opened; a failing close is
     * printed, not rethrown.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor == null)
            return;
        try {
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On SDK levels above 26 the app-notification action is used with the package-name extras; on
     * 26 and below it falls back to the app details screen, addressed by a package: uri. The
     * generic settings action set at construction is always replaced in one of the two branches.
     */
    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent("android.settings.SETTINGS");
        if (Build.VERSION.SDK_INT > 26) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
        } else {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
        }
        try {
            // From an Activity the screen starts for result with a fixed request code, so that
            // activity's onActivityResult sees the return; any other Context uses a plain
            // startActivity.
            if (context instanceof Activity) {
                Activity c = (Activity) context;
                c.startActivityForResult(intent, 10086);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Duration is in whole seconds, and zero or less gives "00:00". Example: 3725 gives sec 5, min
     * 3725 % 3600 / 60 = 2 and hour 1, so "01:02:05"; 125 gives "02:05".
     */
    public static String formatDuration(long duration) {
        if (duration <= 0)
            return "00:00";

        int sec, min, hour;

        // Under a minute the minutes field is fixed at zero, so 42 gives "00:42".
        if (duration < 60) {
            sec = (int) (duration);
            return String.format(Locale.getDefault(), "00:%02d", sec);
        }

        if (duration < 60 * 60) {
            sec = (int) (duration % 60);
            min = (int) (duration / 60);
            return String.format(Locale.getDefault(), "%02d:%02d", min, sec);
        }

        sec = (int) (duration % 60);
        min = (int) (duration % 3600 / 60);
        hour = (int) (duration / 3600);
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, min, sec);
    }

    /**
     * Takes milliseconds and drops the tenths digit.
     */
    public static String formatTime(long duration) {
        return formatTimeWithMillis(duration, false);
    }

    /**
     * Duration is in milliseconds and is split into hour, minute and second fields. Example:
     * 3,723,456 gives sec 3723, min 62, hour 1, and after the modulo steps "01:02:03", or
     * "01:02:03.4" with millis set. Locale.ENGLISH keeps ASCII digits whatever the device
     * language.
     */
    @SuppressLint("DefaultLocale")
    public static String formatTimeWithMillis(long duration, boolean millis) {
        int sec = (int) (duration / 1000);

        int min = sec / 60;
        int hour = min / 60;

        sec %= 60;
        min %= 60;
        if (hour == 0 && min == 0 && sec == 0)
            sec = 0;
        // Below one hour the hour field is omitted, so 75,250 gives "01:15" or "01:15.2"; the
        // tenths digit is duration % 1000 / 100.
        if (duration < 60 * 60 * 1000) {
            return millis
                    ? String.format(Locale.ENGLISH, "%02d:%02d.%d", min, sec, duration % 1000 / 100)
                    : String.format(Locale.ENGLISH, "%02d:%02d", min, sec);
        }
        return millis
                ? String.format(Locale.ENGLISH, "%02d:%02d:%02d.%d", hour, min, sec, duration % 1000 / 100)
                : String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, min, sec);
    }

    /**
     * Formats an epoch-millisecond timestamp as year-month-day in the default time zone. A new
     * SimpleDateFormat is built on each call, so no formatter instance is shared between threads.
     */
    public static String formatDate(long millis) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        cal.setTimeInMillis(millis);
        return sdf.format(cal.getTime());
    }


    /**
     * Maps indices 0 to 27 to fixed locales; the case order is the index contract that
     * indexForLocale searches, so moving a case changes which index means which language for both
     * methods. Any other index, negative ones included, yields the system's current locale. The
     * context argument is not read.
     */
    public static Locale localeForIndex(Context context, int index) {
        Locale locale = null;
        switch (index) {
            case 0:
                locale = Locale.ENGLISH;
                break;

            case 1:
                locale = new Locale("pt");
                break;

            case 2:
                locale = new Locale("es");
                break;

            case 3:
                locale = new Locale("ru");
                break;

            case 4:
                locale = Locale.FRENCH;
                break;

            case 5:
                locale = new Locale("tr");
                break;

            case 6:
                locale = Locale.JAPANESE;
                break;

            case 7:
                locale = new Locale("in");
                break;

            case 8:
                locale = Locale.GERMANY;
                break;

            case 9:
                locale = new Locale("ar");
                break;

            case 10:
                locale = new Locale("cs");
                break;

            case 11:
                locale = new Locale("it");
                break;

            case 12:
                locale = new Locale("pl");
                break;

            case 13:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;

            case 14:
                locale = Locale.TRADITIONAL_CHINESE;
                break;

            case 15:
                locale = new Locale("fa");
                break;

            case 16:
                locale = new Locale("nl");
                break;

            case 17:
                locale = new Locale("th", "TH");
                break;

            case 18:
                locale = new Locale("uk");
                break;

            case 19:
                locale = new Locale("sv");
                break;

            case 20:
                locale = new Locale("ms");
                break;

            case 21:
                locale = new Locale("vi");
                break;

            case 22:
                locale = new Locale("da");
                break;

            case 23:
                locale = new Locale("ro");
                break;
            case 24:
                locale = Locale.KOREAN;
                break;

            case 25:
                locale = new Locale("hu");
                break;
            case 26:
                locale = new Locale("el");
                break;
            case 27:
                locale = new Locale("hi");
                break;
            default:
                locale = Resources.getSystem().getConfiguration().locale;
        }
        return locale;
    }

    /**
     * Searches indices from 0 while below PermissionList.languages.length and compares only
     * language codes. Region is ignored, so for the two Chinese entries the first match, 13, wins
     * over 14 for any zh locale. No match, or any exception such as a null locale, returns 0,
     * which maps to English.
     */
    public static int indexForLocale(Context context, Locale locale) {
        int i = 0;
        try {
            while (i < PermissionList.languages.length) {
                if (localeForIndex(context, i).getLanguage().equals(locale.getLanguage())) {
                    return i;
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns an empty string instead of null when no name can be extracted.
     */
    public static String getFileName(String uri) {
        return getFileNameOrDefault(uri, "");
    }

    /** The file path of a file given as a path or as a content/file uri string. */
    public static String resolvePath(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("content://")) {
            return com.milelia.screenrecorder.base.utils.PathUtils.getPathFromUriString(AppContext.get(), path);
        }
        if (path.startsWith("file://")) {
            return Uri.parse(path).getPath();
        }
        return path;
    }

    /** The file's name without its extension, as a media title. */
    public static String getFileTitle(String path) {
        // Goes through getFileName, so any query after '?' is cut off before the extension is
        // stripped.
        return FileUtils7.getFileNameWithoutExtension(getFileName(path));
    }

    public static String getFileNameOrDefault(String uri, String defaultValue) {
        if ((uri == null)) return defaultValue;

        int separatorPos = Math.max(uri.lastIndexOf('/'), uri.lastIndexOf(':'));
        String fileName = null;
        if (separatorPos >= 0) {
            int queryPos = uri.lastIndexOf('?');
            // The pre-increment moves separatorPos past the separator before both the comparison
            // and the substrings. Only a '?' lying beyond the first name character ends the name;
            // otherwise the name runs to the end of the string.
            if (queryPos > ++separatorPos) {
                fileName = uri.substring(separatorPos, queryPos);
            } else {
                fileName = uri.substring(separatorPos);
            }
        }
        return TextUtils.isEmpty(fileName) ? defaultValue : fileName;
    }

    /**
     * Calls AppOpsManager.checkOpNoThrow through reflection with op code 10021 for this process's
     * uid and package, and reports true only for MODE_ALLOWED. A missing method, a failed
     * invocation or any other exception gives false, and so does MODE_DEFAULT or any other mode.
     */
    public static boolean hasOverlayPermission(Context context) {
        AppOpsManager appOpsManager = ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE));
        int mode = AppOpsManager.MODE_DEFAULT;
        try {
            Class clazz = appOpsManager.getClass();
            Method method = clazz.getMethod("checkOpNoThrow",
                    int.class, int.class, String.class);
            mode = (Integer) method.invoke(appOpsManager, 10021, android.os.Process.myUid(), context.getPackageName());
        } catch (Exception exception) {
            return false;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Checks only the single package id below; sendFeedbackEmail uses the result to target that
     * mail app directly.
     */
    public static boolean isGmailInstalled(Context context) {
        return FormatUtils.isPackageInstalled(context, "com.google.android.gm");
    }

    /**
     * Shares one file through ACTION_SEND as a RecorderProvider content uri with a read grant for
     * the receiver. A non-null packageName targets that app, otherwise the system picks a handler;
     * appName is not read. Returns false for a null path, activity or mime type, or when
     * startActivity throws.
     */
    public static boolean shareFile(String appName, String packageName, Activity activity, String filePath, String mime) {
        if (filePath == null || activity == null || mime == null)
            return false;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, RecorderProvider.getUriForFile(new File(filePath)));
        share.setType(mime);
        // setFlags replaces every flag, so it has to run before addFlags or the read-uri grant
        // would be wiped.
        share.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null)
            share.setPackage(packageName);
        try {
            activity.startActivity(share);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a feedback mail with device diagnostics and optional screenshot attachments, then
     * opens a chooser titled with the subject plus a fixed version string. The body holds the
     * optional title followed by blank lines, a version line, then one comma-separated line. That
     * line gives the reason, model, OS release, ABIs, screen size and density, memory figures,
     * short time-zone name and a stored mode flag.
     */
    public static void sendFeedbackEmail(Context context, String title, String reason, String subject, ArrayList<Uri> screenshots) {

        StringBuilder content = new StringBuilder();
        if (title != null && !title.equals("")) {
            content.append(title);
            content.append("\n\n\n\n\n");
        }

        content.append("ScreenRecord ").append("1.6.2.1")
                .append("_").append(16210)
                .append("\n\n");
        if (reason != null) {
            content.append(reason).append(',');
        }
        content.append("Model:").append(Build.MODEL).append(',');
        content.append("OS:v").append(Build.VERSION.RELEASE).append(',');
        content.append("CPU:");
        // Each ABI is followed by a comma inside the brackets; when SUPPORTED_ABIS is null only
        // the label is written.
        if (Build.SUPPORTED_ABIS != null) {
            content.append('[');
            for (String abi : Build.SUPPORTED_ABIS) {
                content.append(abi).append(',');
            }
            content.append(']');
        }
        // Screen width and height come from the context's current display metrics, so they follow
        // the orientation at the time of the call.
        content.append(",ScreenSize:")
                .append(context.getResources().getDisplayMetrics().widthPixels)
                .append("x")
                .append(context.getResources().getDisplayMetrics().heightPixels)
                .append(",Screen density:")
                .append(context.getResources().getDisplayMetrics().densityDpi)
                .append(",Total Memory:").append(MemoryUtil.getTotalMemoryMb())
                .append(",Free Memory:").append(MemoryUtil.getFreeMemoryMb()).append("M,")
                .append(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT))
                .append(",PerformanceMode:")
                .append(PrefsHelper2.getBoolean2("BasicScreenRecorderMode", RecorderSettings.getInstance().isStopOnLock()));

        // ACTION_SEND_MULTIPLE is used even without attachments; EXTRA_STREAM is added only for a
        // non-empty screenshot list.
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
        send.setType("application/octet-stream");
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        send.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        String value = subject + " 1.6.2.1";
        send.putExtra(Intent.EXTRA_SUBJECT, value);
        send.putExtra(Intent.EXTRA_TEXT, content.toString());

        if (screenshots != null && !screenshots.isEmpty()) {
            send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, screenshots);
            // Below SDK 24 each attached uri is also granted read access for the package named by
            // Binder.getCallingUid. Null entries are skipped, and an exception stops the remaining
            // grants but not the mail.
            if (Build.VERSION.SDK_INT < 24) {
                try {
                    int uid = Binder.getCallingUid();
                    PackageManager manager = context.getPackageManager();
                    String packageName = manager.getNameForUid(uid);
                    for (Uri uri : screenshots) {
                        if (uri == null) continue;
                        context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // When that mail app is present the intent is pinned to its package, so the chooser lists
        // only it.
        if (isGmailInstalled(context)) {
            send.setPackage("com.google.android.gm");
            send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(Intent.createChooser(send, value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like shareFile but adds share text chosen by mime type, each variant followed by a
     * store link. "video/" types get the recorded-by string and anything else the screenshot
     * string. It logs and tracks the target and source apps before launching. The tracking calls
     * sit inside the try, so a failure there also returns false without starting the share.
     */
    public static boolean shareVideoOrImage(String appName, String packageName, Activity activity, String filePath, String mime) {
        if (filePath == null || activity == null || mime == null)
            return false;
        String value;

        if (mime.startsWith("video/")) {
            value = activity.getString(R.string.recorded_by, activity.getString(R.string.app_name));
            value += " https://play.google.com/store/apps/details?id=APP_ID";
        } else {
            value = activity.getString(R.string.recorded_screenshot_by, activity.getString(R.string.app_name));
            value += " https://play.google.com/store/apps/details?id=APP_ID";
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, RecorderProvider.getUriForFile(new File(filePath)));
        share.setType(mime);
        share.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        share.putExtra(Intent.EXTRA_TEXT, value);
        if (packageName != null) {
            share.setPackage(packageName);
        }

        try {
            if (mime.startsWith("video/")) {

                LogUtils.logTagged("VideoShareTo", appName + '_' + packageName);
            } else {

                LogUtils.logTagged("PhotoShareTo", appName + '_' + packageName);
            }
            ShareTracker.getInstance().trackTarget(packageName);
            ShareTracker.getInstance().trackSource(appName);
            activity.startActivity(share);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Takes an int millisecond count and pads hours only when at least one hour has passed. Zero
     * or less, or a full day (86,400,000 ms) or more, gives "00:00". Example: 3,723,000 is 3723
     * seconds and gives "1:02:03"; 125,000 gives "02:05".
     */
    public static String formatMillisShort(int millis) {
        if (millis <= 0
                || millis >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        int totalSeconds = millis / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Upper-cases with the context's configured locale, so rules such as the Turkish dotted i
     * apply. Only the plain string is set back, so any spans on the original text are dropped.
     */
    public static void toUpperCaseText(TextView textView, Context context) {
        String text = textView.getText().toString().toUpperCase(context.getResources().getConfiguration().locale);
        textView.setText(text);
    }
}
