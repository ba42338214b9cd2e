package unnamed;

public class ImageMatrixHelper {
}
