package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Lists items with an icon and a title.
 */
public class ItemAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private List<IconTextItem> items;
  private LayoutInflater inflater;
  private boolean hideDetails;

  /**
   * Constructor for the members.
   *
   * @param context Context used to create the layout inflater
   * @param items   Items to be listed.
   */
  public ItemAdapter2(Context context, List<IconTextItem> items) {
    this.context = context;
    // The list is kept by reference, so outside changes show up only after the adapter is
    // notified.
    this.items = items;
    this.inflater = LayoutInflater.from(context);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * Sets whether icon and title of the items are hidden.
   *
   * @param hide true to hide them
   */
  public void setHideDetails(boolean hide) {
    // This does not notify the adapter. Rows already on screen keep their state until they are
    // rebound.
    hideDetails = hide;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(ResourceIds2.listItemLayout, parent, false);
    return new ItemViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
    // When hidden, the recycled holder keeps its old title and icon. New values are set only on
    // the visible path.
    if (hideDetails) {
      itemViewHolder.iconView.setVisibility(View.GONE);
      itemViewHolder.titleView.setVisibility(View.GONE);
    } else {
      itemViewHolder.iconView.setVisibility(View.VISIBLE);
      itemViewHolder.titleView.setVisibility(View.VISIBLE);
      IconTextItem item = items.get(position);
      // A null item leaves whatever the recycled holder showed before.
      if (item != null) {
        itemViewHolder.titleView.setText(item.getTitle());
        itemViewHolder.iconView.setImageDrawable(item.getIcon());
      }
    }
  }

  private class ItemViewHolder extends RecyclerView.ViewHolder {
    private ImageView iconView;
    private TextView titleView;

    private ItemViewHolder(View itemView) {
      super(itemView);
      // Views are looked up once per holder, not on every bind.
      this.titleView = (TextView) itemView.findViewById(ResourceIds9.itemTitle);
      this.iconView = (ImageView) itemView.findViewById(ResourceIds9.itemIcon);
    }
  }
}
