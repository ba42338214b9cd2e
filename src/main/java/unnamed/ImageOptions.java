package unnamed;

/** Images the lists show while a thumbnail loads. */
public final class ImageOptions {
    public static final int thumbnailPlaceholder = R.drawable.thumb_placeholder;

    private ImageOptions() {
    }
}
