/*
 * Produces bitmaps for media items and paths, and formats durations as text. Image decodes take
 * two passes: a bounds-only pass reads the source size, a sample size is picked from it, and a
 * second pass decodes the reduced bitmap, with optional EXIF rotation for URIs. Video thumbnails
 * first try the MediaStore thumbnail for a known or looked-up id, fall back to pulling a frame
 * through ImageUtils, and are then scaled and cropped to the requested size. Most failures come
 * back as null, or -1 for the id lookup.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.milelia.screenrecorder.base.utils.PathUtils;
import com.milelia.screenrecorder.ffmpeg.ImageUtils;

import java.util.Locale;

public class MediaThumbnailHelper {

    private static final String TAG = StringDecoder2.decode("", "");

    /**
     * Null is a no-op and a failure on close is logged rather than thrown, so this can run inside
     * finally blocks.
     */
    public static void closeCursorQuietly(Cursor cursor) {
        if (cursor == null) return;

        try {
            cursor.close();
        } catch (Exception e) {
            Logger3.error(TAG, StringDecoder2.decode("", ""), e);
        }
    }

    /**
     * Integer-divides raw size by requested size: widths when only the height fits at the target
     * aspect, heights when only the width fits, widths otherwise.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqHeight, int reqWidth) {
        int rawWidth = options.outWidth;
        int rawHeight = options.outHeight;
        int inSampleSize = 1;

        // Example: raw 4000x3000 with reqWidth 1000 and reqHeight 500 gives 3000*1000/4000 = 750
        // >= 500 (height fits) and 4000*500/3000 = 666 < 1000 (width does not), so the result is
        // 4000/1000 = 4.
        boolean isEnoughHeight = rawHeight * reqWidth / rawWidth >= reqHeight;
        boolean isEnoughWidth = rawWidth * reqHeight / rawHeight >= reqWidth;

        int sampleSize;
        if (isEnoughHeight && !isEnoughWidth) {
            sampleSize = rawWidth / reqWidth;
        } else if (!isEnoughHeight && isEnoughWidth) {
            sampleSize = rawHeight / reqHeight;
        } else {
            sampleSize = rawWidth / reqWidth;
        }

        sampleSize = (int) Math.floor(sampleSize);
        // Only negative results fall back to 1; a zero result is returned as is, and BitmapFactory
        // treats any value below 1 like 1.
        if (sampleSize < 0) {
            sampleSize = inSampleSize;
        }

        return sampleSize;
    }

    /**
     * Takes the path from a VideoClip's file info, from a MediaItem3 along with its own URI, or
     * from the object's string form. It resolves a URI from the path only when none was given, and
     * always asks for EXIF handling.
     */
    public static Bitmap loadThumbnail(Context context, Object mediaObject, int width, int height) {
        if (width <= 0 || height <= 0) return null;
        if (mediaObject == null) return null;

        String path;
        Uri uri = null;

        if (mediaObject instanceof VideoClip) {
            path = ((VideoClip) mediaObject).getFileInfo().getPath();
        } else if (mediaObject instanceof MediaItem3) {
            MediaItem3 item = (MediaItem3) mediaObject;
            path = item.getPath();
            uri = item.getUri();
        } else {
            path = String.valueOf(mediaObject);
        }

        if (uri == null) {
            uri = PathUtils.resolveUri(context, path);
        }

        return decodeUriBitmap(context, width, height, uri, true);
    }

    public static Bitmap decodeSampledBitmap(Context context, String path, int width, int height) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Bounds-only pass: no pixels are allocated and only outWidth and outHeight are
            // filled, so the sample size can be set before the real decode.
            options.inJustDecodeBounds = true;
            PathUtils.decodeBitmapFromPath(context, path, options);

            int rawWidth = options.outWidth;
            int rawHeight = options.outHeight;
            // -1 in either dimension means the bounds pass could not read the source.
            if (rawWidth == -1 || rawHeight == -1) {
                return null;
            }

            options.inSampleSize = calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            bitmap = PathUtils.decodeBitmapFromPath(context, path, options);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Clips keep their start time so the fallback frame comes from where the clip begins, while
     * other inputs use time 0. A plain path is looked up in MediaStore, and a -1 from that lookup
     * goes straight to frame extraction.
     */
    public static Bitmap getVideoThumbnail(Context context, Object mediaObject, int width, int height) {
        if (width <= 0 || height <= 0) return null;
        if (mediaObject == null) return null;

        String path;
        long mediaId = -1;
        long clipStartTimeUs = 0;

        if (mediaObject instanceof MediaItem3) {
            MediaItem3 item = (MediaItem3) mediaObject;
            mediaId = item.getId();
            path = item.getPath();
        } else if (mediaObject instanceof VideoClip) {
            VideoClip clip = (VideoClip) mediaObject;
            path = clip.getFileInfo().getPath();
            clipStartTimeUs = clip.getStartTime();
        } else {
            path = String.valueOf(mediaObject);
            mediaId = getVideoIdByPath(context, path);
        }

        Bitmap thumbnail;

        if (mediaId != -1) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 1;

            thumbnail = getMediaStoreThumbnail(context, options, mediaId, MediaStore.Video.Thumbnails.MINI_KIND);
        } else {
            thumbnail = null;
        }

        if (thumbnail == null) {
            thumbnail = getImageThumbnail(path, clipStartTimeUs, width, height, true);
        }

        if (thumbnail == null) return null;

        // Scales and center-crops to exactly width x height, whatever the source aspect ratio.
        return ThumbnailUtils.extractThumbnail(thumbnail, width, height);
    }

    /**
     * Only OutOfMemoryError is caught; other exceptions from decoding or rotation reach the
     * caller.
     */
    public static Bitmap decodeUriBitmap(Context context, int width, int height, Uri uri, boolean checkExif) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            BitmapUtils.decodeUriStream(context, uri, options);

            if (options.outWidth < 0 || options.outHeight < 0) return null;

            // The larger requested side is used as both target dimensions, e.g. 200x300 asks for a
            // 300x300 target.
            int maxSide = Math.round(Math.max(width, height));
            options.inSampleSize = BitmapUtils.calculateInSampleSize(maxSide, maxSide, options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;

            Bitmap bitmap = BitmapUtils.decodeUriWithRetry(context, uri, options, 2);
            if (bitmap == null) return null;

            if (checkExif) {
                String path = PathUtils.getFilePath(context, uri);
                int rotateDegree = BitmapUtils.readPathOrientation(context, path);
                if (rotateDegree != 0) {
                    Bitmap rotated = BitmapUtils.rotateBitmap(bitmap, rotateDegree);
                    // The original is recycled only when rotation produced a new bitmap, so a
                    // failed rotation still returns the unrotated image.
                    if (rotated != null) {
                        bitmap.recycle();
                        bitmap = rotated;
                    }
                }
                // The conversion runs only when checkExif is set; otherwise the bitmap keeps the
                // config it was decoded with.
                bitmap = BitmapUtils.ensureArgb8888(bitmap);
            }

            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap getMediaStoreThumbnail(Context context, BitmapFactory.Options options, long videoId, int kind) {
        try {
            return MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), videoId, kind, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * release runs in finally on every exit, including the early return on a negative prepare
     * result and any caught Throwable.
     */
    public static Bitmap getImageThumbnail(String path, long timeUs, int width, int height, boolean allowPartialDecode) {
        ImageUtils imageUtils = null;
        Bitmap bitmap = null;

        try {
            imageUtils = new ImageUtils();
            int result = imageUtils.prepare(path, width, height, false);
            if (result < 0) {
                return null;
            }

            bitmap = imageUtils.getFrame(timeUs, allowPartialDecode);
            return bitmap;
        } catch (Throwable t) {
            return null;
        } finally {
            ImageUtils.release(imageUtils);
        }
    }

    public static String formatDuration(long duration) {
        return formatDurationDetailed(duration, false);
    }

    /**
     * Takes milliseconds and splits the whole seconds into hours, minutes and seconds, with tenths
     * of a second as the optional extra field. Example: 3725400 ms is 3725 s, giving seconds 5,
     * minutes 2, hours 1 and tenths (3725400 % 1000) / 100 = 4; since that is at least an hour,
     * the hour branch is used.
     */
    public static String formatDurationDetailed(long duration, boolean needMillis) {
        int total = (int) (duration / 1000);
        int seconds = total % 60;
        total /= 60;
        int minutes = total % 60;
        total /= 60;
        int hours = total;

        if (hours == 0 && minutes == 0 && seconds == 0) {
            seconds = 0;
        }

        // Below one hour (3600000 ms) the hours count is not passed to the format.
        if (duration < 1000 * 60 * 60) {
            if (needMillis) {
                return String.format(Locale.ENGLISH, StringDecoder2.decode("", ""), minutes, seconds, (duration % 1000) / 100);
            } else {
                return String.format(Locale.ENGLISH, StringDecoder2.decode("", ""), minutes, seconds);
            }
        } else {
            if (needMillis) {
                return String.format(Locale.ENGLISH, StringDecoder2.decode("", ""), hours, minutes, seconds, (duration % 1000) / 100);
            } else {
                return String.format(Locale.ENGLISH, StringDecoder2.decode("", ""), hours, minutes, seconds);
            }
        }
    }

    /**
     * Returns -1 when the query gives no cursor or any step fails, including an empty result,
     * where reading the first row throws and is caught.
     */
    public static long getVideoIdByPath(Context context, String path) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {StringDecoder2.decode("", "")};
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    uri,
                    projection,
                    StringDecoder2.decode("", ""), new String[]{path}, null);
            if (cursor == null) {
                return -1;
            }

            cursor.moveToFirst();
            return cursor.getLong(cursor.getColumnIndexOrThrow(StringDecoder2.decode("", "")));
        } catch (Exception e) {
            e.printStackTrace();
            Logger3.debug(TAG, StringDecoder2.decode("", ""));
            return -1;
        } finally {
            closeCursorQuietly(cursor);
        }
    }

    /**
     * Buckets the smaller screen dimension: up to 480 gives 96, up to 768 gives 160, below 1080
     * gives 200, and 1080 or more gives 240; e.g. 720 gives 160.
     */
    public static int getThumbnailSize(Context context) {
        int screenHeight = DeviceInfo3.getMinScreenDimension(context);
        if (screenHeight <= 480) {
            return 96;
        } else if (screenHeight <= 768) {
            return 160;
        } else if (screenHeight < 1080) {
            return 200;
        } else {
            return 240;
        }
    }
}
