/*
 * Loads an image from a Uri on a worker thread and transforms it with the crop filter's matrix. It
 * can rework the region given by the filter's ratios, through a processor, the current session, or
 * both, and paints the result back in place. It then maps the image back with the inverse matrix
 * and saves it as a PNG in a crop directory. Decoding is retried at smaller sizes after
 * out-of-memory errors or failed crops. The output path, or null, is passed to the callback
 * through ThreadHelper.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import com.milelia.screenrecorder.gui.filter.ISCropFilter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Bitmap 裁剪引擎，负责将裁剪滤镜的区域应用到 Bitmap 并保存结果。
 */
public class BitmapCropper {
    private static final String TAG = "";
    /** 裁剪前施加到 Bitmap 上的变换矩阵，处理完后用其逆矩阵还原 */
    private final Matrix cropMatrix;
    /** 裁剪区域左上角在变换后 Bitmap 宽高中的比例偏移 */
    private final float leftRatio;
    private final float topRatio;
    /** 裁剪区域宽高占变换后 Bitmap 的比例 */
    private final float widthRatio;
    private final float heightRatio;
    private final float heightRatio2;

    /**
     * The matrix and ratios are read from the filter once here; later changes to the filter do not
     * reach this cropper.
     */
    public BitmapCropper(ISCropFilter cropFilter) {
        cropMatrix = cropFilter.getCropMatrix();
        leftRatio = cropFilter.getLeftRatio();
        topRatio = cropFilter.getTopRatio();
        widthRatio = cropFilter.getWidthRatio();
        heightRatio = cropFilter.getHeightRatio();
        heightRatio2 = cropFilter.getHeightRatio2();
    }

    /**
     * Removes the whole crop directory recursively, including files saved by earlier runs.
     */
    private static void deleteTempFile() {
        File file = new File(getCropDir());
        if (file.exists()) {
            FileUtils.deleteRecursively(file);
        }
    }

