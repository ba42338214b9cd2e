/*
 * Turns an image URL into a native frame handle. It first tries a cache file whose path is built
 * from the cache directory and a hash of the URL. Otherwise it loads a bitmap, trims it to even
 * dimensions and passes it to native code along with that cache path. Every native call takes the
 * nativeContext handle and runs under the instance lock, and any failure returns 0.
 */
package com.milelia.screenrecorder.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.milelia.screenrecorder.player.IImageLib;

import unnamed.FileUtils5;
import unnamed.HashUtils;
import unnamed.Logger3;
import unnamed.StringDecoder2;
import unnamed.BitmapUtils;

public class ImageLib implements IImageLib {

    private Context context;
    private int width;
    private int height;
    private String cacheDir;

    private long nativeContext;

    @Override
    public long loadImage(String url) {
        // A zero native handle means no frame can be produced; 0 is also the failure value
        // returned on every other error path.
        if (nativeContext == 0) return 0L;

        long start = System.currentTimeMillis();  // 调用到この方法后的开始时间
        // The cache path depends only on the cache directory and the URL's hash, so repeated calls
        // for one URL check the same file.
        String cacheKey = this.cacheDir + StringDecoder2.decode("", "") + HashUtils.hash(url) + StringDecoder2.decode("", "");
        if (FileUtils5.fileExists(cacheKey)) {
            synchronized (ImageLib.this) {
                long read = loadAVFrameFromCache(nativeContext, cacheKey);
                // A zero result from the cache is not treated as final; control falls through to
                // decoding the bitmap again.
                if (read != 0) {
                    Logger3.log("", StringDecoder2.decode("", "") + (System.currentTimeMillis() - start));

                    return read;
                }
            }
        }

        Bitmap bitmap;
        long clone;
        try {
            bitmap = BitmapUtils.loadBitmap(context, width, height, url);
            if (bitmap == null) return 0L;
            // Odd sizes are rounded down by one, so a 101x75 bitmap is resized to 100x74 in
            // RGB_565. A null config also forces this conversion.
            if (bitmap.getConfig() == null || bitmap.getWidth() % 2 != 0 || bitmap.getHeight() % 2 != 0) {
                Bitmap dst = BitmapUtils.resize(
                        bitmap, bitmap.getWidth() - bitmap.getWidth() % 2, bitmap.getHeight() - bitmap.getHeight() % 2,
                        Bitmap.Config.RGB_565);
                // If resizing yields null, the original bitmap is kept and passed on unchanged.
                if (dst != null) {
                    bitmap.recycle();
                    bitmap = dst;
                }
            }

            synchronized (ImageLib.this) {
                // Rechecked inside the lock because the first check at the top ran without it.
                if (nativeContext == 0) {
                    return 0L;
                }
                clone = convertBitmapToAVFrame(nativeContext, bitmap, cacheKey);
            }
        }catch (Throwable e) {
            // Any throwable from loading, resizing or the native call is reduced to a 0 handle.
            return 0;
        }

        return clone;
    }

    private native long loadAVFrameFromCache(long nativeContext, String cacheKey);
    private native long convertBitmapToAVFrame(long nativeContext, Bitmap bitmap, String cacheKey);
    private native long initNativeContext();
    private native void releaseContext(long nativeContext);
    private native void releaseAVFrame(long frameId, long gpuContext);
}
