/*
 * Creates an offscreen EGL pbuffer context and a GL texture wrapped in a SurfaceTexture and
 * Surface, so a producer can draw frames into getSurface and this class can read them back. The
 * constructor calls initEgl, makeCurrent and initTexture in that order because the texture and
 * renderer need a current context. onFrameAvailable sets a flag under frameLock. awaitFrame waits
 * for that flag and latches the frame with updateTexImage, and captureFrame renders it through
 * TwoPassFilterRenderer into a Bitmap. release tears all of it down.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.IntBuffer;

public class EglSurfaceTexture implements SurfaceTexture.OnFrameAvailableListener {
  private static final String TAG = StringDecoder2.decode("", "");
  private SurfaceTexture surfaceTexture;
  private Surface surface;
  private IntBuffer textureIdBuffer;
  private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
  private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
  private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
  private final Object frameLock = new Object();
  /**
   * Guarded by frameLock; onFrameAvailable sets it and awaitFrame clears it.
   */
  private boolean frameAvailable;
  private TwoPassFilterRenderer renderer;
  private int pbufferWidth;
  private int pbufferHeight;
  private int outputWidth;
  private int outputHeight;

  public EglSurfaceTexture(int width, int height, int outputWidth, int outputHeight) {
    textureIdBuffer = IntBuffer.allocate(1);
    // Only the pbuffer size must be positive; the output size is passed to the renderer as given.
    if (width <= 0 || height <= 0)
      throw new IllegalArgumentException();
      pbufferWidth = width;
      pbufferHeight = height;
      this.outputWidth = outputWidth;
      this.outputHeight = outputHeight;
      initEgl();
      makeCurrent();
      initTexture();
  }

  private void checkEglError(String msg) {
    int error = EGL14.eglGetError();
    // Any code other than the constant compared here raises a RuntimeException with the code in
    // hex; eglGetError also resets the pending error.
    if ((error != 12288)) {
      throw new RuntimeException(msg + StringDecoder2.decode("", "") + Integer.toHexString(error));
    }
  }

  private void initEgl() {
    this.eglDisplay = EGL14.eglGetDisplay(0);
    if ((this.eglDisplay == EGL14.EGL_NO_DISPLAY))
      throw new RuntimeException(StringDecoder2.decode("", ""));
    // eglInitialize writes the major version into index 0 and the minor version into index 1.
    int[] version = new int[2];
    if ((!EGL14.eglInitialize(this.eglDisplay, version, 0, version, 1))) {
      this.eglDisplay = null;
      throw new RuntimeException(StringDecoder2.decode("", ""));
    }
    // Requests 8 bits per RGBA channel, OpenGL ES 2 rendering and pbuffer surface support.
    int[] configAttrs = new int[] {
      EGL14.EGL_RED_SIZE, 8,
      EGL14.EGL_GREEN_SIZE, 8,
      EGL14.EGL_BLUE_SIZE, 8,
      EGL14.EGL_ALPHA_SIZE, 8,
      EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
      EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
      EGL14.EGL_NONE
    };
    // Only the first matching config is requested and used.
    EGLConfig[] configs = new EGLConfig[1];
    int[] numConfigs = new int[1];
    if ((!EGL14.eglChooseConfig(this.eglDisplay, configAttrs, 0, configs, 0, configs.length, numConfigs, 0))) {
      throw new RuntimeException(StringDecoder2.decode("", ""));
    } else {
      int[] contextAttrs = new int[] {
        12440, 2,
        12344
      };
      this.eglContext = EGL14.eglCreateContext(this.eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttrs, 0);
	  checkEglError(StringDecoder2.decode("", ""));
      if ((this.eglContext == null))
        throw new RuntimeException(StringDecoder2.decode("", ""));
      int[] surfaceAttrs = new int[] {
            EGL14.EGL_WIDTH, this.pbufferWidth,
            EGL14.EGL_HEIGHT, this.pbufferHeight,
            EGL14.EGL_NONE
      };
      // The pbuffer uses the constructor's width and height and serves as both the draw and the
      // read surface in makeCurrent.
      this.eglSurface = EGL14.eglCreatePbufferSurface(this.eglDisplay, configs[0], surfaceAttrs, 0);
	  checkEglError(StringDecoder2.decode("", ""));
      if ((this.eglSurface == null)) {
        throw new RuntimeException(StringDecoder2.decode("", ""));
      }
    }
  }

  private void initTexture() {
    // Runs after makeCurrent so that the texture name belongs to this context.
    GLES20.glGenTextures(1, this.textureIdBuffer);
    this.surfaceTexture = new SurfaceTexture(this.textureIdBuffer.get(0));
    this.surfaceTexture.setOnFrameAvailableListener(this);
    this.surface = new Surface(this.surfaceTexture);

    // Initialize Renderer
    this.renderer = new TwoPassFilterRenderer(this.surfaceTexture, this.textureIdBuffer.get(0), pbufferWidth, pbufferHeight, outputWidth, outputHeight);
    this.renderer.init();
  }

  public void awaitFrame() {
	synchronized (this.frameLock) {
	  // Waits at most once; gives up after the timeout or an interrupt.
	  while (!this.frameAvailable) {
	    try {
		  // Waits up to 500 ms; the notifyAll in onFrameAvailable ends the wait early.
		  this.frameLock.wait(500);
		  if (this.frameAvailable) {
		    continue;
		  }
		} catch (InterruptedException ie) {
		}
		break;
	  }
	  // The flag is cleared even after a timeout, so the next call waits for a newer frame.
	  // updateTexImage needs this context to be current on the calling thread.
	  this.frameAvailable = false;
	}
	checkEglError(StringDecoder2.decode("", ""));
	this.surfaceTexture.updateTexImage();
  }

  public Bitmap captureFrame(String desc, long presentationTimeUs) {
	// After release has cleared the renderer, this returns null.
	if (this.renderer != null) {
	  return this.renderer.filterToBitmap(desc, presentationTimeUs);
	}
	return null;
  }

  public Surface getSurface() {
    return this.surface;
  }

  public void makeCurrent() {
    if ((!EGL14.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext)))
      throw new RuntimeException(StringDecoder2.decode("", ""));
  }

  /**
   * The texture and renderer are released before the EGL context is destroyed, since they belong
   * to it. The Surface and listener go last, and afterwards getSurface returns null.
   */
  public void release() {
	if (this.textureIdBuffer != null) {
	  GLES20.glDeleteTextures(1, this.textureIdBuffer);
	}
	// Clean up Renderer
	this.renderer.destroy();
	this.renderer = null;
	if (this.eglDisplay != EGL14.EGL_NO_DISPLAY) {
	  EGL14.eglDestroySurface(this.eglDisplay, this.eglSurface);
	  EGL14.eglDestroyContext(this.eglDisplay, this.eglContext);
	  EGL14.eglReleaseThread();
	  EGL14.eglTerminate(this.eglDisplay);
	}
	this.eglDisplay = EGL14.EGL_NO_DISPLAY;
	this.eglContext = EGL14.EGL_NO_CONTEXT;
	this.eglSurface = EGL14.EGL_NO_SURFACE;
	this.surface.release();
	if (this.surfaceTexture != null) {
	  // DeviceCompat.isNewApi decides whether the listener is cleared with null or replaced by a
	  // NoOpFrameListener, so no frame callback reaches this released object.
	  if (DeviceCompat.isNewApi()) {
		this.surfaceTexture.setOnFrameAvailableListener(null);
	  } else {
		this.surfaceTexture.setOnFrameAvailableListener(new NoOpFrameListener());
	  }
	}
	this.surface = null;
	this.surfaceTexture = null;
  }

  @Override
  public void onFrameAvailable(SurfaceTexture st) {
    synchronized(this.frameLock){
      // notifyAll wakes a thread blocked in awaitFrame.
      this.frameAvailable = true;
      this.frameLock.notifyAll();
    }
  }
}
