/*
 * Maps between file-system paths and Android content URIs for recorded media, and picks the
 * directory that recordings are saved in. The path-to-URI methods (getFileUri, getOrCreateUri,
 * getAudioUri, resolveUri) branch on isScopedStorage. In the scoped branch they try the in-memory
 * uriCache, then a MediaStore query, then an insert or an app-storage fallback; otherwise they
 * wrap the path in a file URI. The URI-to-path methods (getPathFromUri, getDataColumnPath) go the
 * other way, dispatching document URIs by authority and querying a content resolver for the rest.
 * Shared state is the context set by initContext, the lazily computed base directory and the
 * path-keyed URI cache; getSaveDirectory and getStoredDirectory fall back to the stored context
 * when given null, so initContext should run before them.
 */
package com.milelia.screenrecorder.base.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import unnamed.DocumentHelper;
import unnamed.FileUtils5;
import unnamed.StringDecoder2;
import unnamed.Logger3;
import unnamed.StorageCompat;

public class PathUtils {

    private static final String logTag = StringDecoder2.decode("", "");
    /**
     * Decoded once when the class loads. folderName is used as the subfolder added to the save
     * directory, as the shared-preferences file name, and inside the MediaStore relative path.
     */
    private static final String folderName = StringDecoder2.decode("", "");
    private static final String storageKey = StringDecoder2.decode("", "");
    /**
     * Maps a file path to the content URI found for it by a MediaStore lookup. It is a
     * synchronized TreeMap, so single calls are locked, but iteration must hold the map's own
     * lock, as findCacheKey does.
     */
    private static final Map<String, Uri> uriCache = Collections.synchronizedMap(new TreeMap<>());

    /**
     * Holds the context captured by initContext; getContextOrDefault returns it when a caller
     * passes null.
     */
    private static volatile Context appContext;
    /**
     * Filled on the first successful getBaseDirectory call and never cleared, so later calls reuse
     * the first storage decision.
     */
    private static volatile String cachedBaseDir;

    // ==================== 对外核心接口 ====================

    public static void initContext(Context ctx) {
        // A null argument leaves any context stored earlier in place.
        if (ctx == null) return;
        Context appCtx = ctx.getApplicationContext();
        // Storing the application context keeps a shorter-lived context out of this static field;
        // the given context is used only when getApplicationContext returns null.
        appContext = (appCtx != null) ? appCtx : ctx;
    }

    /**
     * The result comes only from isScopedStorageEnabled, which returns false, so every caller here
     * takes its plain-file branch.
     */
    public static boolean isScopedStorage(Context ctx) {
        return isScopedStorageEnabled();
    }

    // Scoped storage handling is switched off; plain file paths are used
    private static boolean isScopedStorageEnabled() {
        return false;
    }

    /**
     * Builds base + separator + folderName, where base is the directory stored in preferences when
     * it is non-empty and otherwise getBaseDirectory's app files directory. For example, a stored
     * "/sdcard/Rec" gives "/sdcard/Rec/" followed by folderName. Returns null only when neither
     * ctx nor the stored context is available.
     */
    public static String getSaveDirectory(Context ctx) {
        ctx = getContextOrDefault(ctx);
        if (ctx == null) return null;
        String customDir = getStoredDirectory(ctx);
        String baseDir = TextUtils.isEmpty(customDir) ? getBaseDirectory(ctx) : customDir;
        String saveDir = baseDir + File.separator + folderName;
        // This runs on every call rather than only on the first one.
        FileUtils5.ensureDirectory(saveDir);
        return saveDir;
    }

