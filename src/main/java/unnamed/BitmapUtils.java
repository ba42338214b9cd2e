/*
 * Decodes images from content URIs, file paths, byte arrays, streams and resources into Bitmaps of
 * bounded size, and transforms them by rotating, scaling, pixelating, blurring, converting config
 * and writing to files. Scaled decodes run in two passes over one BitmapFactory.Options object. A
 * bounds-only pass fills outWidth and outHeight, a power-of-two inSampleSize is chosen from them,
 * and a retrying pass then decodes the pixels. After that, the orientation read from the image's
 * metadata is applied by rotateBitmap through applyMatrix. Failures are mostly caught and turned
 * into null, 0, false or the input bitmap, and decode failures also record a numeric code in the
 * shared DecodeStatus.status. The later methods mostly forward to the earlier ones under other
 * names, with a few small helpers added.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.milelia.screenrecorder.base.utils.PathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * Tag passed to each Logger3 call in this class.
     */
    private static final String logTag = StringDecoder2.decode("", "");

    /**
     * Decodes uri with a sample size fitted to a square of the larger of width and height, so 300
     * x 800 is treated as 800 x 800. No orientation is applied here, unlike
     * decodeUriScaledWithConfig. An OutOfMemoryError, including the one decodeUriWithRetry throws
     * after its last attempt, becomes null.
     */
    public static Bitmap decodeUriScaled(Context context, int width, int height, Uri uri) {
        try {
            BitmapFactory.Options rasterOptions = new BitmapFactory.Options();
            rasterOptions.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call only fills outWidth and outHeight in
            // rasterOptions, so its return value is not needed.
            decodeUriStream(context, uri, rasterOptions);
            int outHeight = rasterOptions.outHeight;
            int outWidth = rasterOptions.outWidth;
            // A negative size means the bounds pass could not read the image, so nothing further
            // is tried.
            if (outWidth < 0 || outHeight < 0) {
                return null;
            }
            int round = Math.round(Math.max((float) width, (float) height));
            rasterOptions.inSampleSize = calculateSampleSize(context, round, round, outWidth, outHeight);
            // Cleared so the second pass decodes pixels; if it stayed set, the retry would see a
            // null result and return null.
            rasterOptions.inJustDecodeBounds = false;
            return decodeUriWithRetry(context, uri, rasterOptions, 2);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Like decodeUriScaled, but asks for the given config and rotates the result by the
     * orientation read from the uri's metadata. When the rotation succeeds, the unrotated decode
     * is recycled and the rotated copy is returned. When rotateBitmap yields null, the unrotated
     * bitmap is returned as is.
     */
    public static Bitmap decodeUriScaledWithConfig(Context context, int width, int height, Uri uri, Bitmap.Config config) {
        try {
            BitmapFactory.Options rasterOptions = new BitmapFactory.Options();
            rasterOptions.inJustDecodeBounds = true;
            // The preferred config set here stays on the options for the pixel pass that follows.
            rasterOptions.inPreferredConfig = config;
            decodeUriStream(context, uri, rasterOptions);
            int outHeight = rasterOptions.outHeight;
            int outWidth = rasterOptions.outWidth;
            if (outWidth < 0 || outHeight < 0) {
                return null;
            }
            int round = Math.round(Math.max((float) width, (float) height));
            rasterOptions.inSampleSize = calculateInSampleSize(round, round, outWidth, outHeight);
            rasterOptions.inJustDecodeBounds = false;
            Bitmap decodeUriWithRetry = decodeUriWithRetry(context, uri, rasterOptions, 2);
            if (decodeUriWithRetry == null) {
                return null;
            }
            // Read with a separate stream after decoding; 0 means no turn is needed, and any
            // failure while reading also gives 0.
            int readUriOrientation = readUriOrientation(context, uri);
            if (readUriOrientation != 0) {
                Bitmap rotateBitmap = rotateBitmap(decodeUriWithRetry, readUriOrientation);
                if (rotateBitmap != null) {
                    decodeUriWithRetry.recycle();
                    return rotateBitmap;
                }
                return decodeUriWithRetry;
            }
            return decodeUriWithRetry;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap decodePathScaled(Context context, int width, int height, String path) {
        // Forwards with rotation enabled.
        return decodePathScaledWithRotation(context, width, height, path, true);
    }

    /**
     * Decodes the file at path near width x height, optionally turned upright, and redraws it when
     * the device check asks for sRGB output. The path must exist on the file system; otherwise
     * null is returned before any decoding. The path is resolved to a uri through
     * PathUtils.resolveUri for both passes.
     */
    public static Bitmap decodePathScaledWithRotation(Context context, int width, int height, String path, boolean applyRotation) {
        Bitmap rotateBitmap;
        try {
            if (!new File(path).exists()) {
                return null;
            }
            BitmapFactory.Options rasterOptions = new BitmapFactory.Options();
            rasterOptions.inJustDecodeBounds = true;
            rasterOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try {
                // Exceptions from resolving or reading bounds are logged and swallowed; the size
                // check below then decides whether to go on.
                decodeUriStream(context, PathUtils.resolveUri(context, path), rasterOptions);
            } catch (Exception e) {
                Logger3.log(logTag, StackTraces.stackTraceToString(e));
                e.printStackTrace();
            }
            int outHeight = rasterOptions.outHeight;
            int outWidth = rasterOptions.outWidth;
            if (outWidth < 0 || outHeight < 0) {
                return null;
            }
            // Example: a 4000 x 3000 image with a 500 x 500 request gives sample size 8, which
            // would decode 500 x 375. The check below then halves it to 4, decoding 1000 x 750.
            int sampleSize = calculateSampleSize(context, width, height, outWidth, outHeight);
            float f = sampleSize;
            // Step back one power of two when the result would be smaller than requested
            if (Float.compare(outHeight / f, height) < 0 || Float.compare(outWidth / f, width) < 0) {
                // A sample size of 1 cannot be halved, so small images are decoded at full size.
                if (sampleSize >= 2) {
                    sampleSize /= 2;
                }
            }
            rasterOptions.inSampleSize = sampleSize;
            rasterOptions.inJustDecodeBounds = false;
            // Two retries, as in decodeUriScaled; an OutOfMemoryError thrown after the last
            // attempt is caught below and returns null.
            Bitmap decodePathWithRetry = decodePathWithRetry(context, path, rasterOptions, 2);
            if (decodePathWithRetry == null) {
                return null;
            }
            // The unrotated decode is recycled only once a rotated copy exists.
            if (applyRotation) {
                int readPathOrientation = readPathOrientation(context, path);
                if (readPathOrientation != 0 && (rotateBitmap = rotateBitmap(decodePathWithRetry, readPathOrientation)) != null) {
                    decodePathWithRetry.recycle();
                    decodePathWithRetry = rotateBitmap;
                }
            }
            // Rotating by 0 degrees only redraws the pixels through applyMatrix onto a bitmap it
            // allocates as ARGB_8888 or RGB_565 with Bitmap.createBitmap, which creates it in
            // sRGB. This replaces a non-sRGB decode on devices that DeviceCompat flags.
            if (DeviceCompat.needsColorSpaceFix() && decodePathWithRetry.getColorSpace() != null && !decodePathWithRetry.getColorSpace().isSrgb()) {
                Bitmap rotateBitmap2 = rotateBitmap(decodePathWithRetry, 0);
                if (rotateBitmap2 != null) {
                    decodePathWithRetry.recycle();
                    return rotateBitmap2;
                }
                return decodePathWithRetry;
            }
            return decodePathWithRetry;
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true only when this call recycled the bitmap; null or already recycled input gives
     * false.
     */
    public static boolean recycleBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        bitmap.recycle();
        return bitmap.isRecycled();
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, Bitmap.CompressFormat compressFormat, String path) {
        // Writes at quality 100; formats such as PNG ignore the quality value.
        return compressBitmapToFile(bitmap, compressFormat, path, 100);
    }

    /**
     * Any existing file at path is deleted before writing, so a failed write does not leave the
     * old contents behind. Returns compress's own result, or false for null input or when opening
     * or closing the stream throws.
     */
    public static boolean compressBitmapToFile(Bitmap bitmap, Bitmap.CompressFormat compressFormat, String path, int quality) {
        boolean compressed;
        if (path == null || bitmap == null) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            compressed = bitmap.compress(compressFormat, quality, fileOutputStream);
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e2) {
            e2.printStackTrace();
            return false;
        }
        return compressed;
    }

    /**
     * Returns null when producing the blurred bitmap throws any Exception.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, int radius) {
        com.verzqli.blurview.stackblur.b stackBlur = new com.verzqli.blurview.stackblur.b(bitmap);
        try {
            return stackBlur.a(radius);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gives width / height as a float; 1920 x 1080 gives about 1.78, and null or a non-positive
     * height gives 1.
     */
    public static float aspectRatio(Dimensions dimensions) {
        if (dimensions == null || dimensions.getHeight() <= 0) {
            return 1.0f;
        }
        return (dimensions.getWidth() * 1.0f) / dimensions.getHeight();
    }

    /**
     * Returns the smallest power of two s for which both height / 2 / s and width / 2 / s, in
     * integer division, fall below the request, so either decoded side may end below it. Example:
     * 4000 x 3000 with a 500 x 500 request steps s through 1, 2, 4 and 8. It stops at 8 because
     * 1500 / 8 = 187 and 2000 / 8 = 250 are both under 500, giving 500 x 375. A non-positive
     * request, or an image already within it, gives 1.
     */
    public static int calculateInSampleSize(int reqWidth, int reqHeight, int width, int height) {
        if (reqWidth <= 0 || reqHeight <= 0) {
            return 1;
        }
        if (height <= reqHeight && width <= reqWidth) {
            return 1;
        }
        int halfHeight = height / 2;
        int halfWidth = width / 2;
        int sampleSize = 1;
        while (halfHeight / sampleSize >= reqHeight || halfWidth / sampleSize >= reqWidth) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    public static int calculateSampleSize(Context context, int reqWidth, int reqHeight, int width, int height) {
        // The context is not used; the result is calculateInSampleSize's.
        return calculateInSampleSize(reqWidth, reqHeight, width, height);
    }

    /**
     * Unlike calculateInSampleSize, this compares the full sides and stops at the first power of
     * two at which both integer quotients are within the request. Example: 4000 x 3000 into 500 x
     * 500 gives 8 (500 x 375). Because 4001 / 8 = 500 in integer division, 4001 x 3000 also gives
     * 8.
     */
    public static int calculateSampleSizeStrict(int reqWidth, int reqHeight, int width, int height) {
        if (reqWidth <= 0 || reqHeight <= 0) {
            return 1;
        }
        if (height <= reqHeight && width <= reqWidth) {
            return 1;
        }
        int sampleSize = 1;
        while (height / sampleSize > reqHeight || width / sampleSize > reqWidth) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Returns the same bitmap when it is invalid, already ARGB_8888 or RGB_565, or when no new
     * bitmap can be allocated. Otherwise it returns a new ARGB_8888 copy and leaves the original
     * unrecycled for the caller to release. Configs are compared by name, and a null config is
     * converted.
     */
    public static Bitmap ensureArgb8888(Bitmap bitmap) {
        if (!isBitmapValid(bitmap)) {
            return bitmap;
        }
        Bitmap.Config config = bitmap.getConfig();
        if (config != null && (TextUtils.equals(Bitmap.Config.ARGB_8888.name(), config.name()) || TextUtils.equals(Bitmap.Config.RGB_565.name(), config.name()))) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        RectF rectF = new RectF(0.0f, 0.0f, width, height);
        Bitmap createBitmapSafely = createBitmapSafely(width, height, Bitmap.Config.ARGB_8888);
        if (createBitmapSafely == null) {
            return bitmap;
        }
        // A null source rect draws the whole bitmap into a destination rectangle of the same size.
        new Canvas(createBitmapSafely).drawBitmap(bitmap, (Rect) null, rectF, (Paint) null);
        return createBitmapSafely;
    }

    /**
     * Tries Bitmap.createBitmap up to three times, calling System.gc twice before each retry, and
     * returns null if every attempt fails. Any Throwable counts as a failure, so sizes such as 0 x
     * 0, which createBitmap rejects, also end in null after three attempts.
     */
    public static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = null;
        boolean failed = false;
        try {
            bitmap = Bitmap.createBitmap(width, height, config);
        } catch (Throwable th) {
            th.printStackTrace();
            failed = true;
        }
        if (bitmap == null || failed) {
            boolean failed2;
            System.gc();
            System.gc();
            try {
                bitmap = Bitmap.createBitmap(width, height, config);
                failed2 = false;
            } catch (Throwable th2) {
                th2.printStackTrace();
                // A second failure keeps the earlier flag, so the third attempt below still runs.
                failed2 = failed;
            }
            failed = failed2;
        }
        if (bitmap == null || failed) {
            System.gc();
            System.gc();
            try {
                bitmap = Bitmap.createBitmap(width, height, config);
            } catch (Throwable th3) {
                th3.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Returns null for a null bitmap or an angle that is not a multiple of 90; for 90, 270 or -90
     * the output swaps width and height. The matrix moves the bitmap's center to the origin,
     * rotates it, then moves it to the center of the output size. For example, 400 x 300 turned 90
     * is shifted by (-200, -150) and then by (150, 200). The input is not recycled.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        if (bitmap == null || rotation % 90 != 0) {
            return null;
        }
        int width = rotation % 180 != 0 ? bitmap.getHeight() : bitmap.getWidth();
        int height = rotation % 180 != 0 ? bitmap.getWidth() : bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postTranslate((-bitmap.getWidth()) / 2.0f, (-bitmap.getHeight()) / 2.0f);
        matrix.postRotate(rotation);
        matrix.postTranslate(width / 2.0f, height / 2.0f);
        return applyMatrix(bitmap, matrix);
    }

    public static Bitmap transformBitmap(Bitmap bitmap, Matrix matrix) {
        return applyMatrix(bitmap, matrix);
    }

    /**
     * Scales bitmap through a copy of matrix so its longer side matches the larger of targetWidth
     * and targetHeight, then renders it with transformBitmap. Example: a 2000 x 1000 bitmap whose
     * matrix scale, as MatrixUtils2.getScale reports it, is 1, with target 800 x 600, gets an
     * extra 800 / 2000 = 0.4, giving about 800 x 400. The caller's matrix is left unchanged.
     * Whenever the result is not the input, including a null result, the input is recycled and
     * must not be used afterwards.
     */
    public static Bitmap transformBitmapToSize(Bitmap bitmap, Matrix matrix, int targetWidth, int targetHeight) {
        // Nothing to do: the input itself is returned and not recycled.
        if (matrix.isIdentity() && bitmap.getWidth() == targetWidth && bitmap.getHeight() == targetHeight) {
            return bitmap;
        }
        Matrix matrix2 = new Matrix(matrix);
        float scale = MatrixUtils2.getScale(matrix2);
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float max = Math.max(targetWidth, targetHeight) / Math.max(width, height);
        matrix2.postScale(max, max);
        // Each step doubles divisor and scales by 1 / divisor on top of earlier steps, so the
        // cumulative shrink goes 2, then 8, then 64.
        int divisor = 1;
        while (true) {
            Bitmap transformed;
            try {
                // Shrink further while the transform yields nothing, up to a quarter size
                while (true) {
                    transformed = transformBitmap(bitmap, matrix2);
                    if (transformed != null || divisor >= 4) {
                        break;
                    }
                    divisor *= 2;
                    float f = 1.0f / divisor;
                    matrix2.postScale(f, f);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                divisor *= 2;
                float f = 1.0f / divisor;
                matrix2.postScale(f, f);
                continue;
            } catch (IllegalArgumentException e2) {
                e2.printStackTrace();
                transformed = null;
            } catch (Exception e3) {
                e3.printStackTrace();
                divisor *= 2;
                float f2 = 1.0f / divisor;
                matrix2.postScale(f2, f2);
                continue;
            }
            if (bitmap != transformed) {
                Logger3.log(logTag, StringDecoder2.decode("", ""));
                bitmap.recycle();
            }
            return transformed;
        }
    }

    /**
     * Renders bitmap through matrix onto a new bitmap sized to the mapped bounds. An ARGB_8888 or
     * RGB_565 source config is kept; any other config, or null, produces RGB_565. A null or
     * identity matrix makes a plain same-size copy via Bitmap.createBitmap, which can throw.
     * Otherwise the target comes from createBitmapSafely, and if that fails the input itself is
     * returned, so callers cannot assume a distinct bitmap.
     */
    public static Bitmap applyMatrix(Bitmap bitmap, Matrix matrix) {
        Bitmap.Config config;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(0.0f, 0.0f, width, height);
        Bitmap.Config config2 = bitmap.getConfig();
        if (config2 == Bitmap.Config.ARGB_8888 || config2 == (config = Bitmap.Config.RGB_565)) {
            config = config2;
        }
        if (matrix == null || matrix.isIdentity()) {
            Bitmap createBitmap = Bitmap.createBitmap(width, height, config);
            new Canvas(createBitmap).drawBitmap(bitmap, rect, rectF, (Paint) null);
            return createBitmap;
        }
        RectF rectF2 = new RectF();
        matrix.mapRect(rectF2, rectF);
        // mapRect gives the axis-aligned bounds of the transformed bitmap, such as 300 x 400 for a
        // 400 x 300 bitmap turned 90 degrees, and the sides are rounded to whole pixels.
        Bitmap createBitmapSafely = createBitmapSafely(Math.round(rectF2.width()), Math.round(rectF2.height()), config);
        if (createBitmapSafely == null) {
            Logger3.log(logTag, StringDecoder2.decode("", ""));
            return bitmap;
        }
        Canvas canvas = new Canvas(createBitmapSafely);
        // Shifting by the mapped left and top moves the transformed content so its bounds start at
        // the origin; without it, content mapped to negative coordinates would be cut off.
        canvas.translate(-rectF2.left, -rectF2.top);
        canvas.concat(matrix);
        // Paint(3) sets the anti-alias and bitmap-filter flags, so scaled or rotated pixels are
        // smoothed.
        canvas.drawBitmap(bitmap, rect, rectF, new Paint(3));
        return createBitmapSafely;
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size made of square blocks, each filled with the
     * color of its top-left source pixel, or null when the bitmap cannot be allocated. Example:
     * 1000 x 600 with blockCount 10 gives blockSize 100, 10 columns and 6 rows.
     */
    public static Bitmap pixelateBitmap(Bitmap bitmap, int blockCount) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap createBitmap;
        try {
            createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            System.gc();
            StringDecoder2.decode("", "");
            return null;
        }
        Canvas canvas = new Canvas(createBitmap);
        int blockSize;
        int columns;
        int rows;
        // The longer side is split into blockCount blocks
        if (width > height) {
            blockSize = (int) Math.ceil((float) width / blockCount);
            rows = (int) Math.ceil((float) height / blockSize);
            columns = blockCount;
        } else {
            blockSize = (int) Math.ceil((float) height / blockCount);
            columns = (int) Math.ceil((float) width / blockSize);
            rows = blockCount;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        for (int column = 0; column < columns; column++) {
            for (int row = 0; row < rows; row++) {
                int left = column * blockSize;
                int top = row * blockSize;
                int right = left + blockSize;
                // Clamping keeps getPixel inside the bitmap when rounding up the block size
                // overshoots. For example, width 11 with blockCount 10 gives blockSize 2, so
                // column 6 starts at 12, is moved to 10, and has its right edge cut to 11.
                if (left >= width) {
                    left = width - 1;
                }
                if (right > width) {
                    right = width;
                }
                int bottom = blockSize + top;
                // The same clamping on the vertical axis; the last row is cut at the bitmap's
                // bottom.
                if (top >= height) {
                    top = height - 1;
                }
                if (bottom > height) {
                    bottom = height;
                }
                int pixel = bitmap.getPixel(left, top);
                Rect rect = new Rect(left, top, right, bottom);
                paint.setColor(pixel);
                canvas.drawRect(rect, paint);
            }
        }
        canvas.save();
        return createBitmap;
    }

    /**
     * Draws bitmap onto a new width x height bitmap of config, scaled by the larger of the two
     * side ratios. The matrix first translates by half the size difference, in integer division,
     * and then scales, so the scale also multiplies that offset. Example: 200 x 100 into 100 x 100
     * gives ratios 0.5 and 1, scale 1 and offset (-50, 0), keeping the middle 100 x 100. Returns
     * null for invalid input; if drawing throws after allocation, the partly drawn bitmap is
     * returned.
     */
    public static Bitmap fitCenterBitmap(Bitmap bitmap, int width, int height, Bitmap.Config config) {
        if (!isBitmapValid(bitmap)) {
            return null;
        }
        float width2 = (width * 1.0f) / bitmap.getWidth();
        float height2 = (height * 1.0f) / bitmap.getHeight();
        Bitmap bitmap2 = null;
        try {
            bitmap2 = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(bitmap2);
            Matrix matrix = new Matrix();
            matrix.postTranslate((width - bitmap.getWidth()) / 2, (height - bitmap.getHeight()) / 2);
            matrix.postScale(Math.max(width2, height2), Math.max(width2, height2));
            canvas.drawBitmap(bitmap, matrix, new Paint(3));
            return bitmap2;
        } catch (Throwable th) {
            th.printStackTrace();
            return bitmap2;
        }
    }

    /**
     * Decodes the whole array; failures become null and set DecodeStatus.status to one code per
     * exception type. These are the same codes decodeUriStream uses for OutOfMemoryError,
     * NullPointerException and SecurityException. A null array fails on bytes.length and takes the
     * NullPointerException path.
     */
    public static Bitmap decodeByteArray(byte[] bytes, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (OutOfMemoryError e) {
            Logger3.log(logTag, StackTraces.stackTraceToString(e));
            DecodeStatus.status.set(777);
            e.printStackTrace();
            return null;
        } catch (NullPointerException e2) {
            DecodeStatus.status.set(770);
            Logger3.log(logTag, StackTraces.stackTraceToString(e2));
            e2.printStackTrace();
            return null;
        } catch (SecurityException e3) {
            DecodeStatus.status.set(771);
            Logger3.log(logTag, StackTraces.stackTraceToString(e3));
            e3.printStackTrace();
            return null;
        }
    }

    public static Bitmap decodeResource(Resources resources, int id) {
        try {
            // Any Throwable, OutOfMemoryError included, becomes null.
            return BitmapFactory.decodeResource(resources, id);
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    /**
     * Same as decodeResource but with caller options, which BitmapFactory fills, for instance
     * outWidth after a bounds-only decode.
     */
    public static Bitmap decodeResourceWithOptions(Resources resources, int id, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeResource(resources, id, options);
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    /**
     * Maps the integer metadata attribute read from the uri's content to degrees: 3 to 180, 6 to
     * 90 and 8 to 270. Any other value, including the default 1 used when the attribute is absent,
     * maps to 0. Any failure opening or parsing the stream is logged and also gives 0, and the
     * stream is closed through IoUtils.close on every path.
     */
    public static int readUriOrientation(Context context, Uri uri) {
        int rotation = 0;
        InputStream inputStream = null;
        try {
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                switch (new android.media.ExifInterface(inputStream).getAttributeInt(StringDecoder2.decode("", ""), 1)) {
                    case 3:
                        return 180;
                    case 6:
                        return 90;
                    case 8:
                        return 270;
                    default:
                        return 0;
                }
            } catch (Throwable th) {
                th.printStackTrace();
                Logger3.logError(logTag, StringDecoder2.decode("", ""), th);
                return rotation;
            }
        } finally {
            IoUtils.close(inputStream);
        }
    }

    /**
     * Same mapping as readUriOrientation, reading from the stream that PathUtils.openInputStream
     * opens for path; a failure closing it is only printed.
     */
    public static int readPathOrientation(Context context, String path) {
        int rotation = 0;
        InputStream inputStream = null;
        try {
            try {
                inputStream = PathUtils.openInputStream(context, path);
                switch (new android.media.ExifInterface(inputStream).getAttributeInt(StringDecoder2.decode("", ""), 1)) {
                    case 3:
                        return 180;
                    case 6:
                        return 90;
                    case 8:
                        return 270;
                    default:
                        return 0;
                }
            } catch (Throwable th) {
                th.printStackTrace();
                Logger3.logError(logTag, StringDecoder2.decode("", ""), th);
                return rotation;
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e6) {
                    e6.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the bounds without decoding pixels and swaps them when the orientation is 90 or 270,
     * so the size is the upright one; a 4000 x 3000 image tagged 90 gives 3000 x 4000. No validity
     * check is made, so a failed bounds read yields whatever outWidth and outHeight then hold.
     */
    public static Dimensions getUriImageSize(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeUriStream(context, uri, options);
        return readUriOrientation(context, uri) % 180 != 0 ? new Dimensions(options.outHeight, options.outWidth) : new Dimensions(options.outWidth, options.outHeight);
    }

    /**
     * Returns null when the file is missing, when the bounds read leaves width or height at -1 or
     * gives no MIME type, or when the read throws. Otherwise it returns the upright size, as
     * getUriImageSize does.
     */
    public static Dimensions getPathImageSize(Context context, String path) {
        if (!FileUtils5.fileExists(path)) {
            return null;
        }
        int orientation = readPathOrientation(context, path);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            PathUtils.decodeBitmapFromPath(context, path, options);
            if (options.outHeight != -1 && options.outWidth != -1 && options.outMimeType != null) {
                return orientation % 180 == 0 ? new Dimensions(options.outWidth, options.outHeight) : new Dimensions(options.outHeight, options.outWidth);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True only for a BitmapDrawable whose bitmap passes isBitmapValid; any other Drawable type
     * gives false.
     */
    public static boolean isBitmapDrawableValid(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        return isBitmapValid(((BitmapDrawable) drawable).getBitmap());
    }

    /**
     * Valid means non-null, not recycled, and with positive width and height.
     */
    public static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    /**
     * True when the file exists and a bounds-only decode reports a width, a height and a MIME
     * type; no pixels are decoded.
     */
    public static boolean isImageFile(Context context, String path) {
        if (!FileUtils5.fileExists(path)) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        PathUtils.decodeBitmapFromPath(context, path, options);
        return (options.outHeight == -1 || options.outWidth == -1 || options.outMimeType == null) ? false : true;
    }

    /**
     * Decodes uri with options, first through a file descriptor when PathUtils.isScopedStorage
     * allows it, then through a content stream if that gave no valid bitmap. A bounds-only decode
     * returns null, so in that case the stream path runs as well and fills the options a second
     * time. OutOfMemoryError, FileNotFoundException, NullPointerException and SecurityException
     * set their DecodeStatus.status codes and return null. UnsupportedOperationException is logged
     * and returns null.
     */
    public static Bitmap decodeUriStream(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            // Prefer a file descriptor where allowed, fall back to a content stream
            try {
                if (PathUtils.isScopedStorage(context)) {
                    ParcelFileDescriptor openFileDescriptor = context.getContentResolver().openFileDescriptor(uri, StringDecoder2.decode("", ""));
                    if (openFileDescriptor != null) {
                        bitmap = BitmapFactory.decodeFileDescriptor(openFileDescriptor.getFileDescriptor(), null, options);
                        openFileDescriptor.close();
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            if (!isBitmapValid(bitmap)) {
                inputStream = context.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            DecodeStatus.status.set(777);
            return null;
        } catch (FileNotFoundException e) {
            Logger3.log(logTag, StackTraces.stackTraceToString(e));
            DecodeStatus.status.set(768);
            e.printStackTrace();
            return null;
        } catch (NullPointerException e) {
            DecodeStatus.status.set(770);
            Logger3.log(logTag, StackTraces.stackTraceToString(e));
            e.printStackTrace();
            return null;
        } catch (SecurityException e) {
            DecodeStatus.status.set(771);
            Logger3.log(logTag, StackTraces.stackTraceToString(e));
            e.printStackTrace();
            return null;
        } catch (UnsupportedOperationException e) {
            Logger3.log(logTag, StackTraces.stackTraceToString(e));
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Logger3.log(logTag, StackTraces.stackTraceToString(e));
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes stream and closes it on every path. Decode and close failures set
     * DecodeStatus.status codes and give null, with IOException sharing the FileNotFoundException
     * code. Any other Throwable is rethrown after closing.
     */
    public static Bitmap decodeStreamSafely(InputStream stream, BitmapFactory.Options options) {
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
        } catch (FileNotFoundException e2) {
            Logger3.log(logTag, StackTraces.stackTraceToString(e2));
            DecodeStatus.status.set(768);
            e2.printStackTrace();
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e3) {
                    Logger3.log(logTag, StackTraces.stackTraceToString(e3));
                    e3.printStackTrace();
                }
            }
            return null;
        } catch (IOException e4) {
            DecodeStatus.status.set(768);
            Logger3.log(logTag, StackTraces.stackTraceToString(e4));
            e4.printStackTrace();
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e5) {
                    Logger3.log(logTag, StackTraces.stackTraceToString(e5));
                    e5.printStackTrace();
                }
            }
            return null;
        } catch (NullPointerException e6) {
            DecodeStatus.status.set(770);
            Logger3.log(logTag, StackTraces.stackTraceToString(e6));
            e6.printStackTrace();
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e7) {
                    Logger3.log(logTag, StackTraces.stackTraceToString(e7));
                    e7.printStackTrace();
                }
            }
            return null;
        } catch (SecurityException e8) {
            DecodeStatus.status.set(771);
            Logger3.log(logTag, StackTraces.stackTraceToString(e8));
            e8.printStackTrace();
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e9) {
                    Logger3.log(logTag, StackTraces.stackTraceToString(e9));
                    e9.printStackTrace();
                }
            }
            return null;
        } catch (Throwable th) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e10) {
                    Logger3.log(logTag, StackTraces.stackTraceToString(e10));
                    e10.printStackTrace();
                }
            }
            throw th;
        }
        try {
            // Reached only after a successful decode; closes the stream once more and only logs a
            // failure.
            stream.close();
        } catch (Exception e) {
            Logger3.log(logTag, StackTraces.stackTraceToString(e));
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Decodes uri, and the retries change the caller's options in place. With retries 2 and a
     * starting sample size s, attempts use s, 2s and 4s, and after a third caught OutOfMemoryError
     * this method throws one. A null from decodeUriStream, which it also returns after its own
     * caught OutOfMemoryError, ends the loop with null at once, as do the other caught exceptions.
     */
    public static Bitmap decodeUriWithRetry(Context context, Uri uri, BitmapFactory.Options options, int retries) {
        Bitmap bitmap = null;
        // On OutOfMemoryError, double the sample size and try again
        do {
            try {
                bitmap = decodeUriStream(context, uri, options);
                if (bitmap == null) {
                    return null;
                }
            } catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();
                options.inSampleSize <<= 1;
                retries--;
            } catch (NullPointerException e2) {
                e2.printStackTrace();
                return null;
            } catch (SecurityException e3) {
                e3.printStackTrace();
                return null;
            } catch (Exception e4) {
                e4.printStackTrace();
                return null;
            }
        } while (bitmap == null && retries >= 0);
        if (bitmap == null) {
            throw new OutOfMemoryError();
        }
        return bitmap;
    }

    /**
     * Same loop as decodeUriWithRetry, resolving path to a uri through PathUtils.resolveUri on
     * each attempt.
     */
    public static final Bitmap decodePathWithRetry(Context context, String path, BitmapFactory.Options options, int retries) {
        Bitmap bitmap = null;
        // On OutOfMemoryError, double the sample size and try again
        do {
            try {
                bitmap = decodeUriStream(context, PathUtils.resolveUri(context, path), options);
                if (bitmap == null) {
                    return null;
                }
            } catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();
                options.inSampleSize <<= 1;
                retries--;
            } catch (NullPointerException e2) {
                e2.printStackTrace();
                return null;
            } catch (SecurityException e3) {
                e3.printStackTrace();
                return null;
            } catch (Exception e4) {
                e4.printStackTrace();
                return null;
            }
        } while (bitmap == null && retries >= 0);
        if (bitmap == null) {
            throw new OutOfMemoryError();
        }
        return bitmap;
    }

    // ---- names the callers use for the helpers above ----

    public static boolean recycle(Bitmap bitmap) {
        // Returns true only when this call recycled the bitmap, as in recycleBitmap.
        return recycleBitmap(bitmap);
    }

    public static boolean isValid(Bitmap bitmap) {
        return isBitmapValid(bitmap);
    }

    public static boolean isValid(Drawable drawable) {
        return isBitmapDrawableValid(drawable);
    }

    /** A BitmapDrawable whose bitmap can still be drawn. */
    public static boolean isUsable(Drawable drawable) {
        return isBitmapDrawableValid(drawable);
    }

    /**
     * Forwards to rotateBitmap, so angles that are not multiples of 90 give null.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        return rotateBitmap(bitmap, degrees);
    }

    /** Draws bitmap scaled into a width x height bitmap of the given config. */
    public static Bitmap resize(Bitmap bitmap, int width, int height, Bitmap.Config config) {
        // Forwards to fitCenterBitmap; see there for the null and failure results.
        return fitCenterBitmap(bitmap, width, height, config);
    }

    public static int getRotationDegrees(Context context, String path) {
        return readPathOrientation(context, path);
    }

    public static int readRotation(Context context, Uri uri) {
        return readUriOrientation(context, uri);
    }

    public static Bitmap decodeUri(Context context, Uri uri, BitmapFactory.Options options) {
        return decodeUriStream(context, uri, options);
    }

    public static Bitmap tryDecodeUri(Context context, Uri uri, BitmapFactory.Options options, int retries) {
        // Changes options in place on retries, as decodeUriWithRetry does.
        return decodeUriWithRetry(context, uri, options, retries);
    }

    public static Bitmap decodeStream(InputStream stream, BitmapFactory.Options options) {
        return decodeStreamSafely(stream, options);
    }

    public static Bitmap decodeBitmap(Resources resources, int id, BitmapFactory.Options options) {
        return decodeResourceWithOptions(resources, id, options);
    }

    public static Bitmap loadBitmap(Resources resources, int id) {
        return decodeResource(resources, id);
    }

    /** Decodes url (a content/file uri or a plain path) scaled to about width x height. */
    public static Bitmap loadBitmap(Context context, int width, int height, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Any string containing a scheme separator is parsed as a uri and decoded without
        // orientation correction. Anything else is treated as a file path and decoded upright
        // through decodePathScaled.
        if (url.contains("://")) {
            return decodeUriScaled(context, width, height, Uri.parse(url));
        }
        return decodePathScaled(context, width, height, url);
    }

    /** A small bitmap of the media source: the image itself, or a video's first frame. */
    public static Bitmap loadBitmap(Context context, com.milelia.screenrecorder.ijkplayer.videoengine.VideoFileInfo source) {
        // Tries the path as an image first, bounded near 512 x 512 and turned upright. Any
        // throwable or null result falls through to the frame at time 0.
        if (source == null || TextUtils.isEmpty(source.getPath())) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = decodePathScaled(context, 512, 512, source.getPath());
        } catch (Throwable ignored) {
        }
        if (bitmap != null) {
            return bitmap;
        }
        // The retriever is released whether or not reading the frame succeeds, and any failure
        // there gives null.
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(source.getPath());
            return retriever.getFrameAtTime(0);
        } catch (Throwable t) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Throwable ignored) {
            }
        }
    }

    /** width / height of the bitmap; 1 when there is none. */
    public static float aspectRatioOf(Bitmap bitmap) {
        // isBitmapValid already rejects zero heights, so every bitmap that passes reaches the
        // division.
        if (!isBitmapValid(bitmap) || bitmap.getHeight() == 0) {
            return 1f;
        }
        return (float) bitmap.getWidth() / (float) bitmap.getHeight();
    }

    public static float getAspectRatio(Dimensions dimensions) {
        return aspectRatio(dimensions);
    }

    /** The image's size at uri, rotation applied (null when it can't be read). */
    public static Dimensions loadImageInfo(Context context, Uri uri) {
        // Null arguments and any throwable from reading give null instead of propagating.
        if (context == null || uri == null) {
            return null;
        }
        try {
            return getUriImageSize(context, uri);
        } catch (Throwable t) {
            return null;
        }
    }

    /** The size as an android.util.Size, at least 1 x 1. */
    public static android.util.Size toSize(Dimensions dimensions) {
        // Null becomes 1 x 1, and each side below 1 is raised to 1, so 0 x 720 becomes 1 x 720.
        if (dimensions == null) {
            return new android.util.Size(1, 1);
        }
        return new android.util.Size(Math.max(1, dimensions.getWidth()), Math.max(1, dimensions.getHeight()));
    }
}
