/*
 * Static helpers for an Android app: folders under the app's save directory, conversion of content
 * and document Uris to file paths, copying Uri content into files, feedback email intents carrying
 * device details, display-unit conversion, and small numeric and label helpers. Almost every
 * folder getter joins getAppStoragePath with a subfolder and creates it through
 * FileUtils3.ensureDirectory. The three Uri resolvers (getAudioPath, getFilePathFromUri,
 * getPathFromUri) check the same cases in the same order: a StringDecoder2 storage prefix, then a
 * document Uri chosen by authority, then a plain content query. Each resolver hands its query to
 * one of three private cursor helpers. resolveFilePath tries getPathFromUri first and falls back
 * to copyToTempFile, which goes through copyUriToFile. The class keeps no mutable state of its
 * own; copyUriToFile records failure codes in Bounds.lastErrorCode.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.screenrecorder.base.utils.PathUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * @category Utility (Global)
 */
public class Defaults {

    /**
     * Tag for Logger3.debug in isForceDarkSupported and getMediaType; the StringDecoder2 value is
     * taken once, when the class loads.
     */
    private static final String LOG_TAG = StringDecoder2.decode("", "");

    /*
     * Show a toast with a message
     */
    public static void showToast(Context c) {
        // A StringDecoder2 suffix is appended to the localized resource text, and the toast is
        // shown through ToastUtils rather than Toast directly.
        String msg = c.getResources().getString(StringIds2.toastMessage) + StringDecoder2.decode("", "");
        ToastUtils.show(c, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Check if an app is available
     *
     * @param packageName could be null
     * @return true if the package is available
     */
    public static boolean isPackageEnabled(Context context, String packageName) {
        // A null context or package name returns false before the PackageManager is touched.
        if (context == null || packageName == null)
            return false;
        PackageManager packageManager = context.getPackageManager();
        try {
            // ENABLED and DEFAULT both count as usable. Any other state, such as DISABLED_USER or
            // DISABLED_UNTIL_USED, leaves the switch and reaches the final false.
            switch (packageManager.getApplicationEnabledSetting(packageName)) {
                case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
                case PackageManager.COMPONENT_ENABLED_STATE_DEFAULT:
                    return true;
                case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
                    return false;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch(Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Convenience method for error dialogs
     *
     * @param caller
     * @param errorCode
     */
    public static void showErrorMessage(final Activity caller, int errorCode) {
        // A finishing activity cannot host a dialog, so nothing is shown for it or for a null
        // caller.
        if (caller == null || caller.isFinishing())
            return;
        String title = caller.getResources().getString(StringIds2.dialogTitle);
        // The localized dialog title is placed into the error format string, and the numeric code
        // is passed on to ConfirmDialog.
        ConfirmDialog.show(caller, false, String.format(caller.getString(StringIds2.errorFormat), title), errorCode);
    }

    /**
     * Returns whether the app storage folder exists or could be created and can take a new file;
     * on failure ensureDirectoryExists has already shown an error dialog with code 2, 3 or 4.
     */
    public static boolean ensureStorageDirectory(Activity caller) {
        return ensureDirectoryExists(caller, getAppStoragePath(caller));
    }

    /**
     * Get directory with all application files
     *
     * @param context
     * @return file path to directory with all application files
     */
    public static String getAppStoragePath(Context context) {
        // The root for nearly every folder getter below; getThumbnailDirectory, getDcimDirectory,
        // getExternalStorageRoot and getAudioCacheDir are the ones that build from other roots.
        String path = PathUtils.getSaveDirectory(context);
        return path;
    }

    /**
     * Capitalize given TextView's text
     *
     * @param tv
     */
    public static void capitalizeTextView(TextView tv, Context context) {
        // Returns with the view unchanged when the view, the context or the text is null, and also
        // for empty text.
        if (tv == null || context == null || tv.getText() == null)
            return;

        String text = tv.getText().toString();
        if (TextUtils.isEmpty(text))
            return;
        try {
            // First character upper-case, the rest lower-case, using the default locale: "hELLO
            // wORLD" becomes "Hello world". A single character works too, because substring(1, 1)
            // is empty, so "a" becomes "A".
            text = text.substring(0, 1).toUpperCase() + text.substring(1, text.length()).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv.setText(text);
    }

    /*
     *Capitalize given string
     * @param text
     */
    public static String capitalize(String text) {
        // Null gives an empty string, never null. A one-character string is returned as it is, so
        // "a" stays "a", whereas capitalizeTextView would turn it into "A".
        if (text == null) {
            return "";
        } else if (text.length() <= 1) {
            return text;
        }
        try {
            // Same rule as capitalizeTextView: "mP4 FILE" becomes "Mp4 file".
            text = text.substring(0, 1).toUpperCase() + text.substring(1, text.length()).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Uppercase given TextView's text
     *
     * @param tv
     */
    public static void uppercaseTextView(TextView tv, Context context) {
        if (tv == null || context == null || TextUtils.isEmpty(tv.getText()))
            return;
        // Upper-cases with the locale of the context's current configuration, so language-specific
        // case rules follow the app's configured locale rather than the JVM default.
        tv.setText(tv.getText().toString().toUpperCase(context.getResources().getConfiguration().locale));
    }

    /**
     * Returns false only on API 24 or 25 when the AppPreferences.getEmptyTitle value starts with a
     * StringDecoder2 prefix; every other SDK level reports supported.
     */
    public static boolean isSupportedDeviceSdk(Context context) {
        int sdk = Build.VERSION.SDK_INT;
        return !((sdk == 25 || sdk == 24) && AppPreferences.getEmptyTitle(context).startsWith(StringDecoder2.decode("", "")));
    }

    /**
     * Builds a send intent: the body comes from buildFeedbackBody, the subject from title plus
     * version name, and the attachments are files from the media folder followed by the caller's
     * list. The intent opens through a chooser.
     */
    public static void sendEmail(Activity caller, List<Uri> attachments, String source, String title) {
        StringBuffer body = buildFeedbackBody(caller, source);

        // Locale.ENGLISH keeps the subject's formatting the same whatever the device language is.
        final String subject = String.format(Locale.ENGLISH, StringDecoder2.decode("", ""), title, getVersionName(caller));
        final Intent emailIntent = new Intent(StringDecoder2.decode("", ""));
        emailIntent.setType(StringDecoder2.decode("", ""));
        emailIntent.putExtra(StringDecoder2.decode("", ""), new String[] { "" });
        emailIntent.putExtra(StringDecoder2.decode("", ""), subject);
        emailIntent.putExtra(StringDecoder2.decode("", ""), body.toString());
        Logger3.debug(caller.getClass().getSimpleName(), StringDecoder2.decode("", "") + body.toString());

        // Files found by listDirectoryFiles come first; a null attachments list just leaves those
        // alone.
        ArrayList<Uri> uris = Defaults.getShareableUris(caller);
        if (attachments != null)
            uris.addAll(attachments);
        // The stream extra is added only when there is at least one Uri, so an email with nothing
        // to attach carries no empty list.
        if (!uris.isEmpty()) {
            emailIntent.putParcelableArrayListExtra(StringDecoder2.decode("", ""), uris);
        }

        // When isAppAvailable reports the target package enabled, the intent is pinned to that
        // package and given FLAG_ACTIVITY_NEW_TASK. Otherwise any app that matches the type can
        // appear in the chooser.
        if (isAppAvailable(caller)) {
            final String packageName = StringDecoder2.decode("", "");
            emailIntent.setPackage(packageName);
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The subject also serves as the chooser title.
        caller.startActivity(Intent.createChooser(emailIntent, subject));
    }

    /**
     * Same flow as sendEmail, but the error code and details are added after the device report in
     * the body.
     */
    public static void sendEmailWithErrorCode(Activity caller, List<Uri> attachments, String source, String title, String details, int errorCode) {
        StringBuffer body = buildFeedbackBody(caller, source);
        // The code and details go after the whole device report, each preceded by a StringDecoder2
        // label, so the device info stays at a fixed place near the top.
        body.append(StringDecoder2.decode("", "") + errorCode + StringDecoder2.decode("", "") + details);

        final String subject = String.format(Locale.ENGLISH, StringDecoder2.decode("", ""), title, getVersionName(caller));
        final Intent emailIntent = new Intent(StringDecoder2.decode("", ""));
        emailIntent.setType(StringDecoder2.decode("", ""));
        emailIntent.putExtra(StringDecoder2.decode("", ""), new String[] { "" });
        emailIntent.putExtra(StringDecoder2.decode("", ""), subject);
        emailIntent.putExtra(StringDecoder2.decode("", ""), body.toString());
        Logger3.debug(caller.getClass().getSimpleName(), StringDecoder2.decode("", "") + body.toString());

        ArrayList<Uri> uris = Defaults.getShareableUris(caller);
        if (attachments != null)
            uris.addAll(attachments);
        if (!uris.isEmpty()) {
            emailIntent.putParcelableArrayListExtra(StringDecoder2.decode("", ""), uris);
        }

        if (isAppAvailable(caller)) {
            final String packageName = StringDecoder2.decode("", "");
            emailIntent.setPackage(packageName);
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        caller.startActivity(Intent.createChooser(emailIntent, subject));
    }

    /**
     * Assembles the plain-text report shared by both email builders. A non-empty source comes
     * first, then the version name and code, then the device facts.
     */
    public static StringBuffer buildFeedbackBody(Context caller, String source) {
        StringBuffer body = new StringBuffer();
        // A null or empty source is left out entirely; otherwise five newlines follow it before
        // the version lines.
        if (!TextUtils.isEmpty(source))
            body.append(source).append("\n\n\n\n\n");
        // The version name is formatted with Locale.ENGLISH and the version code is appended raw;
        // getVersionName gives "" and getVersionCode gives 0 when the lookup fails.
        body.append(StringDecoder2.decode("", "")).append(String.format(Locale.ENGLISH, StringDecoder2.decode("", ""),
                Defaults.getVersionName(caller))).append(StringDecoder2.decode("", "") + Defaults.getVersionCode(caller) + "\n\n");
        // Each value is followed by a StringDecoder2 separator: model, the
        // AppPreferences.getEmptyTitle value, OS release, CPU ABI, screen width, height and
        // density, storage totals and free space in MB, and the free bytes of
        // FileUtils2.getDataPath divided twice by 1024 (52428800 bytes prints as 50.0). CPU core
        // count, maximum frequency and the short time-zone name come last.
        body
                .append(StringDecoder2.decode("", ""))
                .append(Build.MODEL).append(StringDecoder2.decode("", "")).append(AppPreferences.getEmptyTitle(caller))
                .append(StringDecoder2.decode("", "")).append(Build.VERSION.RELEASE).append(StringDecoder2.decode("", ""))
                .append(Build.CPU_ABI).append(StringDecoder2.decode("", ""))
                .append(caller.getResources().getDisplayMetrics().widthPixels).append(StringDecoder2.decode("", ""))
                .append(caller.getResources().getDisplayMetrics().heightPixels).append(StringDecoder2.decode("", ""))
                .append(caller.getResources().getDisplayMetrics().densityDpi).append(StringDecoder2.decode("", ""))
                .append(StorageUtils.getDataStorageTotalMb() + StringDecoder2.decode("", "")).append(StringDecoder2.decode("", ""))
                .append(StorageUtils.getExternalStorageTotalMb() + StringDecoder2.decode("", ""))
                .append(StringDecoder2.decode("", ""))
                .append(StorageUtils.getDataStorageFreeMb() + StringDecoder2.decode("", ""))
                .append(StringDecoder2.decode("", ""))
                .append(StorageUtils.getExternalStorageFreeMb() + StringDecoder2.decode("", ""))
                .append(StringDecoder2.decode("", ""))
                .append(StorageUtils.getFreeBytes(FileUtils2.getDataPath()) / 1024.0f / 1024.0f + StringDecoder2.decode("", ""))
                .append(StringDecoder2.decode("", ""))
                .append(CpuInfo2.getCoreCount()).append(StringDecoder2.decode("", ""))
                .append(CpuInfo2.getMaxFrequency()).append(StringDecoder2.decode("", ""))
                .append(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        // The StringBuffer is returned rather than a String so that sendEmailWithErrorCode can
        // keep appending to it.
        return body;
    }

    /**
     * @return true, if the target app is enabled on the current device
     */
    public static boolean isAppAvailable(Context context) {
        // Checks one fixed StringDecoder2 package name through isPackageEnabled; the email
        // builders use the result to decide whether to pin their intent.
        return isPackageEnabled(context, StringDecoder2.decode("", ""));
    }

    /**
     * Convert dp to pixels
     *
     * @param context
     * @param dp
     * @return
     */
    public static int dpToPx(Context context, float dp) {
        // applyDimension multiplies by the display density, and the int cast truncates: 10dp at
        // density 2.625 is 26.25, which becomes 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Convert dp to pixels (float)
     *
     * @param context
     * @param dp
     * @return
     */
    public static float dpToPxFloat(Context context, float dp) {
        // The same conversion without truncation, for callers that need sub-pixel values such as
        // stroke widths.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Convert pixels to dp
     *
     * @param context
     * @param px
     * @return
     */
    public static int pxToDp(Context context, int px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to nearest for non-negative input: 50px at density
        // 3.0 is 16.67, plus 0.5 is 17.17, giving 17 where plain truncation would give 16.
        int dp = (int) (px / displayMetrics.density + 0.5f);
        return dp;
    }

    public static boolean isExternalStorageUri(String dataPath) {
        // True when the string starts with either of two StringDecoder2 prefixes; null is false.
        // All three Uri resolvers use this to send matching Uris straight to
        // PathUtils.getFilePath.
        return dataPath != null && (dataPath.startsWith(StringDecoder2.decode("", "")) || dataPath.startsWith(StringDecoder2.decode("", "")));
    }

    /**
     * A null or empty list reports false without a lookup.
     */
    public static boolean containsNullElement(List list) {
        if (list == null || list.isEmpty()) {
            return false;
        } else {
            try {
                // Some list types throw on contains(null). Such a throw is reported as true, so
                // callers treat the list as unusable.
                return list.contains(null);
            } catch (Throwable e) {
                e.printStackTrace();
                return true;
            }
        }
    }

    public static String getTempDirectory(Context context) {
        // Pattern shared by the folder getters that follow: app storage path, a separator and a
        // StringDecoder2 subfolder name. The folder is created if missing and the path is returned
        // whatever ensureDirectory does.
        String dir = getAppStoragePath(context) + File.separator + StringDecoder2.decode("", "");
        FileUtils3.ensureDirectory(dir);
        return dir;
    }

    public static String getExternalStorageRoot(Context context) {
        // The first candidate is the external storage root plus two StringDecoder2 segments. If it
        // does not exist, a second candidate built the same way is returned without any existence
        // check.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + StringDecoder2.decode("", "") + StringDecoder2.decode("", "");
        if (FileUtils3.fileExists(path)) {
            return path;
        } else {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + StringDecoder2.decode("", "") + StringDecoder2.decode("", "");
        }
    }

    public static String getTrashDirectory(Context context) {
        String dir = getAppStoragePath(context) + File.separator + StringDecoder2.decode("", "");
        FileUtils3.ensureDirectory(dir);
        return dir;
    }

    public static String getFrameDirectory(Context context) {
        String dir = getAppStoragePath(context) + File.separator + StringDecoder2.decode("", "");
        FileUtils3.ensureDirectory(dir);
        return dir;
    }

    public static String getWatermarkDirectory(Context context) {
        String dir = getAppStoragePath(context) + File.separator + StringDecoder2.decode("", "");
        FileUtils3.ensureDirectory(dir);
        return dir;
    }

    public static String getGifDirectory(Context context) {
        String dir = getAppStoragePath(context) + File.separator + StringDecoder2.decode("", "");
        FileUtils3.ensureDirectory(dir);
        return dir;
    }

    public static String getSourceDirectory(Context context) {
        String dir = getAppStoragePath(context) + File.separator + StringDecoder2.decode("", "");
        FileUtils3.ensureDirectory(dir);
        return dir;
    }

    public static String getExportDirectory(Context context) {
        String dir = getAppStoragePath(context) + File.separator + StringDecoder2.decode("", "");
        FileUtils3.ensureDirectory(dir);
        return dir;
    }

    public static String getMediaDirectory(Context context) {
        String dir = getAppStoragePath(context) + File.separator + StringDecoder2.decode("", "");
        FileUtils3.ensureDirectory(dir);
        return dir;
    }

    public static String getVideoDirectory(Context context) {
        String dir = getAppStoragePath(context) + File.separator + StringDecoder2.decode("", "");
        FileUtils3.ensureDirectory(dir);
        return dir;
    }

    public static String getAlbumDirectory(Context context) {
        String dir = getAppStoragePath(context) + File.separator + StringDecoder2.decode("", "");
        FileUtils3.ensureDirectory(dir);
        return dir;
    }

    public static String getMusicDirectory(Context context) {
        String dir = getAppStoragePath(context) + File.separator + StringDecoder2.decode("", "");
        FileUtils3.ensureDirectory(dir);
        return dir;
    }

    public static String getMediaDirectoryPath(Context context) {
        String dir = getAppStoragePath(context) + File.separator + StringDecoder2.decode("", "");
        FileUtils3.ensureDirectory(dir);
        return dir;
    }

    public static String getDcimDirectory(Context context) {
        // Joins the public DCIM folder with a StringDecoder2 name. Unlike its neighbours it
        // creates nothing, so the folder may not exist yet.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + StringDecoder2.decode("", "");
    }

    public static String getDraftDirectory(Context context) {
        String dir = getAppStoragePath(context) + File.separator + StringDecoder2.decode("", "");
        FileUtils3.ensureDirectory(dir);
        return dir;
    }

    public static String getScreenshotDirectory(Context context) {
        String dir = getAppStoragePath(context) + File.separator + StringDecoder2.decode("", "");
        FileUtils3.ensureDirectory(dir);
        return dir;
    }

    public static String getSnapshotDirectory(Context context) {
        String dir = getAppStoragePath(context) + File.separator + StringDecoder2.decode("", "");
        FileUtils3.ensureDirectory(dir);
        return dir;
    }

    public static String getBackupDirectory(Context context) {
        String dir = getAppStoragePath(context) + File.separator + StringDecoder2.decode("", "");
        FileUtils3.ensureDirectory(dir);
        return dir;
    }

    public static String getRecordDirectory(Context context) {
        String dir = getAppStoragePath(context) + File.separator + StringDecoder2.decode("", "");
        FileUtils3.ensureDirectory(dir);
        return dir;
    }

    public static String getLogDirectory(Context context) {
        String dir = getAppStoragePath(context) + File.separator + StringDecoder2.decode("", "");
        FileUtils3.ensureDirectory(dir);
        return dir;
    }

    public static String getCrashDirectory(Context context) {
        String dir = getAppStoragePath(context) + File.separator + StringDecoder2.decode("", "");
        FileUtils3.ensureDirectory(dir);
        return dir;
    }

    public static String getThumbnailDirectory(Context context) {
        // Rooted at StoragePaths.getInternalRoot instead of getAppStoragePath, so thumbnails live
        // apart from the other app folders.
        String dir = StoragePaths.getInternalRoot(context) + File.separator + StringDecoder2.decode("", "");
        FileUtils3.ensureDirectory(dir);
        return dir;
    }

    public static String getNamedDirectory(Context context, String dir) {
        // Nests the caller's name under a StringDecoder2 parent folder in app storage. A name
        // containing separators gives a deeper path, and a null name becomes the text "null"
        // through string concatenation.
        String path = getAppStoragePath(context) + File.separator + StringDecoder2.decode("", "") + File.separator + dir;
        // Existence is checked first, so ensureDirectory runs only for a folder not yet on disk.
        if (!FileUtils3.fileExists(path)) {
            FileUtils3.ensureDirectory(path);
        }
        return path;
    }

    public static String copyToTempFile(Context context, Uri inputUri) throws IOException {
        // Temp copies go in the source folder, which getSourceDirectory creates if needed.
        File tempExportBaseDir = new File(Defaults.getSourceDirectory(context));
        // createTempFile inserts generated characters between the sanitized Uri prefix and the
        // StringDecoder2 suffix, so two copies of the same Uri never share a name. It throws
        // IllegalArgumentException when the prefix is shorter than three characters.
        File file = File.createTempFile(NameUtils.sanitize(inputUri.toString()), StringDecoder2.decode("", ""), tempExportBaseDir);
        Boolean copied = copyUriToFile(context, inputUri, file.getAbsolutePath());
        // copyUriToFile only ever returns TRUE or FALSE, so the unboxing here cannot fail; a
        // failed copy returns null.
        return copied ? file.getAbsolutePath() : null;
    }

    public static List<String> listDirectoryFiles(Context context) {
        final String path = getMediaDirectory(context);
        // File.list returns null when the media folder is missing or unreadable. The filter keeps
        // only names ending in a StringDecoder2 suffix.
        String[] condition = new File(path).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(StringDecoder2.decode("", ""));
            }
        });
        List<String> fileLists = new ArrayList<String>();

        // The null guard turns a missing folder into an empty list instead of an exception.
        if (condition != null) {
            for (String string : condition) {
                // The directory, a StringDecoder2 separator and the bare file name are joined into
                // a full path.
                fileLists.add(path + StringDecoder2.decode("", "") + string);
            }
        }
        return fileLists;
    }

    /**
     * Each listed file becomes a Uri through FileUris.getUriForFile. The list is newly made on
     * each call, so sendEmail can add the caller's attachments to it.
     */
    public static ArrayList<Uri> getShareableUris(Context context) {
        ArrayList<Uri> uriArrayList = new ArrayList<Uri>();
        for (String filePath : Defaults.listDirectoryFiles(context)) {
            File file = new File(filePath);
            Uri fileUri = FileUris.getUriForFile(context, file);
            uriArrayList.add(fileUri);
        }
        return uriArrayList;
    }

    public static String getAudioPath(Context context, Uri dataUri) {
        // Everything sits inside a Throwable catch that returns null, so a null Uri, a short
        // document id or a failed query all give null rather than an exception.
        try {
        if (TextUtils.isEmpty(dataUri.toString()))
            return null;
        String dataPath;

        // Two StringDecoder2 authorities are refused outright with null before any lookup.
        if (dataUri.getAuthority() != null) {
            if (StringDecoder2.decode("", "").equals(dataUri.getAuthority()))
                return null;
            if (StringDecoder2.decode("", "").equals(dataUri.getAuthority()))
                return null;
        }

            // Order matters: a Uri with the storage prefix goes to PathUtils even if it would also
            // count as a document Uri.
            if (Defaults.isExternalStorageUri(dataUri.toString())) {
                dataPath = PathUtils.getFilePath(context, dataUri);
            } else if (DocumentUris.isDocumentUri(context, dataUri)) {
                if (StringDecoder2.decode("", "").equals(dataUri.getAuthority())) {
                    final String docId = DocumentUris.getDocumentId(dataUri);
                    // The document id is split on a StringDecoder2 separator, and the second piece
                    // is the row id for the selection against the external audio table. An id with
                    // no separator throws ArrayIndexOutOfBoundsException, which the outer catch
                    // turns into null.
                    final String[] split2 = docId.split(StringDecoder2.decode("", ""));
                    final String id = split2[1];
                    final String selection = StringDecoder2.decode("", "");
                    final String[] selectionArgs = { id };
                    dataPath = queryAudioColumn(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
                } else if (StringDecoder2.decode("", "").equals(dataUri.getAuthority())) {
                    String id = DocumentUris.getDocumentId(dataUri);
                    try {
                        // An id with a StringDecoder2 prefix already holds a path, returned with
                        // that prefix stripped. Any other id must parse as a long; a
                        // NumberFormatException is printed and leaves the path null.
                        if (id.startsWith(StringDecoder2.decode("", "")))
                            return id.replaceFirst(StringDecoder2.decode("", ""), "");
                        final Uri contentUri = ContentUris.withAppendedId(Uri.parse(StringDecoder2.decode("", "")),
                                Long.parseLong(id));
                        dataPath = queryAudioColumn(context, contentUri, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        dataPath = null;
                    }
                } else if (StringDecoder2.decode("", "").equals(dataUri.getAuthority())) {
                    final String docId = DocumentUris.getDocumentId(dataUri);
                    final String[] split = docId.split(StringDecoder2.decode("", ""));
                    // The document id is read as type, separator, relative path. A type equal to a
                    // StringDecoder2 value, ignoring case, resolves under the primary external
                    // storage folder.
                    final String type = split[0];
                    final String id = split[1];
                    if (StringDecoder2.decode("", "").equalsIgnoreCase(type)) {
                        dataPath = Environment.getExternalStorageDirectory() + StringDecoder2.decode("", "") + id;
                    } else {
                        // For any other type, each child of a StringDecoder2 base folder is tried
                        // as a volume root. If that folder cannot be listed, the result is null.
                        final File extSdCardDir = new File(StringDecoder2.decode("", ""));
                        final File[] cloned = extSdCardDir.listFiles();
                        if (cloned == null)
                            return null;
                        // File matching
                        boolean found = false;
                        dataPath = null;
                        for (int i = 0; i < cloned.length; i++) {
                            // The first root that holds the relative path wins. With roots X and Y
                            // and id "Music/a.mp3", X is skipped when X/Music/a.mp3 is absent and
                            // Y is used when Y/Music/a.mp3 exists.
                            File cloneDir = new File(cloned[i].getAbsolutePath(), id);
                            if (cloneDir.exists()) {
                                found = true;
                                dataPath = cloned[i].getAbsolutePath() + StringDecoder2.decode("", "") + id;
                                break;
                            }
                        }
                        if (!found)
                            dataPath = null;
                    }
                } else {
                    // data path
                    try {
                        // For other document authorities the raw document id is taken as the path;
                        // if it cannot be read, the method returns null.
                        dataPath = DocumentUris.getDocumentId(dataUri);
                    } catch (Exception e) {
                        return null;
                    }
                }
            } else {
                // default
                dataPath = queryAudioColumn(context, dataUri, null, null);
            }

            if (dataPath != null) {
                String fname = dataPath.substring(dataPath.lastIndexOf(StringDecoder2.decode("", "")) + 1);
                if (fname == null)
                    return null;
            }

        // Unlike getPathFromUri, no check is made that the file exists, so the result may name a
        // file that is not on disk.
        return dataPath;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 根据Uri获取real file path
     *
     * @param context
     * @param dataUri
     * @return
     */
    public static String getFilePathFromUri(Context context, Uri dataUri) {
        String dataPath = null;
        // Ids that isInvalidUri rejects return null before any lookup; this call sits outside the
        // try, so it runs on the raw Uri.
        if (isInvalidUri(dataUri))
            return dataPath;
       try {
        // The Uri is rebuilt from cleanUriString first, so Uris with the StringDecoder2 prefix are
        // trimmed before routing.
        Uri uri = Uri.parse(cleanUriString(dataUri.toString()));
        if (Defaults.isExternalStorageUri(uri.toString())) {
            dataPath = PathUtils.getFilePath(context, uri);
        } else if (DocumentUris.isDocumentUri(context, uri)) {
            if (StringDecoder2.decode("", "").equals(uri.getAuthority())) {
                final String docId = DocumentUris.getDocumentId(uri);
                final String[] split2 = docId.split(StringDecoder2.decode("", ""));
                final String id = split2[1];
                final String selection = StringDecoder2.decode("", "");
                final String[] selectionArgs = { id };
                // Same id split as getAudioPath, but the lookup runs against the external video
                // table.
                dataPath = queryVideoColumn(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
            } else if (StringDecoder2.decode("", "").equals(uri.getAuthority())) {
                String id = DocumentUris.getDocumentId(uri);
                try {
                    // A NumberFormatException is printed and leaves dataPath null; the method
                    // carries on to its final return.
                    if (id.startsWith(StringDecoder2.decode("", "")))
                        return id.replaceFirst(StringDecoder2.decode("", ""), "");
                    final Uri contentUri = ContentUris.withAppendedId(Uri.parse(StringDecoder2.decode("", "")),
                            Long.parseLong(id));
                    dataPath = queryVideoColumn(context, contentUri, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (StringDecoder2.decode("", "").equals(uri.getAuthority())) {
                final String docId = DocumentUris.getDocumentId(uri);
                final String[] split = docId.split(StringDecoder2.decode("", ""));
                final String type = split[0];
                final String id = split[1];
                if (StringDecoder2.decode("", "").equalsIgnoreCase(type)) {
                    dataPath = Environment.getExternalStorageDirectory() + StringDecoder2.decode("", "") + id;
                } else {
                    final File extSdCardDir = new File(StringDecoder2.decode("", ""));
                    final File[] cloned = extSdCardDir.listFiles();
                    // The first volume root holding the relative path is returned at once. With no
                    // match, or with a folder that cannot be listed, the method ends up returning
                    // null.
                    if (cloned != null) {
                        // File matching
                        for (int i = 0; i < cloned.length; i++) {
                            File clone = new File(cloned[i].getAbsolutePath(), id);
                            if (clone.exists()) {
                                return cloned[i].getAbsolutePath() + StringDecoder2.decode("", "") + id;
                            }
                        }
                        return dataPath;
                    }
                }
            } else {
                // data path
                try {
                    dataPath = DocumentUris.getDocumentId(uri);
                } catch (Exception e) {
                    // ignored, the path stays unresolved
                }
            }
        } else {
            // default
            try {
                // For plain content Uris, one StringDecoder2 column of the first row is read. The
                // range check on the column index means a missing column leaves null instead of
                // throwing.
                Cursor cursor = context.getContentResolver().query(uri, new String[] { StringDecoder2.decode("", "") }, null, null, null);
                if (cursor != null) {
                    String value = null;
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(StringDecoder2.decode("", ""));
                        if (columnIndex >= 0 && columnIndex < cursor.getColumnCount()) {
                            value = cursor.getString(columnIndex);
                        }
                    }
                    // The cursor is closed before its value is stored, but only on the normal
                    // path; an exception from the query is ignored and the path stays null.
                    cursor.close();
                    dataPath = value;
                }
            } catch (Exception e) {
                // ignored, the path stays unresolved
            }
        }
       } catch (Throwable e) {
          e.printStackTrace();
       }
        // No existence check is made here either; callers get whatever was resolved.
        return dataPath;
    }

    /**
     * Queries one StringDecoder2 column and reads the first row. On an empty cursor, moveToFirst
     * is false and getString throws, and a missing column gives index -1, which also throws; the
     * catch turns both into null.
     */
    private static String queryAudioColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String value = null;
        try {
            String[] projection = { StringDecoder2.decode("", "") };
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(StringDecoder2.decode("", ""));
                value = cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The close has its own try, so a failing close cannot discard a value that was already
        // read.
        try {
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Same flow as queryAudioColumn; getPathFromUri calls it for image lookups.
     */
    private static String queryImageColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String value = null;
        try {
            String[] projection = { StringDecoder2.decode("", "") };
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(StringDecoder2.decode("", ""));
                value = cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Same flow as queryAudioColumn; getFilePathFromUri calls it for video lookups.
     */
    private static String queryVideoColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String value = null;
        try {
            String[] projection = { StringDecoder2.decode("", "") };
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(StringDecoder2.decode("", ""));
                value = cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getStackTraceString(Throwable t) {
        StringWriter sw = new StringWriter();
        // A PrintWriter built on a Writer adds no buffer of its own, so the StringWriter holds the
        // full trace without a flush.
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        StringBuffer buffer = sw.getBuffer();
        return buffer.toString();
    }

    /**
     * Returns false without a dialog for an empty path. Otherwise each failure shows
     * showErrorMessage with its own code before returning false.
     */
    public static boolean ensureDirectoryExists(Activity caller, String dirPath) {
        if (TextUtils.isEmpty(dirPath))
            return false;
        try {
            File dir = new File(dirPath);
            // mkdirs runs only when the path is missing; a path that already exists skips to the
            // write test below, even if it is a plain file.
            if (!dir.exists() && !dir.mkdirs()) {
                showErrorMessage(caller, 2);
                return false;
            }
        } catch (Exception e) {
            // Code 3 covers any exception thrown while checking or creating, as distinct from code
            // 2 for a plain mkdirs failure.
            showErrorMessage(caller, 3);
            e.printStackTrace();
            return false;
        }
        // An existing folder must still let FileUtils3.canCreateFile succeed, so a read-only
        // folder fails with code 4.
        if (!FileUtils3.canCreateFile(dirPath)) {
            Defaults.showErrorMessage(caller, 4);
            return false;
        }
        return true;
    }

    /**
     * True on the first entry that isDeviceMatch accepts. An empty set gives false, and a null set
     * throws NullPointerException.
     */
    public static boolean anyModelMatchesSet(Set<String> candidates) {
        Iterator<String> iterator = candidates.iterator();
        while (iterator.hasNext()) {
            String candidate = iterator.next();
            if (Defaults.isDeviceMatch(candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Array version of anyModelMatchesSet with the same first-match rule.
     */
    public static boolean anyModelMatchesArray(String[] candidates) {
        for (String candidate : candidates) {
            if (Defaults.isDeviceMatch(candidate)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDeviceMatch(String prefix) {
        // Case-sensitive prefix test against the model name or the device code name; either one
        // matching is enough.
        return Build.MODEL.startsWith(prefix) || Build.DEVICE.startsWith(prefix);
    }

    public static boolean isForceDarkSupported() {
        String manufacturer = DeviceInfo4.getManufacturer();
        String board = DeviceInfo4.getBoard();
        // Manufacturer and board are logged before the check so the decision can be followed in
        // debug output.
        Logger3.debug(LOG_TAG, StringDecoder2.decode("", "") + manufacturer + StringDecoder2.decode("", "") + board);
        // The answer comes entirely from DeviceInfo4.matchesSupportedDevice with a StringDecoder2
        // argument.
        if (DeviceInfo4.matchesSupportedDevice(manufacturer, board, StringDecoder2.decode("", "")))
            return true;
        return false;
    }

    public static void setActivityForceDark(Activity caller, boolean value) {
        try {
            // setForceDarkAllowed exists only from API 29. On older versions, or when
            // isForceDarkSupported is false, the activity is left untouched.
            if (Build.VERSION.SDK_INT >= 29) {
                if (!Defaults.isForceDarkSupported())
                    return;
                final ViewGroup rootView = (ViewGroup) caller.findViewById(android.R.id.content);
                // Anything thrown here, such as a null content view, is caught and printed below.
                rootView.setForceDarkAllowed(value);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setAnimatorDurationScale() {
        try {
            // Reflection sets a static float field of ValueAnimator, whose name comes from
            // StringDecoder2, to 1.0. The null receiver in setFloat works only because the field
            // is static. A missing or inaccessible field is printed and ignored.
            final Field f = ValueAnimator.class.getDeclaredField(StringDecoder2.decode("", ""));
            f.setAccessible(true);
            f.setFloat(null, 1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void performHapticFeedback(View view) {
        try {
            // FLAG_IGNORE_GLOBAL_SETTING makes the view play the VIRTUAL_KEY effect even when the
            // system-wide haptic setting is off.
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // getSystemService(Class) needs API 23 or later. The metrics are read afresh from the
        // default display on each call.
        WindowManager windowManager = (WindowManager) context.getSystemService(WindowManager.class);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getMaxScreenSide(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // The larger side is used, so the answer does not depend on orientation.
        // DisplayConfig.maxScreenSide wins when it is bigger: 1080x2340 with a configured 2400
        // gives 2400, with 0 gives 2340.
        int max = Math.max(metrics.widthPixels, metrics.heightPixels);
        int configured = DisplayConfig.maxScreenSide;
        return configured > max ? configured : max;
    }

    public static int getMinScreenSide(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // The smaller side, taken from the same fresh metrics as getMaxScreenSide but without the
        // configured override.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static String getResolutionLabel(Context context) {
        Dimensions size = ScreenUtils.getScreenSize(context);
        // Bands on the shorter side from ScreenUtils.getScreenSize: 1440 and up gives the first
        // label, 1088 to 1439 the second, anything smaller the third. A 1080x2400 screen has a
        // shorter side of 1080 and lands in the third band.
        int min = Math.min(size.getWidth(), size.getHeight());
        if (min >= 1440) {
            return StringDecoder2.decode("", "");
        }
        if (min >= 1088) {
            return StringDecoder2.decode("", "");
        }
        return StringDecoder2.decode("", "");
    }

    public static int getMediaType(Context context, Uri uri) {
        Logger3.debug(LOG_TAG, StringDecoder2.decode("", "") + uri);
        try {
            // The content resolver's type is tried first. Only when it returns null is the type
            // guessed from the path.
            String mimeType = context.getContentResolver().getType(uri);
            if (mimeType == null) {
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                // MimeTypeMap pulls the extension from the encoded path. When that gives nothing,
                // the FileUtils3.getFileName result is used as the extension candidate instead.
                String extension = MimeTypeMap.getFileExtensionFromUrl(uri.getEncodedPath());
                if (TextUtils.isEmpty(extension))
                    extension = FileUtils3.getFileName(uri.getEncodedPath());
                if (extension == null)
                    return -1;
                mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
                // When MimeTypeMap knows none of the candidate extensions, eight StringDecoder2
                // extensions, matched ignoring case, map to one StringDecoder2 fallback type.
                if (mimeType == null && (extension.equalsIgnoreCase(StringDecoder2.decode("", "")) || extension.equalsIgnoreCase(StringDecoder2.decode("", "")) ||
                        extension.equalsIgnoreCase(StringDecoder2.decode("", "")) || extension.equalsIgnoreCase(StringDecoder2.decode("", "")) ||
                        extension.equalsIgnoreCase(StringDecoder2.decode("", "")) || extension.equalsIgnoreCase(StringDecoder2.decode("", "")) ||
                        extension.equalsIgnoreCase(StringDecoder2.decode("", "")) || extension.equalsIgnoreCase(StringDecoder2.decode("", "")))) {
                    mimeType = StringDecoder2.decode("", "");
                }
            }
            if (mimeType == null)
                return -1;
            // The two StringDecoder2 prefixes are tested in order, the first giving 0 and the
            // second 1. Any other type, a null type or an exception gives -1.
            if (mimeType.startsWith(StringDecoder2.decode("", "")))
                return 0;
            else if (mimeType.startsWith(StringDecoder2.decode("", "")))
                return 1;
            else
                return -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static int roundUp16(double value) {
        // Adds 15 and integer-divides by 16 to round up to a multiple of 16: 100.0 becomes 115,
        // then 7, then 112, while 96.0 stays 96. Fractions are cut after the addition, so 96.5
        // gives 111, then 6, then 96.
        int roundUp16Value = (((int)(value + 15.0)) / 16) * 16;
        return roundUp16Value;
    }

    /**
     * Grows the box to the aspect ratioCam (width over height) by enlarging one side, never
     * shrinking either. 1920x1080 at ratio 1.0 becomes 1920x1920; 1080x1920 at 16/9 keeps height
     * 1920 and widens to 3413.3, which rounds to 3414.
     */
    public static Dimensions computeScaledSize(int pictureWidth, int pictureHeight, float ratioCam) {
        float width = (float)pictureWidth;
        float height = (float)pictureHeight;
        if (width / height > ratioCam) {
            height = width / ratioCam;
        } else {
            width = height * ratioCam;
        }
        // enforce a minimum side length of 60 pixels
        if (Math.min(width, height) < 60.0f) {
            // A shorter side under 60 scales both sides up together: 40x30 at ratio 4/3 keeps its
            // shape, the factor 60/30 = 2 applies, and the result is 80x60.
            float factor = 60.0f / Math.min(width, height);
            width *= factor;
            height *= factor;
        }
        return new Dimensions(roundToEven(width), roundToEven(height));
    }

    public static int roundToEven(double value) {
        // Rounds to the nearest int, then moves odd values away from zero by one: 3413.3 gives
        // 3413, then 3414, and 41.6 gives 42 unchanged. Since i % 2 is -1 for negative odd values,
        // -3 becomes -4.
        int i = (int)Math.round(value);
        int result = i + i % 2;
        return result;
    }

    /**
     * Looks for the last place the version-code digits appear in the version name. It returns
     * false only when the character right after them is a letter: name "2.5.120b" with code 120
     * finds "120" at index 4, sees 'b' and returns false.
     */
    public static boolean isVersionSuffixValid(Context context) {
        boolean result = true;
        String versionName = getVersionName(context);
        String versionCode = String.valueOf(getVersionCode(context));
        if (versionName != null && versionName.length() > 1) {
            int index = versionName.lastIndexOf(versionCode);
            // When the digits end the name, as in "2.5.120", index plus length equals the name
            // length, the test fails and the result is true. A name that lacks the code digits, or
            // is one character or shorter, is also true.
            if (index >= 0 && versionName.length() - 1 >= index + versionCode.length()) {
                char character = versionName.charAt(index + versionCode.length());
                return !Character.isLetter(character);
            } else {
                return result;
            }
        } else {
            return result;
        }
    }

    /**
     * Only strings with a StringDecoder2 prefix are changed; anything else comes back as given. A
     * null string throws NullPointerException.
     */
    public static String cleanUriString(String uri) {
        String cleanedUri = uri;
        if (uri.startsWith(StringDecoder2.decode("", ""))) {
            // Percent escapes are decoded before searching, so encoded separators count as real
            // ones.
            uri = Uri.decode(uri);
            // The last place of one StringDecoder2 separator is looked up first, with a second
            // separator as fallback. The result keeps the tail from that point on, so the returned
            // string is a trailing fragment of the original.
            int lastSlashIndex = uri.lastIndexOf(StringDecoder2.decode("", ""));
            if (lastSlashIndex < 0 || lastSlashIndex > uri.length())
                lastSlashIndex = uri.lastIndexOf(StringDecoder2.decode("", ""));
            if (lastSlashIndex >= 0 && lastSlashIndex < uri.length()) {
                String unescapedUri = uri.substring(lastSlashIndex);
                String[] checkChars = {StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), StringDecoder2.decode("", "")};
                int index = -1;
                // Three StringDecoder2 markers are tried in order, and the first one found past
                // index 0 of the tail decides where it is cut. A marker at index 0 is skipped.
                for (String check : checkChars) {
                    int found = unescapedUri.lastIndexOf(check);
                    if (found > 0 && found < unescapedUri.length()) {
                        index = found;
                        break;
                    }
                }
                // When no marker matches, the original undecoded string is returned rather than
                // the tail.
                if (index != -1)
                    cleanedUri = unescapedUri.substring(0, index);
            }
        }
        return cleanedUri;
    }

    /**
     * Buckets in seconds: under 15, exactly 15, 16 to 30, 31 to 60, 61 to 300, 301 to 600, 601 to
     * 1800, 1801 to 3600, 3601 to 7200, and anything above. For example, 45 lands in the fourth
     * label, and negative values fall into the first.
     */
    public static String getDurationLabel(int durationSeconds) {
        if (durationSeconds < 15) {
            return StringDecoder2.decode("", "");
        } else if (durationSeconds == 15) {
            return StringDecoder2.decode("", "");
        } else if (durationSeconds > 15 && durationSeconds <= 30) {
            return StringDecoder2.decode("", "");
        } else if (durationSeconds > 30 && durationSeconds <= 60) {
            return StringDecoder2.decode("", "");
        } else if (durationSeconds > 60 && durationSeconds <= 300) {
            return StringDecoder2.decode("", "");
        } else if (durationSeconds > 300 && durationSeconds <= 600) {
            return StringDecoder2.decode("", "");
        } else if (durationSeconds > 600 && durationSeconds <= 1800) {
            return StringDecoder2.decode("", "");
        } else if (durationSeconds > 1800 && durationSeconds <= 3600) {
            return StringDecoder2.decode("", "");
        } else if (durationSeconds > 3600 && durationSeconds <= 7200) {
            return StringDecoder2.decode("", "");
        } else {
            return StringDecoder2.decode("", "");
        }
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // When DeviceCompat reports long version codes are supported, the long value is cast
            // to int, keeping only its low 32 bits.
            if (DeviceCompat.supportsLongVersionCode()) {
                versionCode = (int) packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (Exception e) {
            // A failed package lookup leaves the default 0.
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        PackageInfo packageInfo;
        try {
            String packageName = context.getPackageName();
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
            // A null or empty versionName becomes "", so callers such as isVersionSuffixValid and
            // the email formatting never see null.
            if (versionName != null && versionName.length() > 0) {
                return versionName;
            } else {
                versionName = "";
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String resolveFilePath(Context context, Uri fileUri) {
        String filePath = null;
        try {
            // The direct path is tried first; an exception from getPathFromUri, such as a
            // non-numeric document id, is printed and treated as no path.
            filePath = getPathFromUri(context, fileUri);
        } catch(Exception e) {
            e.printStackTrace();
        }
        // When no usable path results, the Uri content is copied into a temp file in the source
        // folder. The result is null only when both steps fail.
        if (filePath == null || !FileUtils3.fileExists(filePath)) {
            try {
                filePath = Defaults.copyToTempFile(context, fileUri);
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        return filePath;
    }

    public static void reportError(Context context, String errorMessage) {
        // The message is wrapped in a new Exception and submitted with the application context, so
        // no activity is kept by the report.
        CrashReportUtil.submitReport(context.getApplicationContext(), new Exception(errorMessage), false, null, false);
    }

    public static String getResourceName2(Context context, int resourceId) {
        try {
            // getResourceName throws for an unknown id; the catch turns that into null.
            return context.getResources().getResourceName(resourceId);
        } catch(Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getResourceId(Context context, String resourceType) {
        final Resources resources = context.getResources();
        // The argument is used as the resource name, with the type taken from StringDecoder2,
        // looked up in the app's own package. getIdentifier returns 0 when nothing matches.
        int resId = resources.getIdentifier(resourceType, StringDecoder2.decode("", ""), context.getApplicationContext().getPackageName());
        return resId;
    }

    public static boolean isAppContentUri(Uri dataUri) {
        if (dataUri == null)
            return false;
        String uri = dataUri.toString();
        // Returns true for a Uri whose string starts with a StringDecoder2 prefix; a null Uri
        // gives false.
        if (uri.startsWith(StringDecoder2.decode("", ""))) {
            return true;
        }
        return false;
    }

    public static boolean isLocalUriMatch(Uri dataUri) {
        if (dataUri == null)
            return false;
        String uri = dataUri.toString();
        // Same prefix test as isAppContentUri, with its own StringDecoder2 prefix.
        if (uri.startsWith(StringDecoder2.decode("", ""))) {
            return true;
        }
        return false;
    }

    public static Boolean copyUriToFile(Context context, Uri uri, String filePath) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        FileOutputStream fileOutputStream = null;
        // FileOutputStream creates the target file or truncates an existing one; the parent folder
        // must already exist.
        File destFile = new File(filePath);
        try {
            inputStream = new BufferedInputStream(context.getContentResolver().openInputStream(uri));
            fileOutputStream = new FileOutputStream(destFile);
            outputStream = new BufferedOutputStream(fileOutputStream);
            byte[] buffer = new byte[4096];
            int len = 0;
            // Copies in 4096-byte chunks until read returns -1, so the source is streamed and
            // never held whole in memory.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            // The flush pushes buffered bytes into the file before TRUE is returned; the finally
            // block still closes everything.
            outputStream.flush();
            return Boolean.TRUE;
        } catch (FileNotFoundException ex) {
            Bounds.lastErrorCode.set(774);
            ex.printStackTrace();
        } catch (IOException ex) {
            Bounds.lastErrorCode.set(775);
            ex.printStackTrace();
        } catch(Throwable ex) {
            Bounds.lastErrorCode.set(776);
            ex.printStackTrace();
        } finally {
            // Each close has its own try, so a failure closing one stream cannot skip closing the
            // others.
            try {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                    fileOutputStream = null;
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after one of the catches above, so FALSE always comes with an error code in
        // Bounds.lastErrorCode.
        return Boolean.FALSE;
    }

    public static void startPulseAnimation(ValueAnimator.AnimatorUpdateListener listener) {
        // The value goes 1 to 1.1 and back to 1 over 500 ms at a constant rate, and the listener
        // reads it on each frame. The animator is not returned, so each call starts an independent
        // one.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.1f, 1f);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(listener);
        animator.setDuration(500L);
        animator.start();
    }

    public static String getPathFromUri(Context context, Uri dataUri) {
        // Works on the cleaned Uri, so the prefix and invalid checks below see the trimmed form.
        Uri uri = Uri.parse(cleanUriString(dataUri.toString()));
        String dataPath = null;
        if (Defaults.isExternalStorageUri(uri.toString())) {
            // Storage-prefixed Uris return PathUtils' answer directly, skipping the existence
            // check at the end.
            return PathUtils.getFilePath(context, uri);
        } else {
            // The isInvalidUri test comes after the storage-prefix branch, so it applies only to
            // the other Uris.
            if (isInvalidUri(uri))
                return null;

            if (DocumentUris.isDocumentUri(context, uri)) {
                if (StringDecoder2.decode("", "").equals(uri.getAuthority())) {
                    final String docId = DocumentUris.getDocumentId(uri);
                    final String[] split2 = docId.split(StringDecoder2.decode("", ""));
                    // A document id with no separator throws ArrayIndexOutOfBoundsException out of
                    // this method, since this branch has no catch; resolveFilePath catches it.
                    final String id = split2[1];
                    final String selection = StringDecoder2.decode("", "");
                    final String[] selectionArgs = { id };
                    dataPath = queryImageColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
                } else if (StringDecoder2.decode("", "").equals(uri.getAuthority())) {
                    String id = DocumentUris.getDocumentId(uri);
                    // A non-numeric id throws NumberFormatException to the caller here, unlike the
                    // audio and video resolvers, which catch it.
                    dataPath = queryImageColumn(context, ContentUris.withAppendedId(Uri.parse(StringDecoder2.decode("", "")), Long.parseLong(id)), null, null);
                } else if (StringDecoder2.decode("", "").equals(uri.getAuthority())) {
                    final String docId = DocumentUris.getDocumentId(uri);
                    final String[] split = docId.split(StringDecoder2.decode("", ""));
                    final String type = split[0];
                    final String id = split[1];
                    if (StringDecoder2.decode("", "").equalsIgnoreCase(type)) {
                        dataPath = Environment.getExternalStorageDirectory() + StringDecoder2.decode("", "") + id;
                    } else {
                        final File extSdCardDir = new File(StringDecoder2.decode("", ""));
                        final File[] cloned = extSdCardDir.listFiles();
                        // If the volume folder cannot be listed the result is null; if no root
                        // holds the path, dataPath stays null until the final check.
                        if (cloned == null)
                            return null;
                        // File matching
                        for (int i = 0; i < cloned.length; i++) {
                            File clone = new File(cloned[i].getAbsolutePath(), id);
                            if (clone.exists()) {
                                dataPath = cloned[i].getAbsolutePath() + StringDecoder2.decode("", "") + id;
                                // A matching root is returned only when FileUtils3 confirms the
                                // joined path exists.
                                return FileUtils3.fileExists(dataPath) ? dataPath : null;
                            }
                        }
                    }
                } else {
                    // data path
                    try {
                        dataPath = DocumentUris.getDocumentId(uri);
                    } catch (Exception e) {
                        dataPath = null;
                    }
                }
            } else {
                // default
                try {
                    // Same single-column, first-row query as in getFilePathFromUri; a failure
                    // leaves null.
                    Cursor mCursor = context.getContentResolver().query(uri, new String[] { StringDecoder2.decode("", "") }, null, null, null);
                    if (mCursor != null) {
                        int columnIndex = -1;
                        if (mCursor.moveToFirst()) {
                            columnIndex = mCursor.getColumnIndex(StringDecoder2.decode("", ""));
                            if (columnIndex >= 0 && columnIndex < mCursor.getColumnCount()) {
                                dataPath = mCursor.getString(columnIndex);
                            }
                        }
                        mCursor.close();
                    }
                } catch (Exception e) {
                    dataPath = null;
                }
            }
        }
        // Every branch except the storage-prefix one ends here, so only a path that
        // FileUtils3.fileExists accepts gets out.
        if (FileUtils3.fileExists(dataPath)) {
            return dataPath;
        }
        return null;
    }

    public static boolean isInvalidUri(Uri uri) {
        // A null Uri throws NullPointerException. Only strings with a StringDecoder2 prefix can be
        // judged invalid.
        String path = uri.toString();
        if (path.startsWith(StringDecoder2.decode("", ""))) {
            String decodedPath = Uri.decode(path);
            // Such a Uri is invalid when its percent-decoded form has no occurrence of a
            // StringDecoder2 marker.
            int lastDotIndex = decodedPath.lastIndexOf(StringDecoder2.decode("", ""));
            if (lastDotIndex < 0) {
                return true;
            }
        }
        return false;
    }

    public static Uri resolveUri(Uri uri) {
        // Prefixed Uris come back cleaned by cleanUriString, or null when isInvalidUri rejects
        // them. Every other Uri is returned unchanged.
        if (uri.toString().startsWith(StringDecoder2.decode("", ""))) {
            if (!isInvalidUri(uri)) {
                return Uri.parse(cleanUriString(uri.toString()));
            } else {
                return null;
            }
        }
        return uri;
    }

    public static boolean acceptAnything(String mimeType) {
        // Accepts every MIME type, null included.
        return true;
    }

    public static boolean acceptEverything(String mimeType) {
        // Same as acceptAnything: every MIME type, null included, is accepted.
        return true;
    }

    @SuppressLint("SimpleDateFormat")
    public static String buildDefaultFilename(String filename, String extension) {
        // Formats the current time with a StringDecoder2 pattern in the default locale and time
        // zone; the lint suppression covers the missing explicit Locale.
        String timestamp = new SimpleDateFormat(StringDecoder2.decode("", "")).format(new Date());
        // No separator is added, so any dot must be part of extension itself. A null filename
        // appears as the text "null".
        return filename + timestamp + extension;
    }

    // Helpers of the video editor's presenter.

    public static Boolean copyUri(Context context, Uri uri, String filePath) {
        // Same result and Bounds.lastErrorCode side effect as copyUriToFile.
        return copyUriToFile(context, uri, filePath);
    }

    public static int dp2px(Context context, float dp) {
        // Delegates to dpToPx, so the result is truncated the same way.
        return dpToPx(context, dp);
    }

    /** The largest size of this ratio (width / height) that fits in width x height. */
    public static Size2 fitSize(int width, int height, float ratio) {
        // A ratio that is zero, negative, NaN or infinite returns the box unchanged.
        if (ratio <= 0 || Float.isNaN(ratio) || Float.isInfinite(ratio)) {
            return new Size2(width, height);
        }
        int w = width;
        // Starts from full width; if the height needed is too tall, fits by height instead.
        // 1920x1080 at ratio 1.0 needs height 1920, too tall, so it becomes 1080x1080; 1080x1920
        // at 16/9 gives 1080x608.
        int h = Math.round(w / ratio);
        if (h > height) {
            h = height;
            w = Math.round(h * ratio);
        }
        // Each side is at least 1, so width 1 at ratio 4, whose height rounds to 0, comes out as
        // 1x1.
        return new Size2(Math.max(1, w), Math.max(1, h));
    }

    /** The folder of audio copied in from other apps. */
    public static String getAudioCacheDir(Context context) {
        // Lives in the app cache folder, which the system may clear. The mkdirs result is not
        // checked before the path is returned.
        File dir = new File(context.getCacheDir(), "audio");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getPath(Context context, Uri uri) {
        // Delegates to getPathFromUri, so the result is null unless the file exists or the Uri has
        // the storage prefix.
        return getPathFromUri(context, uri);
    }

    /** The quality step of a video's shorter side: 0 up to 480, 1 up to 720, 2 up to 1080, 3 above. */
    public static int getQualityLevel(int shortSide) {
        // Each bound is inclusive: exactly 480 gives 0 and exactly 1080 gives 2, while 1081 gives
        // 3.
        if (shortSide <= 480) {
            return 0;
        }
        if (shortSide <= 720) {
            return 1;
        }
        if (shortSide <= 1080) {
            return 2;
        }
        return 3;
    }

    public static String getStackTrace(Throwable t) {
        // Same text as getStackTraceString.
        return getStackTraceString(t);
    }

    public static boolean isLowEndDevice(Context context) {
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null ActivityManager counts as not low-end; otherwise the platform's low-RAM flag
        // decides.
        return manager != null && manager.isLowRamDevice();
    }

    /** Whether the player takes media of this MIME type (audio or video). */
    public static boolean isSupportedMime(String mimeType) {
        // The prefix test is case-sensitive, so "Video/mp4" is not accepted.
        return mimeType != null && (mimeType.startsWith("audio/") || mimeType.startsWith("video/"));
    }

    public static boolean isValidFile(String path) {
        // True only for an existing regular file with at least one byte; folders, missing paths
        // and empty files are false.
        return path != null && new File(path).isFile() && new File(path).length() > 0;
    }

    public static void logEvent(Context context, String event) {
        // The event name goes to Analytics.logEvent with an empty string as the second argument.
        Analytics.logEvent(event, "");
    }

    public static void showClipTooShortToast(Context context) {
        // Uses Toast directly with a localized resource, unlike showToast, which goes through
        // ToastUtils.
        Toast.makeText(context, context.getString(StringRes.clip_too_short), Toast.LENGTH_SHORT).show();
    }
}
