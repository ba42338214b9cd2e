package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns the paths and Uris that reach the editor and the result screens into the form the app keeps
 * them in (absolute paths, file Uris for local files), remembering what it resolved until reset.
 */
public class PathResolver {

    public static final PathResolver instance = new PathResolver();

    private final Map<String, String> resolved = new HashMap<>();

    public synchronized String resolve(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        String known = resolved.get(path);
        if (known == null) {
            known = new File(path).getAbsolutePath();
            resolved.put(path, known);
        }
        return known;
    }

    public Uri resolve(Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            String path = uri.getPath();
            return TextUtils.isEmpty(path) ? uri : Uri.fromFile(new File(resolve(path)));
        }
        return uri;
    }

    public synchronized void reset() {
        resolved.clear();
    }
}
