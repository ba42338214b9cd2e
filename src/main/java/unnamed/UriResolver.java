package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Puts the picker's file uris in one form (a plain path becomes a file uri), and tells which picked
 * clips are too large for the device to edit as they are (a side over 4096 pixels).
 */
public final class UriResolver {
    public static final UriResolver INSTANCE = new UriResolver();
    private static final int MAX_SIDE = 4096;

    private UriResolver() {
    }

    public static UriResolver create(Context context) {
        return INSTANCE;
    }

    /** The file path behind a picked uri. */
    public String resolvePath(Context context, Uri uri) {
        return com.milelia.screenrecorder.base.utils.PathUtils.getFilePath(context, normalize(uri));
    }

    public Uri normalize(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getPath())) {
            return Uri.fromFile(new File(uri.getPath()));
        }
        return uri;
    }

    public Uri toContentUri(Uri uri) {
        return normalize(uri);
    }

    /** True when the clip must be made smaller before it can be edited. */
    public boolean isAccessible(Context context, MediaItem item) {
        if (item == null || item.isImage()) {
            return false;
        }
        return Math.max(item.getSourceWidth(), item.getSourceHeight()) > MAX_SIDE;
    }
}
