/*
 * Holds one media-picker entry: its media-store fields plus two screen flags, selected and
 * loading. Identity rests on the file path alone. Several accessors are aliases: getItemId and
 * setItemId share the id field with getId, getKey returns the path, getTitle is getName, and
 * getPrimary and setPrimary read and write the duration. getUri builds a file uri from the path
 * when no uri was set.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/** A file the media picker lists (a video, an image, an audio file or another file). */
public class MediaItem3 {
    private long id;
    private String path;
    private Uri uri;
    private String mimeType;
    private String bucketId;
    private String bucketName;
    private long size;
    private long dateAdded;
    private long dateModified;
    private long duration;
    private int width;
    private int height;
    private long timeout;
    private boolean selected;
    /** The picked item's clip is being read (the picker grid shows it loading). */
    private boolean loading;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Same value as getId; both names read and write the one id field.
     */
    public long getItemId() {
        return id;
    }

    public void setItemId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The key is the path, the same value that equals and hashCode compare.
     */
    public String getKey() {
        return path;
    }

    public Uri getUri() {
        // A set uri wins. Without one, a new file uri is built from the path on each call and is
        // not stored. With neither set, the result is null.
        if (uri == null && path != null) {
            return Uri.fromFile(new File(path));
        }
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getName() {
        // File.getName keeps the part after the last separator, so "/sdcard/DCIM/a.mp4" gives
        // "a.mp4".
        return path == null ? null : new File(path).getName();
    }

    public String getTitle() {
        return getName();
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isImage() {
        // The kind is decided by the mime prefix only. A null or other mime type makes both
        // isImage and isVideo false.
        return mimeType != null && mimeType.startsWith("image/");
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    /** Duration in milliseconds (0 for images). */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** The main time value of the item: its duration. */
    public long getPrimary() {
        return duration;
    }

    public void setPrimary(long primary) {
        // Writes the duration field, so setPrimary and setDuration replace each other's value.
        this.duration = primary;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaItem3)) return false;
        // Only the path is compared, so items with the same path but different ids or sizes are
        // equal. TextUtils.equals also makes two items without a path equal.
        return TextUtils.equals(path, ((MediaItem3) o).path);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null path hashes to 0, and equal paths give equal hashes.
        return path == null ? 0 : path.hashCode();
    }
}
