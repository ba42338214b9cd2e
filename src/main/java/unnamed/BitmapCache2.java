/*
 * Loads, decodes and caches bitmaps by URI string, and computes sample ratios from URI strings and
 * image sizes. loadBitmap checks the static bitmapCache first. On a miss, decodeBitmap reads the
 * image size, picks an inSampleSize, decodes with a retry after an out-of-memory error and applies
 * the stored orientation. It then records the options in optionsCache, where getSampleSize reads
 * them later. clearCache recycles each valid cached bitmap and empties both maps, so bitmaps
 * handed out earlier must not be drawn afterwards.
 */
package unnamed;

import androidx.collection.ArrayMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public class BitmapCache2 {

    private static final String logTag = StringDecoder2.decode("", "");
    public static final String typeKeywordA = StringDecoder2.decode("", "");
    public static final String typeKeywordB = StringDecoder2.decode("", "");
    public static final String typeKeywordC = StringDecoder2.decode("", "");
    public static final String typeKeywordD = StringDecoder2.decode("", "");
    public static final String prefixKeyword = StringDecoder2.decode("", "");

    /**
     * Both maps are keyed by Uri.toString(), so two Uri objects with the same string share one
     * entry.
     */
    public static final ArrayMap<String, Bitmap> bitmapCache = new ArrayMap<>();
    public static final ArrayMap<String, BitmapFactory.Options> optionsCache = new ArrayMap<>();

    // Method to cache the bitmap
    public static void cacheBitmap(Uri uri, Bitmap bitmap) {
        if (BitmapUtils.isBitmapValid(bitmap) && uri != null) {
            Logger3.log(logTag, StringDecoder2.decode("", ""));
            bitmapCache.put(uri.toString(), bitmap);
        }
    }

    /**
     * The fit size bounds the longer side to 750, size caps that side at 0.375 × min, and the two
     * scale calls apply size/longest and then 1.5. Example: min 1000 and a 3000×2000 image give a
     * fit of 750×500 and size min(375, 750) = 375, so the factors are 0.5 and 1.5. The width after
     * those factors is divided by maxSize's width.
     */
    private static float computeSampleScale(Context context, Uri uri, int min, Dimensions maxSize) {
        Dimensions imageSize = BitmapUtils.getUriImageSize(context, uri);
        if (imageSize.getWidth() <= 0 || imageSize.getHeight() <= 0) {
            // size unreadable: the decoded bitmap has the same ratio, all that the fit size keeps
            imageSize = maxSize;
        }
        Dimensions fitSize = computeFitSize(imageSize.getWidth(), imageSize.getHeight());
        float size = Math.min(min * 0.375f, Math.max(fitSize.getWidth(), fitSize.getHeight()));
        Dimensions dimensions = new Dimensions(fitSize.getWidth(), fitSize.getHeight());
        dimensions.scale(size / Math.max(fitSize.getWidth(), fitSize.getHeight()));
        dimensions.scale(1.5f);
        return (dimensions.getWidth() * 1.0f) / maxSize.getWidth();
    }

    /**
     * The first keyword the string contains picks the factor, so the order of the checks matters.
     * The ratio is factor × scale divided by the longer bitmap side. Example: a match with factor
     * 0.25, scale 1000 and a 2000×1000 bitmap gives 250 / 2000 = 0.125.
     */
    public static float calculateSampleRatio(Context context, String uriString, int scale,
                                             Dimensions bitmapSize) {
        if (TextUtils.isEmpty(uriString)) {
            return 0.13f;
        }
        float sizeVal = Math.max(bitmapSize.getWidth(), bitmapSize.getHeight());
        if (uriString.contains(typeKeywordA)) {
            return (0.13f * scale) / sizeVal;
        }
        if (uriString.contains(typeKeywordB)) {
            return (0.43f * scale) / sizeVal;
        }
        if (uriString.contains(typeKeywordC)) {
            return (0.35f * scale) / sizeVal;
        }
        if (uriString.contains(typeKeywordD)) {
            return (0.25f * scale) / sizeVal;
        }
        if (uriString.contains(StringDecoder2.decode("", ""))) {
            return (0.35f * scale) / sizeVal;
        }
        if (uriString.contains(prefixKeyword)) {
            return (0.35f * scale) / sizeVal;
        }
        if (uriString.contains(StringDecoder2.decode("", ""))) {
            return (0.25f * scale) / sizeVal;
        }
        if (uriString.startsWith(StringDecoder2.decode("", ""))) {
            return computeSampleScale(context, Uri.parse(uriString), scale, bitmapSize);
        }
        return (0.25f * scale) / sizeVal;

    }

    /**
     * Always scales so the longer side becomes 750, which also enlarges small images. Integer
     * division truncates, so 1000×333 gives 750×249. computeSampleScale replaces non-positive
     * sizes before calling this, since a size of 0×0 would divide by zero.
     */
    private static Dimensions computeFitSize(int width, int height) {
        if (width >= height) {
            return new Dimensions(750, (height * 750) / width);
        }
        return new Dimensions((width * 750) / height, 750);
    }

    /**
     * Only shrinks: 600×400 is returned unchanged, while 1500×900 becomes 750×450.
     */
    private static Dimensions computeFitSizeKeepSmall(int width, int height) {
        if (width > 750 || height > 750) {
            if (width >= height) {
                return new Dimensions(750, (height * 750) / width);
            }
            return new Dimensions((width * 750) / height, 750);
        }
        return new Dimensions(width, height);
    }

    /**
     * If any Throwable is raised while recycling, it is logged and the remaining steps are
     * skipped, so the maps may stay filled. The final log line runs either way.
     */
    public static void clearCache() {
        try {
            for (Map.Entry<String, Bitmap> entry : bitmapCache.entrySet()) {
                Bitmap bitmap = entry.getValue();
                if (BitmapUtils.isBitmapValid(bitmap)) {
                    bitmap.recycle();
                }
            }
            bitmapCache.clear();
            optionsCache.clear();
        } catch (Throwable e) {
            e.printStackTrace();
            Logger3.logError(logTag, StringDecoder2.decode("", ""), e);
        }
        Logger3.log(logTag, StringDecoder2.decode("", ""));
    }

    public static Bitmap loadBitmap(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        Bitmap cachedBitmap = getCachedBitmap(uri.toString());
        // A cached bitmap that is no longer valid is decoded again and overwrites the stale entry.
        // A failed decode caches nothing, and its result is returned as it is.
        if (!BitmapUtils.isBitmapValid(cachedBitmap)) {
            cachedBitmap = decodeBitmap(context, uri);
            if (BitmapUtils.isBitmapValid(cachedBitmap)) {
                cacheBitmap(uri, cachedBitmap);
            }
        }
        return cachedBitmap;
    }

    private static Bitmap getCachedBitmap(String str) {
        return bitmapCache.get(str);
    }

    private static Bitmap decodeBitmap(Context context, Uri uri) {
        Logger3.log(logTag, StringDecoder2.decode("", ""));
        if (uri != null) {
            Dimensions imageSize = BitmapUtils.getUriImageSize(context, uri);
            Dimensions fitSize = computeFitSizeKeepSmall(imageSize.getWidth(), imageSize.getHeight());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = BitmapUtils.calculateSampleSizeStrict(fitSize.getWidth(), fitSize.getHeight(), imageSize.getWidth(), imageSize.getHeight());
            Bitmap decodeBitmapWithOptions = decodeBitmapWithOptions(context, options, uri);
            // The options are stored even when decoding failed, so getSampleSize reflects the last
            // attempt for this URI.
            optionsCache.put(uri.toString(), options);
            return decodeBitmapWithOptions;
        }
        return null;
    }

    /**
     * Returns 1 when the URI is null or was never decoded through decodeBitmap.
     */
    public static int getSampleSize(Uri uri) {
        if (uri == null) {
            return 1;
        }
        if (optionsCache.containsKey(uri.toString())) {
            return optionsCache.get(uri.toString()).inSampleSize;
        }
        return 1;
    }

    private static Bitmap decodeBitmapWithOptions(Context context, BitmapFactory.Options options, Uri uri) {
        Bitmap decodeUriWithRetry;
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            Logger3.log(logTag, StringDecoder2.decode("", ""));
            return null;
        }
        // URIs starting with this prefix go to BitmapLoader once every occurrence of the prefix is
        // removed. replaceAll treats the prefix as a regular expression.
        if (uri.toString().startsWith(prefixKeyword)) {
            decodeUriWithRetry = BitmapLoader.loadBitmap(context, uri.toString().replaceAll(prefixKeyword, ""), options, 2);
        } else {
            // On OutOfMemoryError, a garbage collection is requested and the decode is tried once
            // more with 2 as the last argument. A second failure returns null.
            try {
                decodeUriWithRetry = BitmapUtils.decodeUriWithRetry(context, uri, options, 1);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
                try {
                    decodeUriWithRetry = BitmapUtils.decodeUriWithRetry(context, uri, options, 2);
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                    return null;
                }
            }
        }
        if (decodeUriWithRetry == null) {
            return null;
        }
        int readUriOrientation = BitmapUtils.readUriOrientation(context, uri);
        // The rotated copy replaces the original only when rotation produced one. The original is
        // then recycled to free its memory.
        if (readUriOrientation != 0) {
            Bitmap rotateBitmap = BitmapUtils.rotateBitmap(decodeUriWithRetry, readUriOrientation);
            if (rotateBitmap != null) {
                decodeUriWithRetry.recycle();
                decodeUriWithRetry = rotateBitmap;
            }
        }
        return decodeUriWithRetry;
    }
}
