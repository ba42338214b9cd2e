package unnamed;

public interface SearchListener {
}
