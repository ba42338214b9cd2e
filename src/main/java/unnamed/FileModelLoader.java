/*
 * Adapts file models to input streams by giving ModelLoaderBase the registry's Uri-to-InputStream
 * loader. The nested factory looks that loader up each time it builds one, and its teardown does
 * nothing.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;

public class FileModelLoader extends ModelLoaderBase<InputStream> implements li0 {

    public FileModelLoader(li0<Uri, InputStream> uriLoader) {
        super(uriLoader);
    }

    public static class Factory implements mi0<File, InputStream> {

        @Override
        public li0<File, InputStream> b(Context context, yR registry) {

            return new FileModelLoader(registry.a(Uri.class, InputStream.class));

        }

        @Override
        public void a() {
            // Do nothing.
        }

    }
}
