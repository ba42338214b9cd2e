package unnamed;

public interface PositiveButtonCallback {
}
