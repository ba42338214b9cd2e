/*
 * An outer RecyclerView adapter whose rows each hold a nested track list. It takes its row count
 * from ClipLayoutHelper.getSegmentCount. Each nested list is created once per view holder: it gets
 * the shared touch listener and is recorded in recyclerViews, so callers can reach every row. On
 * bind, the row's child adapter and first item decoration are reused and pointed at the new
 * position. The nested list is then scrolled to an item and offset computed by the layout helper,
 * using either its own pixels-per-second rate or the zoom level set through setZoomLevel.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.video.adapter.base.XBaseViewHolder;
import com.milelia.screenrecorder.video.track.layouts.ClipLayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class TrackAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<XBaseViewHolder> {
    private final String tag = StringDecoder2.decode("", "");
    private Context context;
    /**
     * -1 means no zoom has been set; scrollToPosition only uses it when the layout's rate is
     * negative.
     */
    private float zoomLevel = -1;
    private ClipLayoutHelper trackLayout;
    /**
     * Each created row's nested list is appended here; this class only adds to it.
     */
    private List<androidx.recyclerview.widget.RecyclerView> recyclerViews = new ArrayList<>();
    private DragScrollTouchListener touchHandler;

    public TrackAdapter(Context context, ClipLayoutHelper trackLayout, DragScrollTouchListener touchHandler) {
        this.context = context;
        this.trackLayout = trackLayout;
        this.touchHandler = touchHandler;
    }

    /**
     * Uses the layout's rate when it is zero or more, or when no zoom is set; otherwise it uses
     * zoomLevel. For example, rate -1 with zoom 2.0 uses 2.0, and rate 50 uses 50. Element 0 is
     * the item position and element 1 the pixel offset, both truncated to int. The nested list
     * must have a LinearLayoutManager, or the cast throws.
     */
    private void scrollToPosition(RecyclerView recyclerView, int position) {
        float[] timelinePoints;
        float pixelsPerSecond = trackLayout.getPixelsPerSecond();
        if (pixelsPerSecond >= 0 || zoomLevel < 0) {
            timelinePoints = trackLayout.getTimelinePoints(position, pixelsPerSecond);
        } else {
            timelinePoints = trackLayout.getTimelinePoints(position, zoomLevel);
        }
        ((androidx.recyclerview.widget.LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset((int) timelinePoints[0], (int) (timelinePoints[1]));
    }

    @Override
    public int getItemCount() {
        return trackLayout.getSegmentCount();
    }

    public List<androidx.recyclerview.widget.RecyclerView> getRecyclerViews() {
        return recyclerViews;
    }

    @Override
    public void onBindViewHolder(XBaseViewHolder holder, int position) {
        androidx.recyclerview.widget.RecyclerView recyclerView = holder.getView(ViewIds.track_list);
        // The child adapter is created once per nested list; later binds only change its track
        // index.
        TrackChildAdapter adapter = (TrackChildAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            adapter = new TrackChildAdapter(position, trackLayout);
            recyclerView.setAdapter(adapter);
        }
        // The first decoration is updated rather than a new one added, so rebinding does not stack
        // spacing decorations.
        if (recyclerView.getItemDecorationCount() > 0) {
            SpacingItemDecoration2 decoration = (SpacingItemDecoration2) recyclerView.getItemDecorationAt(0);
            if (decoration != null) decoration.setColumnIndex(position);
        } else {
            recyclerView.addItemDecoration(new SpacingItemDecoration2(position, trackLayout));
        }
        recyclerView.setTag(position);
        // The scroll happens before the adapter is retargeted and refreshed, so the new rows
        // appear at the computed offset.
        scrollToPosition(recyclerView, position);
        adapter.setTrackIndex(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public XBaseViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        XBaseViewHolder holder = new XBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_track_row, parent, false));
        RecyclerView trackView = holder.getView(ViewIds.track_list);
        // The touch listener is registered here, not in bind, so rebinding a holder never adds it
        // twice.
        trackView.addOnItemTouchListener(touchHandler);
        recyclerViews.add(trackView);
        return holder;
    }

    /**
     * Only affects rows bound after this call; rows already on screen keep their scroll.
     */
    public void setZoomLevel(float level) {
        zoomLevel = level;
    }
}
