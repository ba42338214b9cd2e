/*
 * A String-to-InputStream model loader built on a Uri-to-InputStream loader, which it passes to
 * its superclass.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

public class StringStreamLoader extends StreamModelLoader<InputStream>
        implements ModelLoader<String, InputStream>{
    public StringStreamLoader(ModelLoader<Uri, InputStream> uriLoader) {
        super(uriLoader);
    }

    /**
     * The default factory for {@link StringStreamLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<String, InputStream> {

        @Override
        public ModelLoader<String, InputStream> build(Context context, ModelLoaderRegistry multiFactory) {
            // Each build call asks the registry for a fresh Uri-to-InputStream loader to wrap.
            return new StringStreamLoader(multiFactory.buildModelLoader(Uri.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
