/*
 * Loads ParcelFileDescriptors for Integer models by passing a Uri-to-ParcelFileDescriptor loader
 * to ResourceLoader.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

public class IntegerFileDescriptorLoader extends ResourceLoader<ParcelFileDescriptor> implements ModelLoader {

   public IntegerFileDescriptorLoader(Context context, ModelLoader<Uri, ParcelFileDescriptor> loader) {
      super(context, loader);
   }

   /**
    * The factory asks the registry for the Uri-to-ParcelFileDescriptor loader and wraps it;
    * teardown does nothing.
    */
   public static class FileDescriptorFactory implements ModelLoaderFactory<Integer, ParcelFileDescriptor> {
      @Override
      public void teardown() {
      }

      @Override
      public ModelLoader<Integer, ParcelFileDescriptor> build(Context context, ModelLoaderRegistry multiFactory) {
         return new IntegerFileDescriptorLoader(context, multiFactory.buildModelLoader(Uri.class, ParcelFileDescriptor.class));
      }
   }
}
