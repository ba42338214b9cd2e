/*
 * Maps between files, content URIs and Storage Access Framework documents. deleteFile and
 * isWritable fall back to findDocumentFile, which takes a tree URI and reduces the file path to a
 * path relative to the stored tree path or a storage root. It then walks the document tree one
 * segment at a time. getPathFromUri goes the other way: it resolves document, content and file
 * URIs through queryDataColumn or the roots from getExternalStorageRoots. getOrInsertFileUri finds
 * or creates a MediaStore Files row.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashSet;
import java.util.List;

/**
 * Static utility methods for storage/i/o.
 *
 */
public class StorageUtils2 {

    private static final String EXTERNAL_DOCS_AUTHORITY = StringDecoder2.decode("", "");
    private static final String PRIMARY_VOLUME_ID = StringDecoder2.decode("", "");

    public static boolean deleteFile(Context context, File file) {
        // The plain delete is tried first. Only when it fails is the document tree searched, with
        // both creation flags false so nothing missing is created.
        boolean deletedOk = file.delete();
        if (!deletedOk) {
            final DocumentFile df = findDocumentFile(context, file, false, false);
            try {
                // A missing document gives false, and a SecurityException is swallowed so the
                // result is also false.
                deletedOk = df != null && df.delete();
            } catch (SecurityException ignored) { }
        }
        return deletedOk;
    }

