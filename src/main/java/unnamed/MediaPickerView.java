package unnamed;

/** The media picker screen (MediaPickerFragment) as its presenter, VideoListPresenter, sees it. */
public interface MediaPickerView extends ItemListBase<VideoListPresenter>, VideoListView {
    void setScrollEnabled(boolean enabled);
}
