/*
 * Shows a bottom sheet with a four-column grid of share targets over a ShareActivity and reports
 * each tap back to it. The dialog keeps its own copy of the target list, which showAllApps can
 * swap while the dialog is open. An item tap passes the list position and the entry's "more" flag
 * to activity.onAppSelected. The cancel button, a back press, or an outside tap (when allowed)
 * goes through the cancel listener to activity.closeWithoutShare. A dismiss after a normal pick
 * does not.
 */
package unnamed;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.home.share.ShareActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The share screen's sheet at the bottom: a grid of share targets (the last entry may be "more
 * apps"). A tap goes back to ShareActivity.onAppSelected; closing it ends the share screen.
 */
public class ShareAppDialog extends Dialog {
    private final ShareActivity activity;
    /**
     * A private copy, so later changes to the caller's list don't reach the adapter; showAllApps
     * is the only way to change it.
     */
    private final List<ShareAppInfo> apps = new ArrayList<>();
    private final View content;
    private final AppsAdapter adapter = new AppsAdapter();

    public ShareAppDialog(ShareActivity activity, List<ShareAppInfo> apps, boolean cancelOnTouchOutside) {
        super(activity);
        this.activity = activity;
        this.apps.addAll(apps);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent, so the layout's root layout params are not applied; the
        // window's MATCH_PARENT/WRAP_CONTENT layout below sets the size instead.
        content = LayoutInflater.from(activity).inflate(R.layout.share_app_dialog, null);
        setContentView(content);
        RecyclerView grid = content.findViewById(R.id.share_app_grid);
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        grid.setAdapter(adapter);
        content.findViewById(R.id.share_app_cancel).setOnClickListener(v -> cancel());
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        // Only a cancel (cancel button, back, or outside tap) reaches this listener; dismiss()
        // closes the dialog without calling it.
        setOnCancelListener(d -> activity.closeWithoutShare());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Height of the sheet, to keep other views above it. */
    public int getContentHeight() {
        int height = content.getHeight();
        // A height of 0 means the sheet has not been laid out yet, so it is measured here at the
        // full screen width with no height limit. The result is what the sheet asks for, not a
        // laid-out height.
        if (height == 0) {
            content.measure(View.MeasureSpec.makeMeasureSpec(activity.getResources().getDisplayMetrics().widthPixels,
                    View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            height = content.getMeasuredHeight();
        }
        return height;
    }

    /** Replaces the short list with every target. */
    public void showAllApps(List<ShareAppInfo> all) {
        apps.clear();
        apps.addAll(all);
        adapter.notifyDataSetChanged();
    }

    private class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.share_app_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            ShareAppInfo app = apps.get(position);
            holder.icon.setImageDrawable(app.getIcon());
            holder.label.setText(app.getLabel());
            holder.itemView.setOnClickListener(v -> {
                // Reads the position at click time, because the holder may have been rebound or
                // removed since it was bound; NO_POSITION means it is no longer in the list.
                int pos = holder.getBindingAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                boolean more = apps.get(pos).isMore();
                // A "more" entry leaves the sheet open so its list can be replaced in place. Any
                // other pick dismisses first, which avoids the cancel path.
                if (!more) {
                    dismiss();
                }
                activity.onAppSelected(pos, false, more);
            });
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView label;

            Holder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.share_app_icon);
                label = itemView.findViewById(R.id.share_app_label);
            }
        }
    }
}
