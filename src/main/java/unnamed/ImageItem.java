package unnamed;

/** An image the media picker lists. */
public class ImageItem extends MediaItem3 {
    public ImageItem() {
        setMimeType("image/");
    }
}