    /**
     * Only strings that start with a fixed prefix are trimmed; all others come back unchanged. The
     * string is URI-decoded and cut at the last occurrence of one of two markers, with the second
     * marker tried when the first is absent. The result is then cut just before a splitter. A
     * failure at any step returns the raw input, not its decoded form.
     */
    public static String trimMediaPath(String rawPath) {
        if (!rawPath.startsWith(StringDecoder2.decode("", ""))) {
            return rawPath;
        }
        String decodedPath = Uri.decode(rawPath);
        int docIdIdx = decodedPath.lastIndexOf(StringDecoder2.decode("", ""));
        if (docIdIdx < 0 || docIdIdx > decodedPath.length()) {
            docIdIdx = decodedPath.lastIndexOf(StringDecoder2.decode("", ""));
        }
        // When neither marker is found, the index is -1 and the raw input is returned.
        if (docIdIdx < 0 || docIdIdx >= decodedPath.length()) {
            return rawPath;
        }
        String pathPart = decodedPath.substring(docIdIdx);
        String[] splitters = {
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", "")
        };
        int splitPos = -1;
        // Splitters are tried in array order, and the first one found at a position above 0 wins,
        // even if another would match later. Requiring pos > 0 keeps the result non-empty.
        for (String splitter : splitters) {
            int pos = pathPart.lastIndexOf(splitter);
            if (pos > 0 && pos < pathPart.length()) {
                splitPos = pos;
                break;
            }
        }
        // For example, if pathPart has 20 characters and the chosen splitter starts at index 12,
        // the result is characters 0 to 11.
        return splitPos == -1 ? rawPath : pathPart.substring(0, splitPos);
    }

    /**
     * True only when the URI string has a fixed prefix and its decoded form lacks a fixed marker.
     * normalizeUri replaces such URIs with null. uri must be non-null.
     */
    public static boolean isRemoteUri(Uri uri) {
        String fileUri = uri.toString();
        return fileUri.startsWith(StringDecoder2.decode("", "")) &&
                Uri.decode(fileUri).lastIndexOf(StringDecoder2.decode("", "")) < 0;
    }

    /**
     * Converts each string through getPathFromUriString and keeps the paths that
     * FileUtils5.fileExists accepts. Order and duplicates are preserved. A null list returns null
     * and an empty list returns an empty one; the number of kept paths is logged.
     */
    public static ArrayList<String> filterValidPaths(Context context, ArrayList<String> paths) {
        if (paths == null) return null;
        ArrayList<String> validPaths = new ArrayList<>();
        for (String uriStr : paths) {
            String path = getPathFromUriString(context, uriStr);
            if (FileUtils5.fileExists(path)) {
                validPaths.add(path);
            }
        }
        Logger3.log(logTag, StringDecoder2.decode("", "") + validPaths.size());
        return validPaths;
    }

    /**
     * This is a plain string-prefix test, first against the external and then against the internal
     * app files directory. The path is not canonicalised, and it must be non-null.
     */
    public static boolean isInAppStorage(Context ctx, String path) {
        File intFiles = ctx.getFilesDir();
        File extFiles = ctx.getExternalFilesDir("");
        if (extFiles != null && path.startsWith(extFiles.getAbsolutePath())) {
            return true;
        }
        return intFiles != null && path.startsWith(intFiles.getAbsolutePath());
    }

    /**
     * There are three distinct results: an empty string for a null URI, the path part for a URI
     * with no scheme or with one fixed scheme, and null for any other scheme.
     */
    public static String getLocalPath(Uri uri) {
        if (uri == null) return "";
        String scheme = uri.getScheme();
        if (scheme == null) return uri.getPath();
        if (StringDecoder2.decode("", "").equals(scheme)) return uri.getPath();
        return null;
    }

    public static String getLocalPathFromString(String uriStr) {
        // A null or empty string returns "" without being parsed.
        return TextUtils.isEmpty(uriStr) ? "" : getLocalPath(Uri.parse(uriStr));
    }

    public static String getPathFromUriString(Context ctx, String uriStr) {
        // A null or empty string returns "" before getPathFromUri is reached.
        return TextUtils.isEmpty(uriStr) ? "" : getPathFromUri(ctx, Uri.parse(uriStr));
    }

