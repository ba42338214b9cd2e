package unnamed;

public class ToolbarLayoutHelper {
}
