/*
 * Renders a bitmap through a GL filter into an offscreen EGL surface the size of the bitmap and
 * reads the result back as a new bitmap. It also holds three constant string lists.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BitmapRenderer {
   /**
    * Eleven decoded keys.
    */
   public static final List<String> itemKeys = Arrays.asList(
           StringDecoder2.decode("", ""),
           StringDecoder2.decode("", ""),
           StringDecoder2.decode("", ""),
           StringDecoder2.decode("", ""),
           StringDecoder2.decode("", ""),
           StringDecoder2.decode("", ""),
           StringDecoder2.decode("", ""),
           StringDecoder2.decode("", ""),
           StringDecoder2.decode("", ""),
           StringDecoder2.decode("", ""),
           StringDecoder2.decode("", "")
   );

   /**
    * Fourteen decoded keys.
    */
   public static final List<String> extraKeys = Arrays.asList(
           StringDecoder2.decode("", ""),
           StringDecoder2.decode("", ""),
           StringDecoder2.decode("", ""),
           StringDecoder2.decode("", ""),
           StringDecoder2.decode("", ""),
           StringDecoder2.decode("", ""),
           StringDecoder2.decode("", ""),
           StringDecoder2.decode("", ""),
           StringDecoder2.decode("", ""),
           StringDecoder2.decode("", ""),
           StringDecoder2.decode("", ""),
           StringDecoder2.decode("", ""),
           StringDecoder2.decode("", ""),
           StringDecoder2.decode("", "")
   );

   /**
    * Immutable empty list.
    */
   public static final List<String> emptyStrings = Collections.emptyList();

   // Renders the bitmap through the filter offscreen; returns null if reading the result fails.
   public static Bitmap renderToBitmap(final Bitmap bitmap, GlFilter filter, final Runnable onCreated, boolean deleteSource) {
      // The class lock lets only one offscreen render run at a time through this method.
      synchronized(BitmapRenderer.class) {
         int width = bitmap.getWidth();
         int height = bitmap.getHeight();
         // onCreated runs after the base renderer's surface setup has finished.
         GLRenderer renderer = new GLRenderer(filter) {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
               super.onSurfaceCreated(gl, config);
               onCreated.run();
            }
         };
         renderer.setRotation(Rotation.NORMAL, false, true);
         renderer.setScaleType(CropMode.CENTER_CROP);
         EglSurface surface;
         try {
            // The surface has the bitmap's dimensions. A construction failure is rethrown as a new
            // IllegalArgumentException wrapping the cause.
            surface = new EglSurface(EGL10.EGL_NO_CONTEXT, width, height);
         } catch (IllegalArgumentException ex) {
            throw new IllegalArgumentException(ex);
         }

         // The renderer is attached before the image is set on it.
         surface.setRenderer(renderer);

         renderer.setImageBitmap(bitmap, deleteSource);
         Bitmap result;
         try {
            result = surface.getBitmap();
         } catch (Throwable ex) {
            StringDecoder2.decode("", "");
            StringDecoder2.decode("", "");
            return null;
         } finally {
            // Runs on both success and failure: it clears the decoder pool, deletes the image, and
            // destroys the surface.
            DecoderPool.getInstance().clear();
            renderer.deleteImage();
            surface.destroy();
         }

         return result;
      }
   }
}
