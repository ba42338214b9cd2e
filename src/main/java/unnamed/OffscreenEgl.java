/*
 * The constructor rejects non-positive sizes, builds the EGL state in initEgl and binds it with
 * makeCurrent. The context is therefore current on the constructing thread when the constructor
 * returns. initEgl goes through display, config, context and pbuffer surface in that order,
 * calling checkError after each creation. release unbinds and destroys the context and surface,
 * then nulls every field. After release, makeCurrent throws.
 */
package unnamed;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Offscreen EGL context backed by a pbuffer surface.
 */
public class OffscreenEgl {

    private static final String LOG_TAG = StringDecoder2.decode("", "");

    private EGL10 egl;

    private EGLDisplay display;

    private EGLContext context;

    private EGLSurface surface;
    // context to share resources with
    private EGLContext sharedContext;

    public OffscreenEgl(int width, int height, EGLContext sharedContext) {

        if (width <= 0 || height <= 0) {

            throw new IllegalArgumentException();
        }

        this.sharedContext = sharedContext;

        initEgl(width, height);

        makeCurrent();
    }

    private void initEgl(int width, int height) {

        egl = (EGL10) EGLContext.getEGL();

        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        if (!egl.eglInitialize(display, null)) {

            throw new RuntimeException(StringDecoder2.decode("", ""));
        }

        // Only one config is requested, and the first match is used for both the context and the
        // surface.
        int attribLength = 1;

        // Asks for an 8-bit RGBA config that renders OpenGL ES 2 and supports pbuffer surfaces.
        int[] attrList = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_NONE
                };

        EGLConfig[] eglConfigs = new EGLConfig[attribLength];

        int[] configsNum = new int[attribLength];

        if (!egl.eglChooseConfig(display, attrList, eglConfigs, attribLength, configsNum)) {

            throw new RuntimeException(StringDecoder2.decode("", ""));
        }

        // Client version 2 matches the ES2 renderable bit requested in the config.
        int[] ctxAttribs = {
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
            EGL10.EGL_NONE
        };

        context = egl.eglCreateContext(display, eglConfigs[0], sharedContext, ctxAttribs);

        checkError(StringDecoder2.decode("", ""));

        if (context == null) {

            throw new RuntimeException(StringDecoder2.decode("", ""));
        }

        // The pbuffer takes the constructor's width and height.
        int[] surfaceAttrs = {
            EGL10.EGL_WIDTH,
            width,
            EGL10.EGL_HEIGHT,
            height,
            EGL10.EGL_NONE
        };

        surface = egl.eglCreatePbufferSurface(display, eglConfigs[0], surfaceAttrs);

        checkError(StringDecoder2.decode("", ""));

        if (surface == null) {

            throw new RuntimeException(StringDecoder2.decode("", ""));
        }
    }

    public void makeCurrent() {

        // egl is null before initEgl and after release.
        if (egl == null) {

            throw new RuntimeException(StringDecoder2.decode("", ""));
        }

        // Clears any pending EGL errors first, so a failure reported below belongs to
        // eglMakeCurrent.
        checkError(StringDecoder2.decode("", ""));

        if (!egl.eglMakeCurrent(display, surface, surface, context)) {

            throw new RuntimeException(StringDecoder2.decode("", "") + egl.eglGetError());
        }
    }

    /**
     * Calls eglGetError until it returns EGL_SUCCESS, appending each code in hex to msg, and
     * throws if at least one error was read.
     */
    private void checkError(String msg) {

        int error;

        boolean errorOccurred = false;

        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {

            errorOccurred = true;

            msg += StringDecoder2.decode("", "") + Integer.toHexString(error);
        }

        if (errorOccurred) {

            throw new RuntimeException(StringDecoder2.decode("", ""));
        }
    }

    public void release() {

        if (egl != null) {

            // Unbinds only when this context is current on the calling thread, so the destroy
            // calls below do not act on a bound context.
            if (egl.eglGetCurrentContext().equals(context)) {

                egl.eglMakeCurrent(
                    display,
                    EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_CONTEXT
                );
            }

            egl.eglDestroySurface(display, surface);

            egl.eglDestroyContext(display, context);

        }

        // Nulling the fields makes a second release skip the EGL calls.
        display = null;

        context = null;

        surface = null;

        egl = null;
    }
}
