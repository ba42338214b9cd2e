package unnamed;

import android.content.Context;

import java.io.File;
import java.util.Objects;

/** The version of a media file as an image cache key: its path, size and last change. */
public class MediaCacheKey {
    private final String path;
    private final long length;
    private final long lastModified;

    public MediaCacheKey(String path, Context context) {
        this.path = path;
        File file = path != null ? new File(path) : null;
        this.length = file != null ? file.length() : 0L;
        this.lastModified = file != null ? file.lastModified() : 0L;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaCacheKey)) return false;
        MediaCacheKey other = (MediaCacheKey) o;
        return length == other.length && lastModified == other.lastModified && Objects.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, length, lastModified);
    }

    @Override
    public String toString() {
        return path + "@" + lastModified + ":" + length;
    }
}
