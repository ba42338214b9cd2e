/*
 * Gives the local URI loading base an InputStream source: openData opens the URI through the
 * ContentResolver and closeStream closes the stream when loading is done.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UriStreamFetcher extends LocalUriFetcher<InputStream> {
    public UriStreamFetcher(Context context, Uri uri) {
        super(context, uri);
    }

    @Override
    protected void closeStream(InputStream inputStream) throws IOException {
        inputStream.close();
    }

    @Override
    protected InputStream openData(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
        return contentResolver.openInputStream(uri);
    }
}
