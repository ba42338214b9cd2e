/*
 * Shows a list of MediaItem3 entries as cards in a RecyclerView, binding a thumbnail and a
 * duration label into each CardViewHolder. The adapter works on the caller's own list: drag moves
 * swap entries in place and taps on a card's container remove that entry. Each change is first
 * announced to the RecyclerView through the notify calls and then reported to the optional
 * Listener. Entries whose path starts with a decoded prefix get their own icon, a default duration
 * when theirs is 0, and a clickable card; other entries have the card's listener and tag cleared.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;


import java.util.Collections;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder>
        implements DragHelperCallback.Listener, View.OnClickListener {
    /**
     * Optional thumbnail source; when null, onBindViewHolder leaves the thumbnail view as it is.
     */
    private PermissionCallbacks imageLoader;
    private final Activity activity;

    /**
     * Shared with the caller, so the removals and swaps made here are visible to whoever passed
     * the list in.
     */
    private final List<MediaItem3> items;

    private final Listener listener;
    private final Fragment fragment;

    /**
     * Square thumbnail edge in pixels, worked out once from 79dp for the activity's display
     * density.
     */
    private int thumbnailSize;

    public CardAdapter(List<MediaItem3> items, Activity activity, Fragment fragment, Listener listener, PermissionCallbacks imageLoader) {
        this.items = items;
        this.activity = activity;
        this.listener = listener;
        this.fragment = fragment;
        this.imageLoader = imageLoader;
        thumbnailSize = MediaFileUtils.dpToPx(activity, 79.0F);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Positions outside 0..size-1 are ignored, so no swap or notify happens for them.
        if (fromPosition > items.size() - 1 || toPosition > items.size() - 1 || fromPosition < 0 || toPosition < 0)
            return;
        // Swaps the two entries rather than shifting the ones between them.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        if (listener != null)
            listener.onItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public void onChildDraw(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, final int position) {
        // A null entry leaves the recycled holder showing whatever it was last bound to.
        MediaItem3 e = items.get(position);
        if (e == null)
            return;

        try {

            if (imageLoader != null) {
                // Loads a square of thumbnailSize by thumbnailSize pixels into the holder's
                // ImageView.
                imageLoader.loadThumbnail(e, holder.thumbnail, thumbnailSize, thumbnailSize);
            }

            if (e.getPath().startsWith(StringDecoder2.decode("", ""))) {
                holder.label.setVisibility(View.VISIBLE);

                holder.label.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(DrawableIds4.prefixedItemIcon), null, null, null);

                // A zero duration is filled in from a stored preference with a fallback of 3000,
                // and it is written back to the item, so later binds find it already set.
                if (e.getDuration() == 0) {
                    e.setDuration(PrefsHelper2.getIntWithDefault(StringDecoder2.decode("", ""), 3000));
                }

                holder.label.setText(AppUtils2.formatTime(e.getDuration()));

                // The card's click goes to this adapter, and its tag holds the bound item.
                holder.card.setOnClickListener(this);
                holder.card.setTag(e);

            } else {

                holder.label.setText(AppUtils2.formatTime(e.getDuration()));
                holder.label.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(DrawableIds4.defaultItemIcon), null, null, null);
                holder.label.setVisibility(View.VISIBLE);
                // Views are recycled, so the listener and tag set by an earlier bind of a prefixed
                // item must be cleared here.
                holder.card.setOnClickListener(null);
                holder.card.setTag(null);
            }

            // The container's tag is the handle onClick uses to find which entry to remove.
            holder.container.setTag(e);
            holder.container.setOnClickListener(this);
        } catch (Exception e1) {
            // binding errors are ignored
        }
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.cardItem, viewGroup, false);
        return new CardViewHolder(v);
    }

    @Override
    public void onClick(View v) {

        // Only the container's id triggers a removal, and nothing is removed while the activity is
        // finishing.
        if (v.getId() == ViewIds.container) {
            if (!activity.isFinishing()) {

                if (v.getTag() != null) {
                    final MediaItem3 item = (MediaItem3) v.getTag();

                    // The tagged item is looked up again because earlier moves or removals may
                    // have changed its position since it was bound.
                    final int index = items.indexOf(item);
                    if (index == -1)
                        return;

                    items.remove(index);
                    notifyItemRemoved(index);
                    if (listener != null)
                        listener.onItemRemoved(item);
                }
            }
        }
    }

    public interface Listener {
        void onItemMoved(int from, int to);

        void onItemRemoved(MediaItem3 blurView);
    }

    /**
     * Looks up the item's subviews once, so that binding does not search the view tree each time.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {

        final View container;
        final ImageView thumbnail;
        final ImageView icon;
        final TextView label;
        final CardView card;

        public CardViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ViewIds.container);
            thumbnail = itemView.findViewById(ViewIds.thumbnail);
            icon = itemView.findViewById(ViewIds.icon);
            label = itemView.findViewById(ViewIds.label);
            card = itemView.findViewById(ViewIds.card);

        }
    }
}