    // Find a child with given name, first exactly, then ignoring case.
    private static DocumentFile findChild(DocumentFile docDir, String name) {
        if ((name == null) || (docDir == null)) return null;
        final DocumentFile match = docDir.findFile(name);
        if (match != null) return match;
        // The case-insensitive pass returns the first child in listFiles order whose name matches,
        // skipping null entries and a null array.
        final DocumentFile[] children = docDir.listFiles();
        if (children != null) {
            for (DocumentFile child : children) {
                if ((child != null) && name.equalsIgnoreCase(child.getName())) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Queries one column and returns its value from the first row, or null when there is no cursor
     * or no rows. The finally block closes the cursor even when the column lookup throws.
     */
    private static String queryDataColumn(Context context, Uri queryUri, String whereClause, String[] whereArgs) {
        Cursor cursor = null;
        StringDecoder2.decode("", "");
        final String column =  StringDecoder2.decode("", "");
        final String[] projection = { column };
        try {
            cursor = context.getContentResolver().query(queryUri, projection, whereClause, whereArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(StringDecoder2.decode("", ""));
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    // Walks the stored document tree along the path of inputFile, optionally creating missing entries.
    private static DocumentFile findDocumentFile(Context context, File inputFile, boolean canCreateFinalDir, boolean canCreateDirsAlongTheWay) {
        final Uri treeUri = getTreeUri(context);
        if (treeUri == null) return null;
        final DocumentFile startDocumentFile = DocumentFile.fromTreeUri(context, treeUri);

        final String storedTreePath = getStoredTreeUriString(context);
        String inputFileRelativePath = null;
        if (storedTreePath != null) {
            // Example: with a stored path "/storage/X" and the file "/storage/X/Movies/a.mp4", the
            // characters after the stored path give "/Movies/a.mp4". The leading separator is
            // stripped below.
            if (inputFile.getPath().indexOf(storedTreePath)!=-1) {
                inputFileRelativePath = inputFile.getAbsolutePath().substring(storedTreePath.length());
            }
        } else {
            // Every root found in the path overwrites the relative path, so with several matches
            // the last one in the set's unspecified iteration order wins.
            for (File r : getExternalStorageRoots(context)) {
                if ((r != null) && (inputFile.getPath().indexOf(r.getPath()) != -1)) {
                    inputFileRelativePath = inputFile.getAbsolutePath().substring(r.getPath().length());
                }
            }
        }
        if (inputFileRelativePath == null) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder2.decode("", ""));
            sb.append(inputFile.getPath());
            sb.append(StringDecoder2.decode("", ""));
            sb.append(storedTreePath);
            return null;
        }
        if (inputFileRelativePath.startsWith(File.separator)) inputFileRelativePath = inputFileRelativePath.substring(1);
        final String[] pathElements = inputFileRelativePath.split(StringDecoder2.decode("", ""));

        DocumentFile f = startDocumentFile;
        // Existing segments are followed. A missing middle segment is created as a directory only
        // when canCreateDirsAlongTheWay is set. A missing last segment becomes a directory when
        // canCreateFinalDir is set, or else a file when canCreateDirsAlongTheWay is set.
        for (int i = 0; i < pathElements.length; i += 1) {
            final DocumentFile nf = findChild(f, pathElements[i]);
            if (nf != null) {
                f = nf;
            } else if (i < pathElements.length - 1) {
                if (!canCreateDirsAlongTheWay) return null;  // intermediate directory missing.
                f = f.createDirectory(pathElements[i]);
            } else if (canCreateFinalDir) {
                f = f.createDirectory(pathElements[i]);
            } else {
                if (canCreateDirsAlongTheWay) {
                    try {
                        return f.createFile(StringDecoder2.decode("", ""), pathElements[i]);
                    }
                    catch (Exception e) {
                        // On the last segment, continue ends the loop, so a createFile that throws
                        // returns the parent directory f rather than null.
                        continue;
                    }
                }
                return null;
            }
        }
        return f;
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return StringDecoder2.decode("", "").equals(uri.getAuthority());
    }

    /**
     * @return Whether the URI is DownloadsProvider.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return StringDecoder2.decode("", "").equals(uri.getAuthority());
    }

    /**
     * @return Whether the URI is MediaProvider.
     */
    private static boolean isMediaDocument(Uri uri) {
        return StringDecoder2.decode("", "").equals(uri.getAuthority());
    }

    /**
     * Looks up the Files row for filePath. When the query has no rows, it closes the cursor,
     * inserts a row holding the path and returns whatever insert gives. Otherwise it appends the
     * row's id to the Files content URI.
     */
    public static Uri getOrInsertFileUri(Context context, String filePath) {
        final ContentResolver resolver = context.getContentResolver();
        final Cursor cursor = resolver.query(MediaStore.Files.getContentUri(StringDecoder2.decode("", "")),
                new String[]{ StringDecoder2.decode("", "") },
                StringDecoder2.decode("", ""),
                new String[] {filePath},
                StringDecoder2.decode("", ""));
        if (cursor == null) {
            return null;
        }
        cursor.moveToFirst();
        if (cursor.isAfterLast ()) {
            cursor.close();
            final ContentValues values = new ContentValues();
            values.put(StringDecoder2.decode("", ""), filePath);
            return resolver.insert(MediaStore.Files.getContentUri(StringDecoder2.decode("", "")), values);
        }
        final int id = cursor.getInt(cursor.getColumnIndex(StringDecoder2.decode("", "")));
        final Uri uri = MediaStore.Files.getContentUri(StringDecoder2.decode("", "")).buildUpon().appendPath(Integer.toString(id)).build();
        cursor.close();
        return uri;
    }

    public static Uri getFileUri(Context context, File file) {
        // FileProvider accepts only an authority declared for a provider in the manifest and a
        // file under its configured paths, and throws IllegalArgumentException otherwise.
        return FileProvider.getUriForFile(context, context.getPackageName() + StringDecoder2.decode("", ""), file);
    }

    /**
     * Get a file path from a Uri.
     *
     * @param context The context.
     * @param uri The Uri to query.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // Document URIs are resolved by provider authority, and other URIs by one authority check
        // and then by scheme. Any case not handled falls through to null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(StringDecoder2.decode("", ""));
                final String type = split[0];
                // Only the primary volume type maps to a path, under the external storage
                // directory; other volume types fall through to null.
                if (PRIMARY_VOLUME_ID.equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + StringDecoder2.decode("", "") + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                // The document id is parsed as a number and appended to a fixed base URI, whose
                // data column is then read.
                final Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse(StringDecoder2.decode("", "")), Long.valueOf(id));

                return queryDataColumn(context, contentUri, null, null);
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(StringDecoder2.decode("", ""));
                final String type = split[0];

                Uri contentUri = null;
                // The media type chooses the images, video or audio table, and the second part of
                // the document id is bound as the selection argument.
                if (StringDecoder2.decode("", "").equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if (StringDecoder2.decode("", "").equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if (StringDecoder2.decode("", "").equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                StringDecoder2.decode("", "");
                final String[] selectionArgs = new String[] {
                        split[1]
                };
                final String selection = StringDecoder2.decode("", "");

                return queryDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if (StringDecoder2.decode("", "").equals(uri.getAuthority())) {
            // The last piece of the URI string is taken as a numeric id and appended to a fixed
            // base URI before the column query.
            final String[] splits = uri.toString().split(StringDecoder2.decode("", ""));
            final String documentId = splits[splits.length-1];
            return queryDataColumn(context,
                    ContentUris.withAppendedId(Uri.parse(StringDecoder2.decode("", "")),
                            Long.valueOf(documentId)), null, null);
        } else if (StringDecoder2.decode("", "").equalsIgnoreCase(uri.getScheme())) {
            try {
                // An empty or failing column query is not final: exceptions are ignored and the
                // path is rebuilt from the URI below.
                final String result = queryDataColumn(context, uri, null, null);
                if (result != null) return result;
            } catch (Exception ignored) { }
            // Fall back to resolving the path below a known folder against each storage root.
            final String[] pathbits = uri.getPath().split(StringDecoder2.decode("", ""));
            int rootIdx = -1;
            for (int idx = 0; idx < pathbits.length; idx += 1) {
                // Only the first segment equal to either marker counts. Without one, no file is
                // searched and the method returns null.
                if (pathbits[idx].equals(StringDecoder2.decode("", "")) || (pathbits[idx].equals(StringDecoder2.decode("", "")))) {
                    rootIdx = idx;
                    break;
                }
            }
            if (rootIdx != -1) {
                final StringBuilder sb = new StringBuilder();
                // Example: the segments "x", marker, "Movies", "a.mp4" rebuild as "Movies/a.mp4/".
                // The first storage root in set order under which that file exists supplies the
                // path.
                for (int idx = rootIdx + 1; idx < pathbits.length; idx += 1) {
                    sb.append(pathbits[idx]);
                    sb.append('/');
                }
                final String relPath = sb.toString();

                for (File r : getExternalStorageRoots(context)) {
                    final File f = new File(r, relPath);
                    if (f.exists()) return f.getPath();
                }
            }
        } else if (StringDecoder2.decode("", "").equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getStoredTreeUriString(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(StringDecoder2.decode("", ""), null);
    }

    /**
     * getExternalFilesDirs can return null entries for unavailable volumes, and these are skipped.
     * Each remaining directory is cut at the last occurrence of a marker to get its root. A
     * directory without the marker is left out, and the set drops duplicate roots.
     */
    public  static HashSet<File> getExternalStorageRoots(Context context) {
        final HashSet<File> result = new HashSet<>();
        for (File f : context.getExternalFilesDirs(StringDecoder2.decode("", ""))) {
            if (f == null) continue;
            final int endIndex = f.getAbsolutePath().lastIndexOf(StringDecoder2.decode("", ""));
            if (endIndex < 0) {
                StringDecoder2.decode("", "");
                new StringBuilder()
                        .append(StringDecoder2.decode("", ""))
                        .append(f.getAbsolutePath());
            } else {
                result.add(new File(f.getAbsolutePath().substring(0, endIndex)));
            }
        }
        return result;
    }

    private static Uri getTreeUri(Context context) {
        // A URI saved in preferences takes priority. Otherwise the first persisted URI permission
        // is used, or null when there is none.
        final String s = PreferenceManager.getDefaultSharedPreferences(context).getString(StringDecoder2.decode("", ""), null);
        if (s == null) {
            final List<UriPermission> permissionList = context.getContentResolver().getPersistedUriPermissions();
            if (!permissionList.isEmpty()) {
                return permissionList.get(0).getUri();
            }
            return null;
        }
        return Uri.parse(s);
    }

    public static boolean isWritable(Context context, File f, String childName) {
        {
            // Looks up the existing document without creating anything and tries renameTo with
            // childName. The result is true only when that rename succeeds; a missing document or
            // a SecurityException gives false.
            final DocumentFile df = findDocumentFile(context, f, false, false);
            try {
                if ((df != null) && (df.renameTo(childName))) return true;
            } catch (SecurityException ignored) { }
        }
        return false;
    }
}
