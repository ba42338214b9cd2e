/*
 * Binds a list of TextItem3 clips to RecyclerView cells inflated from item_clip_cell. Each cell's
 * container is sized to the clip's width and height, and its CellClipView gets a thumbnail.
 * setClips replaces the list contents and calls notifyDataSetChanged; onBindViewHolder then reads
 * clips by position and hands each one to loadClipThumbnail. getOffsetBefore sums clip widths, so
 * a caller can turn a clip index into a horizontal offset in the same units as the cell widths.
 * The constructor builds start and end EdgeIndicator drawables with a 2 dp size from the context's
 * resources.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.video.adapter.base.XBaseViewHolder;
import com.milelia.screenrecorder.video.track.seekbar.CellClipView;
import com.milelia.screenrecorder.video.track.seekbar.TimelineLayoutBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClipTrackAdapter extends RecyclerView.Adapter<XBaseViewHolder> {
    private final String TAG = StringDecoder2.decode("", "");
    private boolean showThumbnails = false;
    private boolean showLabels = false;
    private boolean editable = false;
    private List<TextItem3> clips = new ArrayList<>();
    private Context context;
    private Map<Integer, List<Integer>> groupMap;
    private TimelineLayoutBuilder trackCallback;
    private EdgeIndicator startIndicator;
    private EdgeIndicator endIndicator;

    /**
     * Picks one of three image sources. When clip.hasText() is true the cell gets a transparent
     * ColorDrawable. When HiddenFileChecker.isHidden accepts the clip's text it gets a fixed
     * placeholder. Otherwise the image comes through BitmapLoader with caching on, animation off
     * and center crop. The cell is left unchanged when loadBitmap returns null.
     */
    private void loadClipThumbnail(TextItem3 clip, CellClipView cellClipView) {
        // The thumbnail request tag is cleared on every bind, before any branch, so a reused cell
        // starts without the tag of the clip it showed before.
        cellClipView.setTag(ViewIds.tag_thumbnail_request, null);
        if (clip.hasText()) {
            cellClipView.setImageDrawable(new ColorDrawable(0));
            return;
        }
        // Clip bounds are applied only on the two image paths, after the text case has already
        // returned.
        cellClipView.setClipBounds(clip.getClipRect());
        if (HiddenFileChecker.isHidden(clip.text)) {
            cellClipView.setImageResource(DrawableIds4.hidden_clip_placeholder);
            return;
        }
        ImageLoadOptions options = ThumbnailRequests.create(clip, cellClipView);
        options.setUseCache(true);
        options.setAnimated(false);
        options.setCenterCrop(true);
        Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(this.context, options, BitmapLoader.DEFAULT_MODE);
        if (bitmap != null) {
            cellClipView.setImageBitmap(bitmap);
        }
    }

    public void setShowThumbnails(boolean showThumbnails) {
        this.showThumbnails = showThumbnails;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, though the field starts as an empty list and setClips
        // never assigns null to it.
        List<TextItem3> list = this.clips;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public TextItem3 getClip(int index) {
        // Out-of-range indices, negative ones included, return null instead of throwing.
        if (index >= 0 && index < this.clips.size()) {
            return this.clips.get(index);
        }
        return null;
    }

    /**
     * Sums the width of every clip before timelineIndex, stopping at the list size. For widths
     * 100, 80 and 120, index 2 gives 180 and index 5 gives 300.
     */
    public float getOffsetBefore(int timelineIndex) {
        float offset = 0.0f;
        for (int i = 0; i < timelineIndex && i < this.clips.size(); i++) {
            offset += this.clips.get(i).width;
        }
        return offset;
    }

    public TextItem3 getClipAt(int i) {
        return getClip(i);
    }

    public List<TextItem3> getClips() {
        return this.clips;
    }

    public Map<Integer, List<Integer>> getGroupMap() {
        return this.groupMap;
    }

    /**
     * Returns the same list instance as getClips, so edits made through it change the adapter's
     * data without any notify call.
     */
    public List<TextItem3> getClipsSnapshot() {
        return this.clips;
    }

    @Override
    public void onBindViewHolder(XBaseViewHolder xBaseViewHolder, int position) {
        // Unlike getClip, this indexes the list directly; RecyclerView passes only positions below
        // getItemCount.
        TextItem3 clip = this.clips.get(position);
        CellClipView cellClipView = (CellClipView) xBaseViewHolder.getView(ViewIds.cell_clip_view);
        // The container height is cast to int from clip.height, and clip_overlay gets
        // setGone(false) on every bind.
        xBaseViewHolder.setViewWidth(ViewIds.clip_container, clip.width).setViewHeight(ViewIds.clip_container, (int) clip.height).setGone(ViewIds.clip_overlay, false);
        cellClipView.setInfo(clip);
        loadClipThumbnail(clip, cellClipView);
    }

    @Override
    public XBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        return new XBaseViewHolder(LayoutInflater.from(this.context).inflate(LayoutIds.item_clip_cell, parent, false));
    }

    public ClipTrackAdapter(Context context, TimelineLayoutBuilder trackCallback) {
        this.context = context;
        this.trackCallback = trackCallback;
        this.startIndicator = new EdgeIndicator(context.getResources().getDrawable(DrawableIds4.track_start_indicator), DensityUtils.dpToPx(context, 2.0F));
        this.endIndicator = new EdgeIndicator(context.getResources().getDrawable(DrawableIds4.track_end_indicator), DensityUtils.dpToPx(context, 2.0F));
    }

    /**
     * A null list is logged and ignored, keeping the current clips. Otherwise the elements are
     * copied into the adapter's own list, so later changes to newClips do not reach the adapter.
     */
    public void setClips(List<TextItem3> newClips) {
        if (newClips == null) {
            Logger3.warn(this.TAG, StringDecoder2.decode("", ""));
            return;
        }
        this.clips.clear();
        this.clips.addAll(newClips);
        notifyDataSetChanged();
    }

    public void setGroupMap(Map<Integer, List<Integer>> groupMap) {
        this.groupMap = groupMap;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
