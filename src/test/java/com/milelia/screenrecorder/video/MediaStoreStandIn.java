/*
 * Serves the picker's media queries from a static list of files that the tests fill. Each query
 * walks the list in order, filters it by whether the uri names videos or images, and builds one
 * row per kept file. The row has exactly the requested columns, and each value is derived from the
 * file and its registered duration and size. Writes are not stored: insert returns null and update
 * and delete report 0 rows.
 */
package com.milelia.screenrecorder.video;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's media store in the tests (Robolectric has none): answers the picker's
 * queries with the files a test registered, in the columns asked for.
 */
public class MediaStoreStandIn extends ContentProvider {

    /** A registered file: a video (duration > 0) or a picture. */
    static final class Entry {
        final File file;
        /**
         * Zero or less marks a picture, and any positive value marks a video; query and value both
         * rely on this.
         */
        final long durationMs;
        final int width;
        final int height;

        Entry(File file, long durationMs, int width, int height) {
            this.file = file;
            this.durationMs = durationMs;
            this.width = width;
            this.height = height;
        }

        boolean isVideo() {
            return durationMs > 0;
        }
    }

    /**
     * Shared by every instance and every test, and read anew on each query, so rows follow
     * registration order.
     */
    static final List<Entry> ENTRIES = new ArrayList<>();

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded, so the picker's queries reach it.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.toString();
        // A uri with neither part, such as a files uri, returns videos and pictures together.
        boolean videos = path.contains("/video/");
        boolean images = path.contains("/images/");
        MatrixCursor cursor = new MatrixCursor(projection);
        // Ids count from 1 over the rows actually added, so they depend on the filter. With a
        // video, a picture and a video registered, a video query numbers the videos 1 and 2, while
        // a files query gives the second video 3.
        long id = 1;
        for (Entry entry : ENTRIES) {
            if ((videos && !entry.isVideo()) || (images && entry.isVideo())) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = value(projection[i], entry, id);
            }
            cursor.addRow(row);
            id++;
        }
        return cursor;
    }

    /**
     * A column it does not know gets null in the row.
     */
    private static Object value(String column, Entry entry, long id) {
        File dir = entry.file.getParentFile();
        switch (column) {
            case MediaStore.MediaColumns._ID:
                return id;
            case MediaStore.MediaColumns.TITLE:
            case MediaStore.MediaColumns.DISPLAY_NAME:
                return entry.file.getName();
            case MediaStore.MediaColumns.DATA:
                return entry.file.getAbsolutePath();
            case MediaStore.MediaColumns.SIZE:
                return entry.file.length();
            case MediaStore.MediaColumns.BUCKET_ID:
                // The folder path's hash widened to long, so files in one folder share a bucket
                // id.
                return (long) dir.getAbsolutePath().hashCode();
            case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME:
                return dir.getName();
            case MediaStore.MediaColumns.DATE_ADDED:
            case MediaStore.MediaColumns.DATE_MODIFIED:
                // File times are milliseconds, and these columns hold seconds, hence the division
                // by 1000.
                return entry.file.lastModified() / 1000;
            case MediaStore.MediaColumns.DURATION:
                return entry.durationMs;
            case MediaStore.MediaColumns.WIDTH:
                return entry.width;
            case MediaStore.MediaColumns.HEIGHT:
                return entry.height;
            case MediaStore.MediaColumns.MIME_TYPE:
                // A video is always reported as mp4, and a picture as png only by its file ending,
                // otherwise jpeg.
                return entry.isVideo() ? "video/mp4" : (entry.file.getName().endsWith(".png") ? "image/png" : "image/jpeg");
            case MediaStore.Files.FileColumns.MEDIA_TYPE:
                return entry.isVideo() ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            default:
                return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        // No type is given for any uri; the picker gets types through the MIME_TYPE column
        // instead.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
