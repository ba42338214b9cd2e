package unnamed;

public class FileUris {
}
