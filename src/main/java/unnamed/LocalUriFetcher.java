/*
 * Fetches data for one content URI: loadData opens it through a subclass's openData and keeps the
 * result, so that cleanup can later close it through closeData.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

/** Base class for fetchers that obtain data from local media URIs. */
public abstract class LocalUriFetcher<T> implements DataFetcher2<T> {
  private final Context context;
  private final Uri uri;
  private T data;

  public LocalUriFetcher(Context context, Uri uri) {
    // Keeps the application context rather than the context the caller passed.
    this.context = context.getApplicationContext();
    this.uri = uri;
  }

  @Override
  public final T loadData(Nt0 priority) throws FileNotFoundException {
    ContentResolver contentResolver = context.getContentResolver();
    T result = openData(uri, contentResolver);
    this.data = result;
    return result;
  }

  protected abstract T openData(Uri uri, ContentResolver contentResolver)
      throws FileNotFoundException;

  @Override
  public void cleanup() {
    // Nothing is closed if loadData never ran or returned null; an IOException from closing is
    // swallowed.
    if (data != null) {
      try {
        closeData(data);
      } catch (IOException e) {
        Log.isLoggable("LocalUriFetcher", Log.VERBOSE);
      }
    }
  }

  protected abstract void closeData(T data) throws IOException;

  @Override
  public void cancel() {
    // Intentionally empty.
  }

  @Override
  public String getId() {
    // The URI string serves as this fetch's identity.
    return uri.toString();
  }
}
