package unnamed;

public class OutputSizeHelper {
}
