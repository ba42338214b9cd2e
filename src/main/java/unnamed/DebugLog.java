/*
 * Wraps the GLES20 calls the filters share: checkGlError drains and logs pending errors,
 * loadTexture uploads a bitmap into a new or existing 2D texture, and createFramebuffer builds an
 * offscreen target with a colour texture. These need a thread with a current GL context. The debug
 * switches are fixed off.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

/** GL helpers of the filters (error checks, textures, framebuffers) and their debug log. */
public final class DebugLog {
    private static final String TAG = "DebugLog";

    private DebugLog() {
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /** Bitmaps are cut to a width that is a multiple of 8 only in debug checks; off here. */
    public static boolean isEnabled() {
        return false;
    }

    public static boolean shouldAlignWidth() {
        return false;
    }

    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    public static void checkGlError(String op) {
        int error;
        // glGetError returns one recorded error per call, so the loop repeats until GL_NO_ERROR to
        // log and clear them all.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    public static void checkError(String op) {
        checkGlError(op);
    }

    /** Uploads the bitmap into the given texture (a new one when {@code textureId} is -1). */
    public static int loadTexture(Bitmap bitmap, int textureId) {
        return loadTexture(bitmap, textureId, false);
    }

    public static int loadTexture(Bitmap bitmap, int textureId, boolean recycle) {
        // An invalid or recycled bitmap uploads nothing and hands back the given id unchanged, so
        // -1 stays -1.
        if (!isValid(bitmap)) {
            return textureId;
        }
        int[] textures = new int[1];
        // -1 means there is no texture yet: generate one, set its parameters while it is bound,
        // then allocate storage at the bitmap's size.
        if (textureId == -1) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            setTextureParameters();
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            // texSubImage2D reuses the existing storage, so the bitmap must fit within the
            // texture's original size or GL reports an error.
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
            textures[0] = textureId;
        }
        if (recycle) {
            // The upload has already copied the pixels into the texture, so the bitmap is no
            // longer needed afterwards.
            bitmap.recycle();
        }
        return textures[0];
    }

    public static void deleteTexture(int textureId) {
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }

    /** A framebuffer with an RGBA texture of the given size: {framebuffer, texture}. */
    public static int[] createFramebuffer(int width, int height, boolean clear) {
        int[] framebuffers = new int[1];
        int[] textures = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        // A null pixel pointer allocates the texture's storage without filling it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        setTextureParameters();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                textures[0], 0);
        if (clear) {
            // Clearing happens while the new framebuffer is bound, so only its texture turns
            // transparent black.
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        // Both bindings are reset to 0, so later draws go to the default framebuffer until the
        // caller binds the returned one.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return new int[]{framebuffers[0], textures[0]};
    }

    public static int[] createTextureAndFramebuffer(int width, int height, boolean clear) {
        return createFramebuffer(width, height, clear);
    }

    private static void setTextureParameters() {
        // Linear filtering with clamp-to-edge wrapping and no mipmaps; GLES 2.0 requires both for
        // textures whose sizes are not powers of two.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
