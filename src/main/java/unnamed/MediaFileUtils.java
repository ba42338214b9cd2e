package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.screenrecorder.base.utils.PathUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/** The editor's grab bag: its folders, file names, uris, screen sides, and small view helpers. */
public final class MediaFileUtils {
    private static final String TAG = "MediaFileUtils";

    private MediaFileUtils() {
    }

    // ---- folders ----

    /** The app's working folder (under the chosen save folder, else the app's files). */
    public static String getAppStoragePath(Context context) {
        String dir = PathUtils.getSaveDirectory(context);
        if (dir == null) {
            dir = context.getFilesDir().getAbsolutePath();
        }
        return ensure(dir);
    }

    public static String getNamedDirectory(Context context, String name) {
        return ensure(getAppStoragePath(context) + File.separator + name);
    }

    public static String getExportDirectory(Context context) {
        return getNamedDirectory(context, "Export");
    }

    public static String getVideoDirectory(Context context) {
        return getNamedDirectory(context, "Video");
    }

    public static String getGifDirectory(Context context) {
        return getNamedDirectory(context, "Gif");
    }

    public static String getMusicDirectory(Context context) {
        return getNamedDirectory(context, "Music");
    }

    public static String getMediaDirectory(Context context) {
        return getNamedDirectory(context, "Media");
    }

    public static String getLogDirectory(Context context) {
        return ensure(context.getFilesDir().getAbsolutePath() + File.separator + "log");
    }

    public static String getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return ensure(dir.getAbsolutePath());
    }

    public static String getSnapshotDirectory(Context context) {
        return ensure(getCacheDirectory(context) + File.separator + "snapshot");
    }

    public static String getSourceDirectory(Context context) {
        return ensure(context.getFilesDir().getAbsolutePath() + File.separator + "source");
    }

    public static String getStorageDir(Context context) {
        return ensure(context.getFilesDir().getAbsolutePath() + File.separator + "project");
    }

    /** Makes sure the save folder exists and can be written; false (with a toast) when it can't. */
    public static boolean ensureStorageDirectory(Activity activity) {
        String dir = PathUtils.getSaveDirectory(activity);
        if (dir != null) {
            File file = new File(dir);
            if ((file.isDirectory() || file.mkdirs()) && file.canWrite()) {
                return true;
            }
        }
        Toast.makeText(activity, activity.getString(StringIds2.storage_unavailable), Toast.LENGTH_SHORT).show();
        return false;
    }

    private static String ensure(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    // ---- names ----

    private static String timestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /** prefix + date and time + suffix. */
    public static String createFileName(String prefix, String suffix) {
        return prefix + timestamp() + suffix;
    }

    /** The path with a date and time before its extension, and the given extension. */
    public static String buildTimestampedName(String path, String extension) {
        String base = path;
        int dot = base.lastIndexOf('.');
        int slash = base.lastIndexOf(File.separatorChar);
        if (dot > slash) {
            base = base.substring(0, dot);
        }
        return base + timestamp() + extension;
    }

    /** A duration in seconds as m:ss or h:mm:ss. */
    public static String getDurationLabel(int seconds) {
        int h = seconds / 3600;
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    public static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public static String exceptionToString(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static boolean containsNullElement(Collection<?> list) {
        for (Object o : list) {
            if (o == null) {
                return true;
            }
        }
        return false;
    }

    // ---- uris ----

    public static String getPathFromUri(Context context, Uri uri) {
        return PathUtils.getPathFromUri(context, uri);
    }

    /** The file path of a file:// or content:// uri, or null. */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = PathUtils.getPathFromUri(context, uri);
        return TextUtils.isEmpty(path) ? null : path;
    }

    public static String resolveFilePath(Context context, Uri uri) {
        String path = getFilePathFromUri(context, uri);
        return path != null ? path : uri == null ? null : uri.toString();
    }

    /** A bare path becomes a file uri; other uris stay. */
    public static Uri resolveUri(Uri uri) {
        if (uri != null && uri.getScheme() == null && uri.getPath() != null) {
            return Uri.fromFile(new File(uri.getPath()));
        }
        return uri;
    }

    public static boolean isExternalStorageUri(String uri) {
        return uri != null && (uri.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())
                || uri.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())
                || uri.startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString())
                || uri.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()));
    }

    // ---- resources ----

    public static int getResourceId(Context context, String colorName) {
        return context.getResources().getIdentifier(colorName, "color", context.getPackageName());
    }

    public static String getResourceName2(Context context, int colorResId) {
        return context.getResources().getResourceEntryName(colorResId);
    }

    // ---- device ----

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isPackageEnabled(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The GL player runs from Android 5 on. */
    public static boolean isSupportedDeviceSdk(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** True when the installed version name is a release one (no build suffix after a dash). */
    public static boolean isVersionSuffixValid(Context context) {
        String name = getVersionName(context);
        return name != null && !name.contains("-");
    }

    /** The screen size class of the configuration: small, normal, large or xlarge. */
    public static String getScreenSizeBucket(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (size) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            default:
                return "normal";
        }
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getMinScreenSide(Context context) {
        Point p = DisplayUtils.getScreenSize(context);
        return Math.min(p.x, p.y);
    }

    public static int getMaxScreenSide(Context context) {
        Point p = DisplayUtils.getScreenSize(context);
        return Math.max(p.x, p.y);
    }

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static float dpToPxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    // ---- activities and views ----

    /** Animations run at their normal speed whatever the developer setting says. */
    public static void setAnimatorDurationScale() {
        try {
            ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 1.0f);
        } catch (Exception e) {
            Log.w(TAG, "setDurationScale", e);
        }
    }

    public static void setActivityForceDark(Activity activity, boolean allow) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.getWindow().getDecorView().setForceDarkAllowed(allow);
        }
    }

    /** Opens the mail app with a message to {@code email}. */
    public static void sendEmail(Activity activity, String body, String email, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no mail app", e);
        }
    }

    /** The mail a clicked target asks for, with the click's token and kind in its text. */
    public static void handleClickTarget(Activity activity, String body, String email, String subject, String token, int what) {
        String text = (body == null ? "" : body + "\n") + token + " " + what;
        sendEmail(activity, text, email, subject);
    }

    public static void applyTitleStyle(TextView view, Context context) {
        view.setAllCaps(false);
        view.setTypeface(view.getTypeface(), android.graphics.Typeface.BOLD);
    }

    public static void uppercaseTextView(TextView view, Context context) {
        view.setText(view.getText().toString().toUpperCase(context.getResources().getConfiguration().locale));
    }

    public static void vibrateView(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    /** A short scale pulse (1 -> 1.2 -> 1) handed to the listener frame by frame. */
    public static ValueAnimator startPulseAnimation(ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f);
        animator.setDuration(300);
        animator.addUpdateListener(listener);
        animator.start();
        return animator;
    }

    /** The split is too short to keep. */
    public static void showToast(Context context) {
        Toast.makeText(context, context.getString(StringIds2.clip_too_short), Toast.LENGTH_SHORT).show();
    }
}
