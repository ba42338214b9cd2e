/*
 * Binds the picker grid's image cells. Each cell is sized to a third of the screen width and
 * marked selected when its path is in the shared selection set. Its thumbnail is requested from
 * the loader at that size. Items of type DefaultEmptyView are not matched by this adapter. The
 * thumbnail's click is registered as a child click, for the adapter's owner to handle.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.video.adapter.base.XBaseViewHolder;

import java.util.List;
import java.util.Set;

/**
 * The image rows of the image picker's grid (every item but the permission-tip placeholder): a
 * square thumbnail, loaded through the picker, whose tap is the item's child click (pick).
 */
public class HeaderAdapter extends BaseAdapter<MediaItem3, MediaItem3, XBaseViewHolder> {
    private final int itemSize;
    private final PermissionCallbacks<MediaItem3> loader;
    private final Set<String> selectedPaths;

    public HeaderAdapter(Context context, PermissionCallbacks<MediaItem3> loader, Set<String> selectedPaths) {
        // One third of the screen width, so three cells fill a row; a 1080-pixel screen gives
        // 360-pixel cells. It is fixed at construction and does not follow later width changes.
        this.itemSize = ScreenUtils.getScreenWidth(context) / 3;
        this.loader = loader;
        this.selectedPaths = selectedPaths;
    }

    @Override
    protected boolean matchesItemType(MediaItem3 item, List<MediaItem3> items, int position) {
        // Any item that is not a DefaultEmptyView is drawn by this adapter.
        return !(item instanceof DefaultEmptyView);
    }

    @Override
    protected void convert(MediaItem3 item, XBaseViewHolder holder, List<Object> payloads) {
        // The size is set on every bind because recycled views arrive with the layout parameters
        // from the inflated layout.
        View container = holder.getView(R.id.itemContainer);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = itemSize;
        params.height = itemSize;
        container.setLayoutParams(params);

        ImageView thumbnail = holder.getView(R.id.image_thumbnail);
        // The set is held by reference, not copied, so changes the owner makes show on the next
        // bind. A null set leaves every thumbnail unselected.
        thumbnail.setSelected(selectedPaths != null && selectedPaths.contains(item.getPath()));
        holder.addOnClickListener(R.id.image_thumbnail);
        if (loader != null) {
            // Without a loader, the thumbnail keeps whatever image the recycled view already had.
            loader.loadThumbnail(item, thumbnail, itemSize, itemSize);
        }
    }

    @Override
    protected XBaseViewHolder createViewHolder(ViewGroup parent) {
        return new XBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picker_image, parent, false));
    }
}
