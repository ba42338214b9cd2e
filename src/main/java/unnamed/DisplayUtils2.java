/*
 * Static helpers for sizing and aspect fitting, rectangles, interpolation, bitmap and device
 * checks, resource URIs and natively generated random numbers. The methods are independent apart
 * from a few chains: smoothStep uses clamp, smoothBlend uses lerp and stepFunction, randomFloat
 * uses randomLong, drawableUris uses drawableUri, and transformToSize relies on MatrixUtils and
 * GeometryUtils3.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.util.SizeF;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class DisplayUtils2 {
    /**
     * Largest size of the given ratio inside width by height. For 1920 by 1080, ratio 2.0 exceeds
     * 1.78, so height becomes 1920 / 2 = 960; ratio 1.0 gives width 1080 * 1 = 1080.
     */
    public static SizeF sizeForAspectRatio(int width, int height, float aspectRatio) {
        float w2 = (float) width;
        float h2 = (float) height;
        if (aspectRatio > w2 / h2) {
            h2 = w2 / aspectRatio;
        } else {
            w2 = h2 * aspectRatio;
        }
        return new SizeF(w2, h2);
    }

    public static SizeF shrinkToAspect(SizeF size, float aspectRatio) {
        float currentRatio = size.getWidth() / size.getHeight();
        float w2 = size.getWidth();
        float h2 = size.getHeight();
        if (aspectRatio > currentRatio) {
            h2 = size.getWidth() / aspectRatio;
        } else {
            w2 = size.getHeight() * aspectRatio;
        }
        return new SizeF(w2, h2);
    }

    public static boolean isBitmapValid(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            return true;
        }
        return false;
    }

    public static boolean isNearlyEqual(float a, float b, float epsilon) {
        return Math.abs(a - b) < epsilon;
    }

    public static boolean isDeviceMatch(String brand) {
        if (Build.MODEL.startsWith(brand) || Build.DEVICE.startsWith(brand)) {
            return true;
        }
        return false;
    }

    /**
     * Scales source to fit target, keeping the source ratio. Source 100 by 50 into 200 by 200
     * gives scales 2 and 4, so height becomes 200 / 2 = 100 and the result is 200 by 100. Equal
     * scales return the target dimensions unchanged.
     */
    public static SizeF fitIntoSize(SizeF source, SizeF target) {
        float currentRatio = source.getWidth() / source.getHeight();
        float w2 = target.getWidth();
        float h2 = target.getHeight();
        float scaleWidth = target.getWidth() / source.getWidth();
        float scaleHeight = target.getHeight() / source.getHeight();
        if (scaleHeight < scaleWidth) {
            w2 = target.getHeight() * currentRatio;
        } else if (scaleWidth < scaleHeight) {
            h2 = target.getWidth() / currentRatio;
        }
        return new SizeF(w2, h2);
    }

    /**
     * Counts how many halvings of srcWidth stay above the target width, which is cut to 75% when
     * over 360. srcWidth 4000 and width 1080 give target 810; 2000 and 1000 pass and 500 stops,
     * returning 2. The result is a count of halvings, not a power of two.
     */
    public static int calculateInSampleSize(int srcWidth, int width) {
        int inSampleSize = 0;
        int w = srcWidth;
        float w2 = (float) width;
        if (width > 360) {
            w2 *= 0.75f;
        }

        while (true) {
            w /= 2;
            if (((float) w) > w2) {
                ++inSampleSize;
            } else {
                return inSampleSize;
            }
        }
    }

    public static Rect makeRect(int x, int y, int width, int height) {
        return new Rect(x, y, x + width, y + height);
    }

    public static RectF makeRectF(float x, float y, float width, float height) {
        return new RectF(x, y, x + width, y + height);
    }

    public static RectF rectFromCenter(PointF center, SizeF size) {
        float halfWidth = size.getWidth() * 0.5f;
        float halfHeight = size.getHeight() * 0.5f;
        return new RectF(center.x - halfWidth, center.y - halfHeight, center.x + halfWidth, center.y + halfHeight);
    }

    public static double clamp(double val, double min, double max) {
        return Math.min(Math.max(val, min), max);
    }

    public static double lerpDouble(double a, double b, double x) {
        return a + x * (b - a);
    }

    public static float lerp(float a, float b, float x) {
        return a + x * (b - a);
    }

    /**
     * Clamps x into 0..1 relative to the edges, then applies 3t^2 - 2t^3. Edges 0 and 2 with x 1
     * give t 0.5 and 0.25 * 2 = 0.5.
     */
    public static double smoothStep(double edge0, double edge1, double x) {
        x = clamp((x - edge0) / (edge1 - edge0), 0.0, 1.0);
        return x * x * (3.0 - x * 2.0);
    }

    public static float stepFunction(float edge, float x) {
        if (x < edge) {
            return 0.0f;
        }
        return 1.0f;
    }

    public static long randomLong(int index) {
        return GPUImageNativeLibrary.nativeRandome(index);
    }

    public static float randomFloat(int index) {
        // Maps the native value into 0..1 by taking its remainder over 10,000,000 and dividing by
        // 9,999,999. Java's remainder keeps the dividend's sign, so a negative native value yields
        // a negative result.
        return (float)(randomLong(index) % 10000000) / 9999999.0f;
    }

    public static float floatMod(float x, float y) {
        return x % y;
    }

    public static double radiansToDegrees(double radians) {
        return radians * 180.0 / Math.PI;
    }

    public static Uri drawableUri(Context context, String fileName) {
        return new Uri.Builder().scheme("android.resource").authority(context.getPackageName())
                .appendPath("drawable").appendPath(fileName).build();
    }

    public static List<Uri> drawableUris(Context context, String fileFormatName, int count) {
        List<Uri> results = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            results.add(drawableUri(context, String.format(Locale.ENGLISH, fileFormatName, i)));
        }
        return results;
    }

    /**
     * Transforms the points through MatrixUtils and maps them to view pixels for size. Width is
     * the distance from point 0 to point 1 and height from point 1 to point 3, both truncated to
     * int; newPoints holds only four points.
     */
    public static Dimensions transformToSize(Dimensions size, float[] points) {
        float[] output = MatrixUtils.transformPoints(null, points);
        float[] newPoints = new float[8];
        for (int i = 0; i < output.length / 2; i++) {
            newPoints[i * 2] = MatrixUtils.toViewX(output[i * 2], size.getWidth());
            newPoints[i * 2 + 1] = MatrixUtils.toViewY(output[i * 2 + 1], size.getHeight());
        }
        return new Dimensions((int) GeometryUtils3.getDistance(newPoints[0], newPoints[1], newPoints[2], newPoints[3]),
                (int) GeometryUtils3.getDistance(newPoints[2], newPoints[3], newPoints[6], newPoints[7]));
    }

    public static RectF scaleRect(RectF input, float xScale, float yScale) {
        return new RectF(input.left * xScale, input.top * yScale, input.right * xScale, input.bottom * yScale);
    }

    /**
     * Below x 0.5 this interpolates start to middle with x doubled; from 0.5 on, middle to end
     * with x - 0.5 doubled. x 0.25 and 0.75 give the midpoint of each half, and x 0.5 gives
     * middle.
     */
    public static float smoothBlend(float start, float middle, float end, float x) {
        return lerp(start, middle, x * 2f) * (1f - stepFunction(0.5f, x)) + lerp(middle, end, (x - 0.5f) * 2f) * stepFunction(0.5f, x);
    }
}
