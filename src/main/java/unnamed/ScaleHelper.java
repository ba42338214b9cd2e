package unnamed;

public class ScaleHelper {
}
