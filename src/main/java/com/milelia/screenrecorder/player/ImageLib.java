/*
 * Turns image files into native frame handles and keeps an on-disk cache when a cache directory is
 * given. loadImage first tries a cache file whose name comes from a hash of the source path. If
 * that fails, it decodes the image scaled to the configured size, pads odd dimensions to even
 * ones, and passes the bitmap to native code, which returns a handle; 0 means failure. Each native
 * call and release runs under the instance lock, so a release cannot overlap a conversion.
 * loadAndCacheImage calls loadImage only to fill the cache.
 */
package com.milelia.screenrecorder.player;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Keep;

import unnamed.BitmapUtils;
import unnamed.FileUtils5;
import unnamed.HashUtils;
import unnamed.StringDecoder2;

public class ImageLib implements IImageLib {
    @Keep
    private long mNativeContext;
    private Context context;
    private int width;
    private int height;
    private String path;

    public ImageLib(Context context, int width, int height, String path) {
        // Only the application context is kept, so a passed-in Activity is not held for the life
        // of this object.
        this.context = context.getApplicationContext();
        this.width = width;
        this.height = height;
        this.path = path;
        native_init();
    }
    
    @Override
    public long loadImage(String path){
        String loadPath = null;
        if (this.path != null) {
            // With a null cache directory, loadPath stays null: no cache lookup happens, and null
            // is passed to the native conversion.
            loadPath = this.path + StringDecoder2.decode("", "") + HashUtils.hash(path) + StringDecoder2.decode("", "");
        }
        boolean isCache = loadPath != null && FileUtils5.fileExists(loadPath);
        if (isCache) {
            synchronized (ImageLib.this) {
                long frame = native_loadAVFrameFromCache(loadPath);
                // A 0 from the cache load is treated as a miss and falls through to decoding the
                // source image again.
                if (frame != 0) {
                    return frame;
                }
            }
        }
        try {
            Bitmap bitmap = BitmapUtils.decodePathScaledWithRotation(context, width, height, path, false);
            if (bitmap != null) {
                // Odd sizes are rounded up to even ones: a 301x200 bitmap is refit to 302x200 in
                // RGB_565, and a bitmap with no config is also redrawn. If the refit returns null,
                // the original bitmap is kept.
                if (bitmap.getConfig() == null || bitmap.getWidth() % 2 != 0 || bitmap.getHeight() % 2 != 0) {
                    Bitmap bitmap1 = BitmapUtils.fitCenterBitmap(bitmap, bitmap.getWidth() + bitmap.getWidth() % 2, bitmap.getHeight() + bitmap.getHeight() % 2, Bitmap.Config.RGB_565);
                    if (bitmap1 != null) {
                        bitmap.recycle();
                        bitmap = bitmap1;
                    }
                }
                synchronized (ImageLib.this) {
                    return native_convertBitmapToAVFrame(bitmap, loadPath);
                }
            } else {
                return 0;
            }
        } catch (Throwable e) {
            return 0;
        }
    }

    public void release() {
        // Checked again under the lock, so concurrent calls run native_release only once;
        // resetting the field to 0 makes later calls do nothing.
        if (mNativeContext != 0) {
            synchronized (ImageLib.this) {
                if (mNativeContext != 0) {
                    native_release();
                    mNativeContext = 0;
                }
            }
        }
    }

    public boolean loadAndCacheImage(String image) {
        String imagePath = null;
        if (this.path != null) {
            imagePath = this.path + StringDecoder2.decode("", "") + HashUtils.hash(image) + StringDecoder2.decode("", "");
        }
        // A file already at the cache path counts as success without any decoding.
        boolean isColected = FileUtils5.fileExists(imagePath);
        if (isColected) {
            return true;
        } else {
            // When loading fails, the file at the cache path is deleted under the same lock the
            // native conversion uses before false is returned.
            if (loadImage(image) == 0) {
                synchronized (ImageLib.this) {
                    FileUtils5.deleteFile(imagePath);
                    return false;
                }
            } else {
                return true;
            }
        }
    }

    private native long native_convertBitmapToAVFrame(Bitmap bitmap, String cacheFilePath);
    
    private native long native_loadAVFrameFromCache(String path);
    
    private native void native_init();
    
    private native void native_release();
}
