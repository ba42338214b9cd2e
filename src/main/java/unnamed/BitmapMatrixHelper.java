package unnamed;

public class BitmapMatrixHelper {
}