    /**
     * 新建 bmp × bitmap 大小的 Bitmap，把 bitmap2 的 src 区域缩放绘制到其 des 区域。
     */
    private Bitmap drawScaled(Rect src, Rect des, int bmp, int bitmap, Bitmap bitmap2) {
        Bitmap createBitmap = Bitmap.createBitmap(bmp, bitmap, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // In applyCrop, src and des have the same width and height, so this is a plain copy of the
        // region rather than a real rescale.
        canvas.drawBitmap(bitmap2, src, des, paint);
        return createBitmap;
    }

    /**
     * 对单张 Bitmap 执行裁剪区域的处理，再用逆矩阵变换回去。
     *
     * @return 处理后的 Bitmap；Bitmap 无效或裁剪比例不大于 0 时返回原 Bitmap，裁剪尺寸无效时返回 null
     */
    private Bitmap applyCrop(Bitmap bitmap, BitmapProcessor processor) {
        if (!BitmapUtils.isBitmapValid(bitmap)) {
            return bitmap;
        }
        if (widthRatio <= 0.0f || heightRatio <= 0.0f) {
            return bitmap;
        }
        // 先用 cropMatrix 变换 Bitmap
        Bitmap transformed = BitmapUtils.transformBitmapToSize(bitmap, cropMatrix, bitmap.getWidth(), bitmap.getHeight());
        // Casts truncate. For example, a 1000×800 transformed bitmap with left 0.1, top 0.25 and
        // width and height 0.5 gives left 100, top 200, width 500 and height 400.
        int left = (int)(transformed.getWidth() * leftRatio);
        int top = (int)(transformed.getHeight() * topRatio);
        int width = (int)(transformed.getWidth() * widthRatio);
        int height = (int)(transformed.getHeight() * heightRatio);
        // 需要时把宽度向下对齐到 8 的倍数
        if (DebugLog.shouldAlignWidth()) {
            // For example, 503 becomes 496, but a width of 7 becomes 0 and is rejected just below.
            width -= width % 8;
        }
        Logger3.log(TAG, StringDecoder2.decode("", "") + left + StringDecoder2.decode("", "") + top + StringDecoder2.decode("", "") + width + StringDecoder2.decode("", "") + height);
        // The caller treats null as a failed attempt and retries with a halved decode bound.
        if (width <= 0 || height <= 0) {
            return null;
        }
        if (!transformed.isMutable()) {
            // Canvas 需要可变Bitmap，不可变Bitmap会抛出异常
            Bitmap mutableBmp = transformed.copy(transformed.getConfig(), true);
            if (!BitmapUtils.isBitmapValid(mutableBmp)) {
                return null;
            }
            // The guard keeps the copy from being recycled if copy handed back the same object.
            if (mutableBmp != transformed) {
                BitmapUtils.recycleBitmap(transformed);
            }
            transformed = mutableBmp;
        }
        // The region is redrawn only if the processor is enabled, or if a current session exists
        // and the holder's secondary AudioSession is enabled. Otherwise the bitmap goes straight
        // to the inverse transform.
        if (processor.isEnabled() || (SessionHolder.getCurrent() != null && ((AudioSession)DataSourceHolder.getInstance().getSecondary()).isEnabled())) {
            Rect src = new Rect(left, top, left + width, top + height);
            Rect des = new Rect(0, 0, width, height);
            Bitmap crop;
            if (processor.isEnabled()) {
                crop = drawScaled(src, des, width, height, transformed);
                Bitmap drawSeeds = processor.process(crop);
                // The processor may return its input or a new bitmap; the input is recycled only
                // when it was replaced.
                if (crop != drawSeeds) {
                    BitmapUtils.recycleBitmap(crop);
                }
                crop = drawSeeds;
            } else {
                // With only the session active, it draws onto a new transparent bitmap. Drawing
                // that over the region keeps the original pixels wherever the session leaves
                // transparency.
                crop = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            if (SessionHolder.getCurrent() != null) {
                SessionHolder.getCurrent().applyTo(crop);
            }
            Canvas eyeCanvas = new Canvas(transformed);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // 把处理后的区域画回原位置
            eyeCanvas.drawBitmap(crop, des, src, paint);
            BitmapUtils.recycleBitmap(crop);
        }
        // 用 cropMatrix 的逆矩阵把结果变换回原坐标系
        Matrix finalMatrix = new Matrix();
        cropMatrix.invert(finalMatrix);
        // The output keeps the transformed bitmap's width and height.
        return BitmapUtils.transformBitmapToSize(transformed, finalMatrix, transformed.getWidth(), transformed.getHeight());
    }

    private static String createOutputPath() {
        File dir = new File(getCropDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is the current time, formatted, plus a fixed suffix, so saves made within the
        // same formatted time share one path.
        String fileName = new SimpleDateFormat(StringDecoder2.decode("", "")).format(new Date()) + StringDecoder2.decode("", "");
        return new File(dir, fileName).toString();
    }

    private static String getCropDir() {
        // The crop directory is the base directory from FileUtils2 plus a fixed subpath.
        return FileUtils2.getBaseDir() + StringDecoder2.decode("", "");
    }

    private void postResult(ResultCallback callback, String path) {
        // The callback is handed to ThreadHelper instead of being called on the worker thread.
        ThreadHelper.getInstance().post(() -> callback.onResult(path));
    }

    /**
     * 在后台线程读取并裁剪图片，结果保存为 PNG。
     *
     * @param context    Context，用于读取原始图
     * @param originUri  原始图 Uri
     * @param processor  对裁剪区域做额外处理
     * @param callback   回调，成功返回输出文件路径，失败返回 null
     */
    public void cropAsync(final Context context, final Uri originUri, final BitmapProcessor processor, final ResultCallback callback) {
        new Thread() {
            @Override
            public void run() {
                Dimensions size = BitmapUtils.getUriImageSize(context, originUri);
                // The image is decoded to fit a square of its larger side. A size of 0 or less
                // leaves bound non-positive, so the loop ends with a null result.
                int bound = Math.max(size.getWidth(), size.getHeight());
                Bitmap crop = null;
                // There are at most three attempts, and the loop ends early on a non-null crop.
                // After each null result or OutOfMemoryError the current bitmap is recycled and
                // the bound halved, for example 4000, then 2000, then 1000.
                for (int i = 0; i < 3; i++) {
                    try {
                        if (bound <= 0) {
                            BitmapUtils.recycleBitmap(crop);
                            crop = null;
                            break;
                        }
                        crop = BitmapUtils.decodeUriScaled(context, bound, bound, originUri);
                        crop = applyCrop(crop, processor);
                        if (crop != null) {
                            break;
                        }
                    } catch (OutOfMemoryError e) {
                        // 内存不足时缩小尺寸重试
                    }
                    BitmapUtils.recycleBitmap(crop);
                    bound /= 2;
                }
                // The directory is cleared, taking earlier outputs with it, unless the source
                // Uri's string contains the crop directory path. In that case an earlier output
                // used as input is kept.
                if (!originUri.toString().contains(getCropDir())) {
                    deleteTempFile();
                }
                String path = null;
                if (BitmapUtils.isBitmapValid(crop)) {
                    path = createOutputPath();
                    boolean success = BitmapUtils.saveBitmapToFile(crop, Bitmap.CompressFormat.PNG, path);
                    // A failed save deletes any partial file, and the callback then receives null.
                    if (!success) {
                        FileUtils2.deleteFile(path);
                        path = null;
                    }
                }
                postResult(callback, path);
            }
        }.start();
    }

    /**
     * onResult receives the saved PNG path, or null when decoding, cropping or saving failed.
     */
    public interface ResultCallback {
        void onResult(String resultPath);
    }
}
