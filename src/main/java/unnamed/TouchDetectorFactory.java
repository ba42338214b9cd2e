package unnamed;

public class TouchDetectorFactory {
}
