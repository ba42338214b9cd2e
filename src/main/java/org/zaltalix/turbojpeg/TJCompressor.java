/*
 * Static native entry points taking an Android Bitmap together with sizes, quality, flags or
 * caller-supplied byte arrays, each returning a boolean result. This class loads no native
 * library, so calling before one is loaded throws UnsatisfiedLinkError.
 */
package org.zaltalix.turbojpeg;

import android.graphics.Bitmap;

public class TJCompressor {

   public static native boolean compress(Bitmap bitmap, int quality, byte[] outdata);

   public static native boolean decompress(Bitmap bitmap, byte[] data);

   public static native boolean compress1(Bitmap bitmap, int width, int height, int quality,
                                                 int flags, boolean optimize);

   public static native boolean compress12(Bitmap bitmap, int width, int height, int quality,
                                                  byte[] outdata, boolean optimize);

   public static native boolean compress8(Bitmap bitmap, int width, int height, int quality,
                                                 byte[] outdata, boolean optimize);


}
