package unnamed;

public interface ItemChangeListener {
}
