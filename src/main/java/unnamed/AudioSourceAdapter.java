/*
 * Binds a list of audio source choices into rows of a given layout, each showing a label and
 * either its normal or its selected icon. One position is selected at a time, tracked by index.
 * setSelectedSource finds that position from an AudioSource value and refreshes the rows, while a
 * row click only reports its position to the listener, which decides what to select.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.R;

import java.util.ArrayList;
import java.util.List;

/** The audio source grid of the audio settings; the selected source shows its selected icon. */
public class AudioSourceAdapter extends RecyclerView.Adapter<AudioSourceAdapter.Holder> {
    private final Context context;
    private final List<AudioSourceItem> items;
    private final int layoutRes;
    private OnItemClickListener listener;
    /**
     * -1 means no row is selected, so every row shows its normal icon.
     */
    private int selectedPosition = -1;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public AudioSourceAdapter(Context context, List<AudioSourceItem> items, int layoutRes) {
        this.context = context;
        // A null list becomes an empty one, so the adapter shows no rows instead of failing.
        this.items = items == null ? new ArrayList<AudioSourceItem>() : items;
        this.layoutRes = layoutRes;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the index; the caller must refresh the rows for the change to show.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /** Selects the item of the source with this value (AudioSource.value()). */
    public void setSelectedSource(int sourceValue) {
        // The first item whose source value matches wins, and with no match the selection stays
        // -1. For example, value 2 in a list of MIC then INTERNAL selects position 1.
        selectedPosition = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getSource().value() == sourceValue) {
                selectedPosition = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        AudioSourceItem item = items.get(position);
        boolean selected = position == selectedPosition;
        holder.label.setText(item.getLabel());
        holder.icon.setImageResource(selected ? item.getSelectedIconRes() : item.getIconRes());
        holder.itemView.setSelected(selected);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time because rows can move after binding; NO_POSITION
            // means the row is no longer in the adapter, so the click is ignored.
            int adapterPosition = holder.getBindingAdapterPosition();
            if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.audio_source_icon);
            label = itemView.findViewById(R.id.audio_source_label);
        }
    }
}
