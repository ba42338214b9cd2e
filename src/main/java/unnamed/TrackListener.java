/*
 * Callback that receives a media item's current track list and the track chosen from it.
 */
package unnamed;

import java.util.List;

public interface TrackListener {
    void onTracksChanged(MediaItem3 item, List<MediaItem3> trackInfos);
    void onTrackSelected(MediaItem3 trackInfo);
}
