/*
 * Adapter for the clips of one timeline track. It stores only the track index; creation, binding
 * and item count are all delegated to the shared ClipLayoutHelper with that index. As a result the
 * same helper can serve every row's adapter.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.video.adapter.base.XBaseViewHolder;
import com.milelia.screenrecorder.video.track.layouts.ClipLayoutHelper;

/** The clips of one row (track) of the timeline panel; the layout helper makes and binds their views. */
public class TrackChildAdapter extends RecyclerView.Adapter<XBaseViewHolder> {
    /**
     * Not final: after setTrackIndex, later create, bind and count calls go to the new track,
     * while views already bound keep the old content until rebound.
     */
    private int trackIndex;
    private final ClipLayoutHelper trackLayout;

    public TrackChildAdapter(int trackIndex, ClipLayoutHelper trackLayout) {
        this.trackIndex = trackIndex;
        this.trackLayout = trackLayout;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    @Override
    public XBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; holders are made per track only.
        return trackLayout.createViewHolder(parent, trackIndex);
    }

    @Override
    public void onBindViewHolder(XBaseViewHolder holder, int position) {
        trackLayout.bindViewHolder(holder, trackIndex, position);
    }

    @Override
    public int getItemCount() {
        return trackLayout.getTrackLength(trackIndex);
    }
}
