package unnamed;

public interface TouchDetector {
}
