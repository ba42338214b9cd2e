/*
 * Builds File-to-ParcelFileDescriptor model loaders by handing ModelLoaderBase the loader the
 * registry holds for Uri models.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;

public class FileDescriptorLoader extends ModelLoaderBase<ParcelFileDescriptor> implements ModelLoader {
   public FileDescriptorLoader(ModelLoader<Uri, ParcelFileDescriptor> loader) {
      super(loader);
   }

   public static class Factory implements ModelLoaderFactory<File, ParcelFileDescriptor> {
      @Override
      public ModelLoader<File, ParcelFileDescriptor> build(Context context, ModelLoaderRegistry registry) {
         // The Uri loader is fetched from the registry each time build is called.
         return new FileDescriptorLoader(registry.getModelLoader(Uri.class, ParcelFileDescriptor.class));
      }

      @Override
      public void teardown() {
      }
   }
}
