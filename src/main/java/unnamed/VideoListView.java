package unnamed;

public interface VideoListView {
}