    /**
     * With isScopedStorage false, the bitmap is decoded straight from the path; the stream route
     * through openInputStream applies only when scoped storage is reported. A null context or any
     * exception yields null.
     */
    public static Bitmap decodeBitmapFromPath(Context ctx, String path, BitmapFactory.Options opts) {
        if (ctx == null) return null;

        InputStream is = null;
        try {
            if (!isScopedStorage(ctx)) return BitmapFactory.decodeFile(path, opts);
            is = openInputStream(ctx, path);
            return BitmapFactory.decodeStream(is, null, opts);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed here whether decoding returned or threw. The direct-file branch
            // returns before anything is opened, so is stays null there.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * First checks whether DocumentHelper treats the URI as a document URI, then dispatches on its
     * authority. Media documents are looked up in the matching MediaStore table, downloads
     * documents by numeric id, and external-storage documents are rebuilt from a storage root.
     * Document URIs with any other authority return their document id itself. An empty string
     * signals failure throughout.
     */
    public static String getPathFromUri(Context ctx, Uri uri) {
        if (uri == null) return "";
        String uriScheme = uri.toString();

        if (DocumentHelper.isDocumentUri(ctx, uri)) {
            if (isMediaDocument(uri)) {
                String docId = DocumentHelper.isDocumentUri(ctx, uri) ? DocumentHelper.getDocumentId(uri) : "";
                if (TextUtils.isEmpty(docId)) return "";
                // The document id is split by a separator into a type part and an id part. Fewer
                // than two parts means there is no id, so "" is returned.
                String[] contentIds = docId.split(StringDecoder2.decode("", ""));
                if (contentIds.length < 2) return "";
                String selection = StringDecoder2.decode("", "");
                Uri contentUri = null;
                // The type part picks the video, image or audio table, compared
                // case-insensitively. Any other type leaves contentUri null, which queryFilePath
                // turns into "".
                if (contentIds[0].equalsIgnoreCase(StringDecoder2.decode("", ""))) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if (contentIds[0].equalsIgnoreCase(StringDecoder2.decode("", ""))) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if (contentIds[0].equalsIgnoreCase(StringDecoder2.decode("", ""))) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // The id part is the only selection argument for the fixed selection string.
                return queryFilePath(ctx, contentUri, selection, new String[]{contentIds[1]});
            }

            // Prefixed URIs are normalized and resolved again recursively. If normalizeUri returns
            // null, the recursive call returns "".
            if (isPrefixedContentUri(uri)) return getPathFromUri(ctx, normalizeUri(uri));

            if (isDownloadsDocument(uri)) {
                String id = DocumentHelper.isDocumentUri(ctx, uri) ? DocumentHelper.getDocumentId(uri) : "";
                long contentId;
                try {
                    // An empty, null or non-numeric id makes Long.valueOf throw
                    // NumberFormatException. The exception is caught and mapped to -1, so the
                    // method returns "".
                    contentId = Long.valueOf(id);
                } catch (Throwable e) {
                    e.printStackTrace();
                    contentId = -1;
                }
                if (contentId < 0) return "";
                // The id is appended to a fixed base URI, so id 42 gives base + "/42". The data
                // column is then read from that URI.
                Uri downloadUri = ContentUris.withAppendedId(
                        Uri.parse(StringDecoder2.decode("", "")),
                        contentId
                );
                return queryFilePath(ctx, downloadUri, null, null);
            }

            // Document URIs with an authority not handled above return the raw document id as
            // their path.
            if (!isExternalStorageDocument(uri)) {
                try {
                    return DocumentHelper.getDocumentId(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            // Precondition: the external-storage document id contains the separator, because
            // split[1] is read without a length check.
            String docId = DocumentHelper.isDocumentUri(ctx, uri) ? DocumentHelper.getDocumentId(uri) : "";
            String[] split = docId.split(StringDecoder2.decode("", ""));
            String type = split[0];
            String relPath = split[1];
            // One volume type, compared case-insensitively, maps to the primary external storage
            // directory, then a fixed separator, then relPath.
            if (StringDecoder2.decode("", "").equalsIgnoreCase(type)) {
                return Environment.getExternalStorageDirectory() + StringDecoder2.decode("", "") + relPath;
            } else {
                // Other volume types are looked for under the entries of a fixed directory, and
                // the first entry that holds relPath wins. listFiles gives no guaranteed order, so
                // if several entries hold it, which one is picked is unspecified. A null listing
                // falls through to "".
                String env = StringDecoder2.decode("", "");
                File envDir = new File(env);
                File[] subDirs = envDir.listFiles();
                // Look for the relative path under each entry of the directory
                if (subDirs != null) {
                    for (File subDir : subDirs) {
                        File target = new File(subDir.getAbsolutePath(), relPath);
                        if (target.exists()) {
                            return subDir.getAbsolutePath() + StringDecoder2.decode("", "") + relPath;
                        }
                    }
                }
            }
            return "";
        } else {
            // Non-document URIs are checked in this order against three fixed prefixes: the first
            // returns the whole URI string, the second the decoded path, and the third a
            // content-resolver query. Anything else gives "".
            if (uriScheme.startsWith(StringDecoder2.decode("", ""))) {
                return uri.toString();
            } else if (uriScheme.startsWith(StringDecoder2.decode("", ""))) {
                return Uri.decode(uri.getEncodedPath());
            } else if (uriScheme.startsWith(StringDecoder2.decode("", ""))) {
                return queryFilePath(ctx, uri, null, null);
            }
            return "";
        }
    }

    // ==================== URI 获取接口 ====================

    private static boolean isExternalStorageDocument(Uri uri) {
        // Each of these authority checks is an exact, case-sensitive comparison against a decoded
        // constant.
        return StringDecoder2.decode("", "").equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return StringDecoder2.decode("", "").equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return StringDecoder2.decode("", "").equals(uri.getAuthority());
    }

    private static boolean isPrefixedContentUri(Uri uri) {
        // Unlike the three authority checks above, this one accepts null.
        if (uri == null) return false;
        String uriStr = uri.toString();
        return uriStr.startsWith(StringDecoder2.decode("", ""));
    }

    /**
     * A URI with a fixed prefix is rewritten through trimMediaPath when isRemoteUri is false and
     * replaced by null otherwise. Any other URI is returned unchanged. uri must be non-null.
     */
    public static Uri normalizeUri(Uri uri) {
        if (uri.toString().startsWith(StringDecoder2.decode("", ""))) {
            boolean isRemote = isRemoteUri(uri);
            if (!isRemote) {
                String realFilePath = trimMediaPath(uri.toString());
                uri = Uri.parse(realFilePath);
            } else {
                uri = null;
            }
        }
        return uri;
    }

    /**
     * An app-storage path becomes a file URI directly; any other path goes through the chain in
     * resolveUriFallback.
     */
    public static Uri getFileUri(Context ctx, String filePath) {
        Uri uri;
        if (isInAppStorage(ctx, filePath)) {
            uri = pathToUri(filePath);
        } else {
            uri = resolveUriFallback(ctx, filePath);
        }
        return uri;
    }

    /**
     * The scoped branch tries the cache, then the video query, then an insert, then the
     * app-storage fallback. The plain branch creates the parent directories and an empty file so
     * that the path exists, then returns a file URI. A createNewFile failure is only printed, and
     * the URI is still returned.
     */
    public static Uri getOrCreateUri(Context ctx, String filePath) {
        Uri uri;
        if (isScopedStorage(ctx)) {
            uri = getCachedUri(filePath);
            if (uri == null) uri = queryVideoUri(ctx, filePath);
            if (uri == null) {
                uri = insertVideoUri(ctx, filePath);
                if (uri == null) uri = getFallbackUri(ctx, filePath);
            }
        } else {
            File videoFile = new File(filePath);
            File parentFile = videoFile.getParentFile();
            if (parentFile != null && !parentFile.exists()) parentFile.mkdirs();
            if (!videoFile.exists()) {
                try {
                    videoFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            uri = pathToUri(filePath);
        }
        return uri;
    }

    /**
     * Unlike getOrCreateUri, there is no insert step, so the scoped branch can return null for a
     * path that is unknown and outside app storage.
     */
    public static Uri getAudioUri(Context ctx, String filePath) {
        Uri audioUri;
        if (isScopedStorage(ctx)) {
            audioUri = getCachedUri(filePath);
            if (audioUri == null) audioUri = queryAudioId(ctx, filePath);
            if (audioUri == null) audioUri = getFallbackUri(ctx, filePath);
        } else {
            audioUri = pathToUri(filePath);
        }
        return audioUri;
    }

    private static Uri getCachedUri(String filePath) {
        // A null or empty path returns null without touching the cache; a TreeMap with natural
        // ordering would throw on a null key.
        if (TextUtils.isEmpty(filePath)) return null;
        return uriCache.get(filePath);
    }

    /**
     * Queries idUri for rows where selectionCol matches filePath, reads the id column of the first
     * row and appends it, so id 17 gives idUri + "/17". The result goes to cacheUri, which ignores
     * null. Any exception is printed, and the cursor is closed in every case.
     */
    private static Uri findContentId(Context ctx, String filePath, String[] projection, String selectionCol, Uri idUri, String uriKey) {
        Uri contentUri = null;
        ContentResolver resolver = ctx.getContentResolver();
        String[] selArgs = {filePath};
        Cursor cursor = resolver.query(idUri, projection, selectionCol, selArgs, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int hasInt = cursor.getColumnIndex(uriKey);
                    if (hasInt >= 0) {
                        int videoId = cursor.getInt(hasInt);
                        contentUri = Uri.withAppendedPath(idUri, "" + videoId);
                    }
                }
                cacheUri(filePath, contentUri);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return contentUri;
    }

    /**
     * Does the same steps as findContentId inline, but a miss falls back to getFallbackUri. As a
     * result, getOrCreateUri only reaches its insert step for paths outside app storage.
     */
    private static Uri queryVideoUri(Context ctx, String filePath) {
        ContentResolver resolver = ctx.getContentResolver();
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{StringDecoder2.decode("", "")};
        String dataCol = StringDecoder2.decode("", "");
        Cursor cursor = resolver.query(videoUri, projection, dataCol, new String[]{filePath}, null);
        // A null cursor returns null at once, without trying the fallback.
        if (cursor == null) return null;

        Uri contentUri = null;
        try {
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(StringDecoder2.decode("", ""));
                if (idIndex >= 0) {
                    int videoId = cursor.getInt(idIndex);
                    contentUri = Uri.withAppendedPath(videoUri, "" + videoId);
                }
                cacheUri(filePath, contentUri);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        // Not found in the media store: try app storage instead
        return contentUri == null ? getFallbackUri(ctx, filePath) : contentUri;
    }

    /**
     * Image-table lookup; resolveUri and openInputStream use it.
     */
    private static Uri queryImageUri(Context ctx, String filePath) {
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{StringDecoder2.decode("", "")};
        String dataCol = StringDecoder2.decode("", "");
        String idCol = StringDecoder2.decode("", "");
        return findContentId(ctx, filePath, projection, dataCol, imageUri, idCol);
    }

    private static Uri queryAudioId(Context ctx, String filePath) {
        Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{StringDecoder2.decode("", "")};
        String whereCol = StringDecoder2.decode("", "");
        String idCol = StringDecoder2.decode("", "");
        return findContentId(ctx, filePath, projection, whereCol, audioUri, idCol);
    }

    /**
     * Returns null for a null context or an empty path. Otherwise it creates the parent
     * directories, and creates the file too unless StorageCompat.restrictsFileCreation() is true.
     * It then inserts a video row holding the file name under two keys, a fixed value and the full
     * path. The insert's result, which may be null, is returned.
     */
    public static Uri insertVideoUri(Context ctx, String filePath) {
        if (ctx == null || TextUtils.isEmpty(filePath)) return null;

        File file = new File(filePath);
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        if (!StorageCompat.restrictsFileCreation() && !file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        ContentValues values = new ContentValues();
        values.put(StringDecoder2.decode("", ""), file.getName());
        values.put(StringDecoder2.decode("", ""), file.getName());
        values.put(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        values.put(StringDecoder2.decode("", ""), filePath);
        if (StorageCompat.supportsRelativePath()) {
            // The relative path is added only where StorageCompat.supportsRelativePath() allows
            // it, for example "Movies" + separator + folderName.
            values.put(StringDecoder2.decode("", ""),
                    Environment.DIRECTORY_MOVIES + File.separator + folderName);
        }
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        return ctx.getContentResolver().insert(videoUri, values);
    }

    private static Uri getFallbackUri(Context ctx, String filePath) {
        // Only app-storage paths get a URI, through getFileUri's pathToUri branch, so this does
        // not recurse; other paths give null. Several lookup chains end here.
        return isInAppStorage(ctx, filePath) ? getFileUri(ctx, filePath) : null;
    }

    /**
     * Tries image resolution, then video get-or-create, then audio. In the plain branch resolveUri
     * returns pathToUri's result, which is non-null, so the chain stops at its first step.
     */
    private static Uri resolveUriFallback(Context ctx, String filePath) {
        Uri uri = resolveUri(ctx, filePath);
        if (uri != null) return uri;

        uri = getOrCreateUri(ctx, filePath);
        if (uri != null) return uri;

        uri = getAudioUri(ctx, filePath);
        return uri != null ? uri : null;
    }

    /** The content uri of the file at filePath (what the preview opens). */
    public static Uri resolvePath(Context ctx, String filePath) {
        return resolveUri(ctx, filePath);
    }

    public static String getPath(Context ctx, Uri uri) {
        return getPathFromUri(ctx, uri);
    }

    public static Uri toUri(String path) {
        return pathToUri(path);
    }

    /**
     * The scoped branch tries the cache and then the image query; the plain branch uses a file
     * URI. A null result goes to getFallbackUri.
     */
    public static Uri resolveUri(Context ctx, String filePath) {
        Uri cachedUri = null;
        if (isScopedStorage(ctx)) {
            cachedUri = getCachedUri(filePath);
            if (cachedUri == null) {
                cachedUri = queryImageUri(ctx, filePath);
            }
        } else {
            cachedUri = pathToUri(filePath);
        }
        return cachedUri == null ? getFallbackUri(ctx, filePath) : cachedUri;
    }

    // ==================== 底层工具方法 ====================

    private static void cacheUri(String filePath, Uri uri) {
        // Skipping null URIs keeps every cached value non-null, which findCacheKey relies on when
        // it calls toString on each value.
        if (!TextUtils.isEmpty(filePath) && uri != null) {
            uriCache.put(filePath, uri);
        }
    }

    private static Context getContextOrDefault(Context ctx) {
        // Returns the context stored by initContext, which stays null until that method has run
        // with a non-null argument.
        return ctx == null ? appContext : ctx;
    }

    /**
     * Uses the external files directory when it exists and the storage state equals a fixed state
     * string; otherwise it uses the internal files directory. A null context returns null and
     * caches nothing.
     */
    private static String getBaseDirectory(Context ctx) {
        if (cachedBaseDir != null) return cachedBaseDir;

        Context context = getContextOrDefault(ctx);
        if (context == null) return null;

        String extState = Environment.getExternalStorageState();
        File intFiles = context.getFilesDir();
        File extFiles = context.getExternalFilesDir("");
        cachedBaseDir = (extFiles != null && extState.equalsIgnoreCase(StringDecoder2.decode("", "")))
                ? extFiles.getAbsolutePath()
                : intFiles.getAbsolutePath();

        return cachedBaseDir;
    }

    public static String getStoredDirectory(Context ctx) {
        SharedPreferences prefs = getPreferences(ctx);
        // Returns null when there are no preferences or no stored value; getSaveDirectory treats
        // an empty value the same as null.
        return prefs != null ? prefs.getString(StringDecoder2.decode("", ""), null) : null;
    }

    /**
     * Tries the resolved context first and then its application context. Each failure is printed,
     * and null is returned if both fail.
     */
    private static SharedPreferences getPreferences(Context ctx) {
        Context context = getContextOrDefault(ctx);
        if (context == null) return null;

        try {
            return context.getSharedPreferences(folderName, Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        context = context.getApplicationContext();
        if (context == null) return null;
        try {
            return context.getSharedPreferences(folderName, Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Uri fileToUri(File file) {
        return Uri.fromFile(file);
    }

    /**
     * path must be non-null, because new File(null) throws NullPointerException.
     */
    public static Uri pathToUri(String path) {
        return fileToUri(new File(path));
    }

    /**
     * The scoped branch tries the app-storage fallback, then the cache, then the image query; the
     * plain branch opens a FileInputStream directly. The caller must close the returned stream. A
     * missing file is printed and gives null.
     */
    public static InputStream openInputStream(Context ctx, String filePath) {
        if (ctx == null) return null;

        if (isScopedStorage(ctx)) {
            ContentResolver resolver = ctx.getContentResolver();
            try {
                Uri uri = getFallbackUri(ctx, filePath);
                if (uri == null) uri = getCachedUri(filePath);
                if (uri == null) uri = queryImageUri(ctx, filePath);
                if (uri != null) return resolver.openInputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                return new FileInputStream(filePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Keep
    public static int getVideoFileDescriptor(Context ctx, String filePath, String mode) {
        if (ctx == null || TextUtils.isEmpty(filePath)) return -1;

        // An empty mode defaults to a fixed string. modeBits is built from fixed flag values
        // chosen by two substring checks, and it is used only by the direct
        // ParcelFileDescriptor.open route.
        if (TextUtils.isEmpty(mode)) mode = StringDecoder2.decode("", "");
        int modeBits = 0;
        if (mode.contains(StringDecoder2.decode("", ""))) {
            modeBits |= 268435456;
        }
        if (mode.contains(StringDecoder2.decode("", ""))) {
            modeBits |= 939524096;
        }

        ParcelFileDescriptor pfd;
        try {
            Uri uri = getOrCreateUri(ctx, filePath);
            if (uri == null) uri = getAudioUri(ctx, filePath);
            // The content resolver opens the URI when its scheme is null or differs from a fixed
            // scheme; otherwise the file is opened directly using modeBits.
            pfd = (uri != null && (uri.getScheme() == null ||
                    !uri.getScheme().equalsIgnoreCase(StringDecoder2.decode("", ""))))
                    ? ctx.getContentResolver().openFileDescriptor(uri, mode)
                    : ParcelFileDescriptor.open(new File(filePath), modeBits);
        } catch (Exception e) {
            e.printStackTrace();
            pfd = null;
        }
        // detachFd hands ownership of the descriptor to the caller, who must close it.
        return pfd != null ? pfd.detachFd() : -1;
    }

    /**
     * Because isScopedStorageEnabled returns false, this always takes the file-URI branch, and an
     * empty path gives null. The other branch would turn id 5 into baseUri + "/5".
     */
    public static Uri buildUriWithId(String filePath, Uri baseUri, long id) {
        if (isScopedStorageEnabled() && baseUri != null) {
            return Uri.withAppendedPath(baseUri, "" + id);
        }
        return !TextUtils.isEmpty(filePath) ? pathToUri(filePath) : null;
    }

    /**
     * Reads one fixed column from the first row. It returns "" for a null context or URI, no row,
     * a missing column or an exception. The cursor is closed in finally, even when the try block
     * returns.
     */
    public static String queryFilePath(Context ctx, Uri uri, String selection, String[] selectionArgs) {
        if (ctx == null || uri == null) return "";

        String[] projection = new String[]{StringDecoder2.decode("", "")};
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(projection[0]);
                return index >= 0 ? cursor.getString(index) : "";
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return "";
    }

    /**
     * Does a reverse lookup by case-insensitive string comparison of URIs, holding the map's lock
     * as a synchronized map requires for iteration. Entries are visited in sorted path order, so
     * if two paths map to equal URIs, the path that sorts first is returned.
     */
    private static String findCacheKey(Uri uri) {
        if (uri == null) return "";
        synchronized (uriCache) {
            for (Map.Entry<String, Uri> entry : uriCache.entrySet()) {
                String value = entry.getValue().toString();
                String key = entry.getKey();
                if (value.equalsIgnoreCase(uri.toString())) {
                    return key;
                }
            }
        }
        return "";
    }

    public static String getFilePath(Context ctx, Uri uri) {
        return getDataColumnPath(ctx, uri);
    }

    /**
     * A URI with no scheme, or with one fixed scheme, returns its path. A second fixed scheme
     * tries the cache's reverse lookup first, then queries a four-column projection and reads one
     * column from the first row. Any other scheme gives null.
     */
    public static String getDataColumnPath(Context ctx, Uri uri) {
        if (ctx == null || uri == null) return null;

        String scheme = uri.getScheme();
        if (scheme == null) return uri.getPath();

        if (StringDecoder2.decode("", "").equals(scheme)) {
            return uri.getPath();
        }

        if (StringDecoder2.decode("", "").equals(scheme)) {
            String cachedKey = findCacheKey(uri);
            if (!TextUtils.isEmpty(cachedKey)) return cachedKey;

            try {
                String[] projection = {StringDecoder2.decode("", ""), StringDecoder2.decode("", ""),
                        StringDecoder2.decode("", ""), StringDecoder2.decode("", "")};
                Cursor cursor = ctx.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null) {
                    int idx = cursor.getColumnIndexOrThrow(StringDecoder2.decode("", ""));
                    cursor.moveToFirst();
                    String path = cursor.getString(idx);
                    cursor.close();
                    return path;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after the cache lookup came back empty, so this returns "".
            return cachedKey;
        }
        return null;
    }
}
