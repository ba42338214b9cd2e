package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.List;

public class SelectableItemAdapter extends RecyclerView.Adapter<SelectableItemAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(ListItem item, int position);
    }

    private List<ListItem> items;
    private OnItemClickListener listener;

    public SelectableItemAdapter(List<ListItem> items) {
        this.items = items;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView toggleButton;
        View selectedIndicator;
        MaterialCardView card;

        public ViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(ViewIds.cardView);
            icon = itemView.findViewById(ViewIds.iconView);
            title = itemView.findViewById(ViewIds.titleView);
            toggleButton = itemView.findViewById(ViewIds.toggleButton);
            selectedIndicator = itemView.findViewById(ViewIds.selectedIndicator);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(Layouts.selectableItem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ListItem item = items.get(position);
        holder.icon.setImageResource(item.iconRes);
        holder.title.setText(item.title);

        if (item.selected) {
            // Đã chọn: ẩn nút, hiện dấu đã chọn
            holder.toggleButton.setVisibility(View.GONE);
            holder.selectedIndicator.setVisibility(View.VISIBLE);
        } else {
            // Chưa chọn: hiện nút, ẩn dấu đã chọn
            holder.toggleButton.setVisibility(View.VISIBLE);
            holder.selectedIndicator.setVisibility(View.GONE);
        }

        // Bo góc theo vị trí trong danh sách
        applyCornerShape(holder.card, position, this.getItemCount());

        // Sự kiện click nút
        holder.toggleButton.setOnClickListener(v -> onItemClicked(holder, v));
    }

    private void onItemClicked(ViewHolder holder, View v){
        // Lấy vị trí từ 'holder'.
        // 'holder' giúp biết phần tử nào vừa được bấm trong danh sách.
        // Kiểm tra listener có tồn tại hay không trước khi gọi.
        int adapterPos = holder.getBindingAdapterPosition();
        if (adapterPos != RecyclerView.NO_POSITION && adapterPos < items.size()) {
            if (listener != null) {
                // Gọi phương thức onItemClick của listener,
                // truyền vào đối tượng 'item' vừa được nhấn.
                listener.onItemClick(items.get(adapterPos), adapterPos);
            }
        }
    }

    private void applyCornerShape(MaterialCardView card, int pos, int lastPos) {
        float bigRadius = DisplayUtils.dpToPx(card.getContext(), 16.0f);
        float smallRadius = DisplayUtils.dpToPx(card.getContext(), 4.0f);

        ShapeAppearanceModel.Builder builder = ShapeAppearanceModel.builder();

        if (lastPos == 1) {
            builder.setAllCornerSizes(smallRadius);
        } else if (pos == 0) {
            // Phần tử đầu tiên: Bo tròn top
            builder.setTopLeftCornerSize(bigRadius);
            builder.setTopRightCornerSize(bigRadius);
            builder.setBottomLeftCornerSize(0f);
            builder.setBottomRightCornerSize(0f);
        } else if (pos == lastPos - 1) {
            // Phần tử cuối cùng: Bo tròn bottom
            builder.setTopLeftCornerSize(0f);
            builder.setTopRightCornerSize(0f);
            builder.setBottomLeftCornerSize(bigRadius);
            builder.setBottomRightCornerSize(bigRadius);
        } else {
            // Phần tử ở giữa: Vuông hết
            builder.setAllCornerSizes(0f);
        }

        card.setShapeAppearanceModel(builder.build());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItemChecked(int index, boolean checked) {
        if (items == null || index < 0 || index >= items.size()) return;

        ListItem item = items.get(index);
        if (item.selected != checked) {
            item.selected = checked;
            notifyItemChanged(index);
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;
    }
}
