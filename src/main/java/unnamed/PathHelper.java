package unnamed;

public class PathHelper {
}
