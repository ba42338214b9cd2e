/*
 * Gathers static helpers for main-thread checks, bitmap byte-size math, size validation, hex
 * encoding and small collection conversions.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Queue;

public final class CommonUtils {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Shared across calls and guarded by synchronizing on it in bytesToHexString; 64 chars hold
     * the hex of 32 bytes.
     */
    private static final char[] hexBuffer = new char[64];
    private static final char[] tempBuffer = new char[40];

    public static void assertMainThread() {
        if (!isMainThread()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }

    /**
     * Writes two chars per byte, high nibble first: 0xAB gives b = 171, 171 >>> 4 = 10 → 'a' and
     * 171 & 15 = 11 → 'b'. The result spans all of chars, not just the 2 × bytes.length written,
     * and more bytes than chars.length / 2 throws ArrayIndexOutOfBoundsException.
     */
    private static String bytesToHex(byte[] bytes, char[] chars) {
        for (int j = 0; j < bytes.length; j++) {
            int b = bytes[j] & 0xFF;
            chars[j * 2] = HEX_DIGITS[b >>> 4];
            chars[j * 2 + 1] = HEX_DIGITS[b & 0x0F];
        }
        return new String(chars);
    }

    public static <T> Queue<T> newQueue(int size) {
        return new ArrayDeque<>(size);
    }

    /**
     * For example, 100 × 50 with ARGB_8888 gives 100 × 50 × 4 = 20000; the int product can
     * overflow for very large sizes.
     */
    public static int getBitmapSize(int width, int height, @Nullable Bitmap.Config config) {
        return width * height * getBytesPerPixel(config);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static int getBitmapByteCount(@NonNull Bitmap bitmap) {
        try {
            return bitmap.getAllocationByteCount();
        } catch (NullPointerException e) {
            // If getAllocationByteCount throws NullPointerException, the size falls back to height
            // × rowBytes.
            return bitmap.getHeight() * bitmap.getRowBytes();
        }
    }

    private static int getBytesPerPixel(Bitmap.Config config) {
        if (config == null) {
            // A null config counts as ARGB_8888, so it yields 4 bytes.
            config = Bitmap.Config.ARGB_8888;
        }
        return switch (config) {
            case ALPHA_8 -> 1;
            case RGB_565, ARGB_4444 -> 2;
            case RGBA_F16 -> 8;
            default -> 4;
        };
    }

    public static <T> List<T> copyToList(Collection<T> collect) {
        List<T> result = new ArrayList<>(collect.size());
        for (T item : collect) {
            result.add(item);
        }
        return result;
    }

    public static boolean isNotMainThread() {
        return !isMainThread();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // Integer.MIN_VALUE stands for an original, unspecified size.
    private static boolean isValidSize(int size) {
        return size > 0 || size == Integer.MIN_VALUE;
    }

    public static boolean areValidSizes(int width, int height) {
        // Both sides must pass; 0 or -5 fails, while 1 or Integer.MIN_VALUE passes.
        return isValidSize(width) && isValidSize(height);
    }

    public static String bytesToHexString(byte[] bytes) {
        synchronized (hexBuffer) {
            return bytesToHex(bytes, hexBuffer);
        }
    }
}
