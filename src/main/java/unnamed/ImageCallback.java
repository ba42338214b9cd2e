package unnamed;

public interface ImageCallback {
}
