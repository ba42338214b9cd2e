/*
 * Runs one HandlerThread that owns an EGL display and context and drives a GLSurfaceView.Renderer
 * on it. Public methods either store settings or post work to that thread's handler. The first
 * posted task builds the context in ensureContext and calls onSurfaceCreated. So the context
 * version and config sizes count only if set before that task runs. Frames go to a window surface
 * made from a Surface or SurfaceTexture, or else to a 1x1 pbuffer; in continuous mode each frame
 * schedules the next one.
 */
package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

/**
 * The preview's GL thread: like a {@link GLSurfaceView} without a view. It owns an EGL context and
 * draws with its renderer into the surface it is given (a {@link Surface} or a {@link SurfaceTexture});
 * with no surface it draws into a small offscreen buffer, so the players' textures stay usable.
 * Work is queued to it with queueEvent.
 */
public class GlView {

    /** Told about the frames drawn. */
    public interface FrameListener {
    }

    private final Context context;
    private final HandlerThread thread;
    private final Handler handler;
    /**
     * Kept as one instance so drawFrame can remove its own pending posts by identity before it
     * schedules the next frame.
     */
    private final Runnable drawRunnable = this::drawFrame;
    private GLSurfaceView.Renderer renderer;
    private int contextVersion = 2;
    /**
     * Red, green, blue, alpha, depth and stencil sizes in that order, copied into the EGL
     * attribute list by ensureContext.
     */
    private final int[] configBits = {8, 8, 8, 8, 16, 0};
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean preserveContext;
    private Object surface;
    private int surfaceWidth;
    private int surfaceHeight;
    private boolean rendering;
    /**
     * Never cleared, so onSurfaceCreated reaches the renderer at most once for this GlView.
     */
    private boolean created;
    private boolean released;

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private EGLConfig eglConfig;

    public GlView(Context context) {
        this.context = context;
        this.thread = new HandlerThread("GlView");
        this.thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    public void setContextVersion(int version) {
        this.contextVersion = version;
    }

    public void setConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        configBits[0] = red;
        configBits[1] = green;
        configBits[2] = blue;
        configBits[3] = alpha;
        configBits[4] = depth;
        configBits[5] = stencil;
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    /** 0: draws when asked (requestRender), 1: draws continuously while rendering. */
    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void setPreserveContext(boolean preserveContext) {
        this.preserveContext = preserveContext;
    }

    /**
     * Each event first makes sure a context exists and is current, so the runnable can make GL
     * calls; null runnables and events queued after release are dropped.
     */
    public void queueEvent(Runnable runnable) {
        if (!released && runnable != null) {
            handler.post(() -> {
                ensureContext();
                runnable.run();
            });
        }
    }

    public void queueRunnable(Runnable runnable) {
        queueEvent(runnable);
    }

    public void requestRender() {
        if (!released) {
            handler.post(drawRunnable);
        }
    }

    /**
     * attachSurface reads the field when its task runs, so two quick calls both attach whichever
     * surface was set last.
     */
    public void setSurface(Object surface) {
        this.surface = surface;
        handler.post(this::attachSurface);
    }

    public void detachSurface() {
        handler.post(this::releaseSurface);
    }

    /**
     * The renderer gets null for its GL10 argument here and in the other callbacks.
     */
    public void setSurfaceSize(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        handler.post(() -> {
            ensureContext();
            if (renderer != null) {
                renderer.onSurfaceChanged(null, width, height);
            }
        });
    }

    public void startRendering() {
        rendering = true;
        requestRender();
    }

    public void stopRendering() {
        rendering = false;
    }

    /**
     * The flag is set at once so later queueEvent and requestRender calls do nothing, and
     * drawFrame returns early for frames still queued.
     */
    public void release() {
        released = true;
        handler.post(() -> {
            releaseSurface();
            if (display != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                if (eglContext != EGL14.EGL_NO_CONTEXT) {
                    EGL14.eglDestroyContext(display, eglContext);
                }
                EGL14.eglTerminate(display);
            }
            display = EGL14.EGL_NO_DISPLAY;
            eglContext = EGL14.EGL_NO_CONTEXT;
            thread.quitSafely();
        });
    }

    private void ensureContext() {
        // A display other than EGL_NO_DISPLAY means the context was already built, so this runs
        // its setup once.
        if (display != EGL14.EGL_NO_DISPLAY) {
            return;
        }
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // Major version goes to index 0 and minor to index 1 of the same array.
        EGL14.eglInitialize(display, version, 0, version, 1);
        int[] attributes = {
                EGL14.EGL_RED_SIZE, configBits[0], EGL14.EGL_GREEN_SIZE, configBits[1],
                EGL14.EGL_BLUE_SIZE, configBits[2], EGL14.EGL_ALPHA_SIZE, configBits[3],
                EGL14.EGL_DEPTH_SIZE, configBits[4], EGL14.EGL_STENCIL_SIZE, configBits[5],
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0);
        eglConfig = configs[0];
        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, contextVersion, EGL14.EGL_NONE};
        eglContext = EGL14.eglCreateContext(display, eglConfig, EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
        // A pbuffer lets the context become current without a window, so GL work and texture
        // creation can run before any surface is attached.
        makeOffscreenCurrent();
        if (!created && renderer != null) {
            created = true;
            renderer.onSurfaceCreated(null, null);
        }
    }

    private void makeOffscreenCurrent() {
        int[] attributes = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
        eglSurface = EGL14.eglCreatePbufferSurface(display, eglConfig, attributes, 0);
        EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext);
    }

    private void attachSurface() {
        ensureContext();
        // Destroys the old pbuffer or window surface before eglSurface is overwritten with the new
        // one.
        releaseSurface();
        // Any other object, null included, falls back to the offscreen pbuffer.
        if (surface instanceof Surface || surface instanceof SurfaceTexture) {
            int[] attributes = {EGL14.EGL_NONE};
            eglSurface = EGL14.eglCreateWindowSurface(display, eglConfig, surface, attributes, 0);
            EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext);
        } else {
            makeOffscreenCurrent();
        }
    }

    private void releaseSurface() {
        if (display != EGL14.EGL_NO_DISPLAY && eglSurface != EGL14.EGL_NO_SURFACE) {
            // The surface is unbound from the context before it is destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, eglContext);
            EGL14.eglDestroySurface(display, eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
    }

    /**
     * In continuous mode with rendering on, each frame posts the next one 33 ms later, about 30
     * frames a second. For example, startRendering draws at 0 ms, then 33, 66 and so on until
     * stopRendering. removeCallbacks first drops any extra post from requestRender, so the chain
     * stays single. In mode 0 a frame is drawn only for each requestRender.
     */
    private void drawFrame() {
        if (released) {
            return;
        }
        ensureContext();
        if (renderer != null) {
            renderer.onDrawFrame(null);
        }
        // No swap after detachSurface, since there is no surface to present to.
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglSwapBuffers(display, eglSurface);
        }
        if (rendering && renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
            handler.removeCallbacks(drawRunnable);
            handler.postDelayed(drawRunnable, 33);
        }
    }
}
