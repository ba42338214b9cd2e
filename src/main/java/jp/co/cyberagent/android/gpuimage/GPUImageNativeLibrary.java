package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.util.FilterNativeUtils;
import unnamed.ShaderKey;

/**
 * The app's own build of the GPUImage native helpers (it takes the place of the library's class of
 * the same name): the effect shaders by key (kept in the native "secret-lib", which hands none out
 * here), reading the drawn frame into a bitmap, and a seeded random number.
 */
public class GPUImageNativeLibrary {

    private GPUImageNativeLibrary() {
    }

    /** The fragment or vertex shader for {@code key}; null when the native library gives none. */
    public static String a(ShaderKey key) {
        return key == null ? null : FilterNativeUtils.fetchEffectShader(key.getValue());
    }

    /** Copies the bound framebuffer, from (x, y), into {@code bitmap}. */
    public static void copyToBitmap(int x, int y, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        pixels.position(0);
        bitmap.copyPixelsFromBuffer(pixels);
    }

    /** A random number fixed by {@code seed}. */
    public static long nativeRandome(int seed) {
        return new Random(seed).nextLong() & Long.MAX_VALUE;
    }
}
