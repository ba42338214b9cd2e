package unnamed;

public interface DataLoadCallback {
}
