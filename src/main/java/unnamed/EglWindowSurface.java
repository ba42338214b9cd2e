/*
 * Wraps an Android Surface in an EGL14 window surface with an OpenGL ES 2 context, using a config
 * that asks for 8-bit red, green and blue channels and the recordable flag. The constructor does
 * all the setup. Callers then call makeCurrent on the drawing thread and, for each frame,
 * optionally setPresentationTime and then swapBuffers. They call release once at the end. Every
 * method works on the shared display, context and surface fields, which release sets to null.
 */
package unnamed;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

@TargetApi(18)
public class EglWindowSurface {

	private static final String LOG_TAG = StringDecoder2.a("", "");


	private EGLDisplay display;
	private EGLContext context;
	private EGLSurface surface;
	private Surface  window;

	/**
	 * A null Surface is rejected before any EGL call is made, and any later setup failure reaches
	 * the caller as a RuntimeException from this constructor.
	 */
	public EglWindowSurface(Surface window) {
		if (window == null) {
			throw new NullPointerException();
		}
		this.window = window;
		initEgl();
	}

	private void checkEglError(String msg) {
		boolean failed = false;
		// eglGetError reports one pending error per call, so the loop drains them all, and any
		// code other than EGL_SUCCESS makes the method throw once the loop ends.
		for (int error; (error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS; ) {
			new StringBuilder().append(msg).append(StringDecoder2.a("", ""))
					.append(Integer.toHexString(error));
			failed = true;
		}
		if (failed) 
			throw new RuntimeException(StringDecoder2.a("", ""));
	}

	private void initEgl() {
	    // Get the default display.
	    display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
	    if (display == EGL14.EGL_NO_DISPLAY) 
	        throw new RuntimeException(StringDecoder2.a("", ""));
	    int[] version = new int[2];
	    // eglInitialize writes the major version into version[0] and the minor version into
	    // version[1].
	    boolean result = EGL14.eglInitialize(display, version, 0, version, 1);
	    if (!result) {
	    	display = null;
	        throw new RuntimeException(StringDecoder2.a("", ""));
	    }
	    
	    int configAttribs[] = {
	            EGL14.EGL_RED_SIZE, 8,
	            EGL14.EGL_GREEN_SIZE, 8,
	            EGL14.EGL_BLUE_SIZE, 8,
	            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
	            EGLExt.EGL_RECORDABLE_ANDROID, 1,
	            EGL14.EGL_NONE
	    };
	    
	    // Configs chosen by eglChooseConfig()
	    EGLConfig[] configList = new EGLConfig[1];
	    int[] numConfigs = new int[1];
	    // At most one matching config is requested, and configList[0] is what both context
	    // creation and surface creation use.
	    result = EGL14.eglChooseConfig(display, configAttribs, 0,
	    		configList, 0, configList.length,
	    		numConfigs, 0);
	    if (!result) 
	        throw new RuntimeException(StringDecoder2.a("", ""));
	    
	    int[]  contextAttribs = {
	  	        EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
	  	        EGL14.EGL_NONE
	  	    };
	    // EGL_NO_CONTEXT means no context sharing, and the client version 2 attribute matches the
	    // EGL_OPENGL_ES2_BIT requested in the config.
	    context = EGL14.eglCreateContext(display, configList[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
	    checkEglError(StringDecoder2.a("", ""));
	    if (context == null) 
	        throw new RuntimeException(StringDecoder2.a("", ""));

	    // Create a window surface, and attach it to the Surface we received.
	    int[] surfaceAttribs = {
	        EGL14.EGL_NONE
	    };
	    surface = EGL14.eglCreateWindowSurface(display, configList[0], window, surfaceAttribs, 0);
	    checkEglError(StringDecoder2.a("", ""));
	    if (surface == null) 
	        throw new RuntimeException(StringDecoder2.a("", ""));
	  }

	public void makeCurrent() {
	    // The surface is bound as both the draw and the read target on the calling thread, which
	    // GL drawing and swapBuffers need first.
	    if (!EGL14.eglMakeCurrent(display, surface, surface, context)) 
	        throw new RuntimeException(StringDecoder2.a("", ""));
	 }

	public void release() {
	    // The context is unbound only if it is current on this thread, so that destroying it takes
	    // effect right away.
	    if (EGL14.eglGetCurrentContext().equals(context)) {
	        // Clear the current surface and context from this thread.
	        EGL14.eglMakeCurrent(display,
	                EGL14.EGL_NO_SURFACE,
	                EGL14.EGL_NO_SURFACE,
	                EGL14.EGL_NO_CONTEXT);
	    }
	    EGL14.eglDestroySurface(display, surface);
	    EGL14.eglDestroyContext(display, context);
	    // The Surface given to the constructor is released here as well.
	    window.release();
	    display = null;
	    context = null;
	    surface = null;
	    window = null;
	  }

	public void setPresentationTime(long nsecs) {
	    // Tags the next buffer posted by swapBuffers with nsecs, so this call belongs before that
	    // swap.
	    EGLExt.eglPresentationTimeANDROID(display, surface, nsecs);
	}

	public boolean swapBuffers() {
	    // False means EGL could not post the frame.
	    boolean result = EGL14.eglSwapBuffers(display, surface);
	    return result;
	}

}
