package unnamed;

/** A file of another kind the media picker lists (found by its extension). */
public class FileItem extends MediaItem3 {
}
