package unnamed;

public class RectUtils {
}
