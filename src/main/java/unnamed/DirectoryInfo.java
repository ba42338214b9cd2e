package unnamed;

/** A folder of media files as a directory list shows it. */
public class DirectoryInfo {
}
