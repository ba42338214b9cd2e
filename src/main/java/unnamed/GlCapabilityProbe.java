/*
 * Builds a throwaway offscreen EGL context, trying OpenGL ES 3 and then 2. It reads the maximum
 * viewport size and renderer string and passes them, with the chosen version, to GlReporter. Any
 * failed step returns without reporting. EGL state is always torn down in finally, even after a
 * partial setup.
 */
package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

/**
 * <p>Creates an offscreen EGL context and reports the GL limits and renderer it exposes.</p>
 */
public final class GlCapabilityProbe {

  private static final String logPrefix = StringDecoder2.decode("", "");

  public static void reportGlCapabilities() {
    EglEnvironment env = new EglEnvironment();
    try {
      if (!env.initialize()) {
        return;
      }
      // GL_MAX_VIEWPORT_DIMS fills two ints, the largest viewport width and height, so the array
      // needs exactly two slots.
      int[] maxSize = new int[2];
      GLES20.glGetIntegerv(GLES20.GL_MAX_VIEWPORT_DIMS, maxSize, 0);
      if (GLES20.glGetError() != GLES20.GL_NO_ERROR) {
        return;
      }
      // Reporting happens only when both dimensions are positive and no GL error was raised.
      if (maxSize[0] <= 0 || maxSize[1] <= 0) {
        return;
      }
      GlReporter.report(maxSize[0], maxSize[1], EglEnvironment.getGlVersion(env),
          GLES20.glGetString(GLES20.GL_RENDERER));
    } catch (Throwable e) {
      // Every throwable, including errors from native EGL or GL calls, is logged instead of thrown
      // to the caller.
      DebugLog.log(StringDecoder2.decode("", "") + e);
    } finally {
      env.release();
    }
  }

  private static final class EglEnvironment {

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;
    private EGLConfig config;
    private int glVersion;
    private boolean initialized;

    static int getGlVersion(EglEnvironment _this) {
      return _this.glVersion;
    }

    private EGLConfig chooseConfig(int glVersion) {
      // EGL_RENDERABLE_TYPE matches as a bit mask, so for version 3 a config must support both ES3
      // and ES2.
      int surfaceType = glVersion >= 3
          ? EGLExt.EGL_OPENGL_ES3_BIT_KHR | EGL14.EGL_OPENGL_ES2_BIT
          : EGL14.EGL_OPENGL_ES2_BIT;
      // Asks for 8-bit RGBA and a recordable config; the list must end with EGL_NONE.
      int[] attribs = {
          EGL14.EGL_RED_SIZE, 8,
          EGL14.EGL_GREEN_SIZE, 8,
          EGL14.EGL_BLUE_SIZE, 8,
          EGL14.EGL_ALPHA_SIZE, 8,
          EGL14.EGL_RENDERABLE_TYPE, surfaceType,
          EGLExt.EGL_RECORDABLE_ANDROID, 1,
          EGL14.EGL_NONE
      };
      EGLConfig[] configs = new EGLConfig[1];
      int[] numConfigs = new int[1];
      // Requests at most one config; null means none matched, and initialize then tries the next
      // version.
      boolean ok = EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, numConfigs, 0);
      if (!ok || numConfigs[0] <= 0) {
        return null;
      }
      return configs[0];
    }

    boolean initialize() {
      display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
      if (display == EGL14.EGL_NO_DISPLAY) {
        return false;
      }
      int[] major = new int[1];
      int[] minor = new int[1];
      // On failure the display is reset, so release skips every EGL call.
      if (!EGL14.eglInitialize(display, major, 0, minor, 0)) {
        display = EGL14.EGL_NO_DISPLAY;
        return false;
      }
      // Set only after eglInitialize succeeds, so release calls eglTerminate only for a display
      // that was really initialized.
      initialized = true;
      // Example: if no ES3 config exists or its context fails, the loop tries 2; a success there
      // leaves glVersion at 2.
      int[] versions = {3, 2};
      for (int version : versions) {
        config = chooseConfig(version);
        if (config == null) {
          continue;
        }
        context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, version, EGL14.EGL_NONE}, 0);
        if (EGL14.eglGetError() == EGL14.EGL_SUCCESS && context != null
            && context != EGL14.EGL_NO_CONTEXT) {
          glVersion = version;
          break;
        }
        // A failed attempt resets the context, so the check after the loop can tell that every
        // version failed.
        context = EGL14.EGL_NO_CONTEXT;
      }
      if (context == EGL14.EGL_NO_CONTEXT) {
        return false;
      }
      // A 1x1 pbuffer is enough, because the surface only lets the context be made current for the
      // queries.
      surface = EGL14.eglCreatePbufferSurface(display, config, new int[]{
          EGL14.EGL_WIDTH, 1,
          EGL14.EGL_HEIGHT, 1,
          EGL14.EGL_NONE
      }, 0);
      if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
        surface = EGL14.EGL_NO_SURFACE;
        return false;
      }
      // The capability queries need a current context, so a failed eglMakeCurrent makes the probe
      // skip reporting.
      return EGL14.eglMakeCurrent(display, surface, surface, context);
    }

    /**
     * Works after a partial initialize, because each handle is checked against its EGL no-value
     * constant before it is destroyed.
     */
    void release() {
      if (display != EGL14.EGL_NO_DISPLAY) {
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
            EGL14.EGL_NO_CONTEXT);
        if (surface != EGL14.EGL_NO_SURFACE) {
          EGL14.eglDestroySurface(display, surface);
        }
        if (context != EGL14.EGL_NO_CONTEXT) {
          EGL14.eglDestroyContext(display, context);
        }
        EGL14.eglReleaseThread();
        if (initialized) {
          EGL14.eglTerminate(display);
        }
      }
      // Resetting every field makes a second release skip all EGL calls.
      display = EGL14.EGL_NO_DISPLAY;
      context = EGL14.EGL_NO_CONTEXT;
      surface = EGL14.EGL_NO_SURFACE;
      config = null;
      initialized = false;
    }
  }
}
