/*
 * Lets callers share and replace one Uri by reference.
 */
package unnamed;

import android.net.Uri;

/**
 * 容器 存放URI
 */
public class UriHolder {
    public Uri uri;

    public UriHolder(Uri uri) {
        this.uri = uri;
    }
}
