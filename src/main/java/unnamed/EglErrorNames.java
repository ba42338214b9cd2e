/*
 * Turns an EGL error code into a readable string for messages. Each EGL10 error constant, plus
 * EGL11's context-lost code, has its own string from StringDecoder2.decode. Any other code falls
 * back to a fixed prefix followed by the code in hex.
 */
package unnamed;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;

class EglErrorNames {

 public static String errorName(int eglError) {
    switch (eglError) {
      case EGL10.EGL_SUCCESS:
        return StringDecoder2.decode("", "");
      case EGL10.EGL_NOT_INITIALIZED:
        return StringDecoder2.decode("", "");
      case EGL10.EGL_BAD_ACCESS:
        return StringDecoder2.decode("", "");
      case EGL10.EGL_BAD_ALLOC:
        return StringDecoder2.decode("", "");
      case EGL10.EGL_BAD_ATTRIBUTE:
        return StringDecoder2.decode("", "");
      case EGL10.EGL_BAD_CONTEXT:
        return StringDecoder2.decode("", "");
      case EGL10.EGL_BAD_CONFIG:
        return StringDecoder2.decode("", "");
      case EGL10.EGL_BAD_CURRENT_SURFACE:
        return StringDecoder2.decode("", "");
      case EGL10.EGL_BAD_DISPLAY:
        return StringDecoder2.decode("", "");
      case EGL10.EGL_BAD_SURFACE:
        return StringDecoder2.decode("", "");
      case EGL10.EGL_BAD_MATCH:
        return StringDecoder2.decode("", "");
      case EGL10.EGL_BAD_PARAMETER:
        return StringDecoder2.decode("", "");
      case EGL10.EGL_BAD_NATIVE_PIXMAP:
        return StringDecoder2.decode("", "");
      case EGL10.EGL_BAD_NATIVE_WINDOW:
        return StringDecoder2.decode("", "");
      case EGL11.EGL_CONTEXT_LOST:
        return StringDecoder2.decode("", "");
      default:
        return hexFallbackName(eglError);
    }
  }

  private static String hexFallbackName(int eglError) {
    // Integer.toHexString gives lowercase digits with no prefix; for example, 12300 becomes
    // "300c". A negative int prints as eight two's-complement digits.
    return StringDecoder2.decode("", "") + Integer.toHexString(eglError);
  }
}
