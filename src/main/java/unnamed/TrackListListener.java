/*
 * Item list of LocalMediaPresenter that is also notified when tracks change.
 */
package unnamed;

import java.util.List;

public interface TrackListListener extends ItemListBase<LocalMediaPresenter> {
    void onTracksChanged(List<MediaItem3> items);
}
