package unnamed;

public class FileSelectionHelper {
}
