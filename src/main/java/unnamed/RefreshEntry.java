package unnamed;

public interface RefreshEntry {
}
