/*
 * View-binding holder for one layout: it finds thirteen child views under a root ConstraintLayout
 * and keeps them in final fields, wrapping the toolbar view in its own ToolbarBinding. inflate
 * loads the layout and hands its root to bind. bind looks up each id in a fixed order and builds
 * the holder only when every view is found. Otherwise it throws a NullPointerException naming the
 * resource of the first missing id, so the layout and this class must stay in step.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.VolumeProgressBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class RecorderListBinding {
    /**
     * Exposed only through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final View divider;

    @NonNull
    public final View emptyView;

    @NonNull
    public final ImageView icon;

    /**
     * Holds the nested binding built from the toolbar view, not the view itself.
     */
    @NonNull
    public final ToolbarBinding toolbar;

    @NonNull
    public final LinearLayout leftPanel;

    @NonNull
    public final LinearLayout rightPanel;

    @NonNull
    public final ImageView thumbnail;

    /**
     * Bound from the view_shake_overlay id, whose name differs from this field's.
     */
    @NonNull
    public final View overlay;

    @NonNull
    public final VolumeProgressBar volumeBar;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView closeIcon;

    @NonNull
    public final SwitchCompat enabledSwitch;

    private RecorderListBinding(ConstraintLayout rootView, RecyclerView recyclerView, View divider, View emptyView,
                                ImageView icon, ToolbarBinding toolbar, LinearLayout leftPanel, LinearLayout rightPanel,
                                ImageView thumbnail, View overlay, VolumeProgressBar volumeBar, TextView titleText,
                                ImageView closeIcon, SwitchCompat enabledSwitch) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.divider = divider;
        this.emptyView = emptyView;
        this.icon = icon;
        this.toolbar = toolbar;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.thumbnail = thumbnail;
        this.overlay = overlay;
        this.volumeBar = volumeBar;
        this.titleText = titleText;
        this.closeIcon = closeIcon;
        this.enabledSwitch = enabledSwitch;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the layout params declared on the XML root are not applied to any
     * container.
     */
    @NonNull
    public static RecorderListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecorderListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Attaching is done separately because inflating with attach set returns the parent, and
        // the binding needs the layout root.
        View root = inflater.inflate(ResourceIds2.recorderListLayout, parent, false);
        if (attachToParent) {
            // With attachToParent set, parent must be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each id is stored in the shared variable before its lookup, so breaking out of the labeled
     * block leaves the id of the first missing view for the error message.
     */
    @NonNull
    public static RecorderListBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewFinder.findView(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewFinder.findView(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.emptyView;
            View emptyView = ViewFinder.findView(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewFinder.findView(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.toolbar;
            View toolbar = ViewFinder.findView(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // ToolbarBinding.bind runs as soon as the toolbar view is found, before the remaining
            // ids are checked.
            ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

            id = R.id.leftPanel;
            LinearLayout leftPanel = ViewFinder.findView(rootView, id);
            if (leftPanel == null) {
                break missingId;
            }

            id = R.id.rightPanel;
            LinearLayout rightPanel = ViewFinder.findView(rootView, id);
            if (rightPanel == null) {
                break missingId;
            }

            id = R.id.thumbnail;
            ImageView thumbnail = ViewFinder.findView(rootView, id);
            if (thumbnail == null) {
                break missingId;
            }

            id = R.id.view_shake_overlay;
            View overlay = ViewFinder.findView(rootView, id);
            if (overlay == null) {
                break missingId;
            }

            id = R.id.volumeBar;
            VolumeProgressBar volumeBar = ViewFinder.findView(rootView, id);
            if (volumeBar == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = ViewFinder.findView(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.closeIcon;
            ImageView closeIcon = ViewFinder.findView(rootView, id);
            if (closeIcon == null) {
                break missingId;
            }

            id = R.id.enabledSwitch;
            SwitchCompat enabledSwitch = ViewFinder.findView(rootView, id);
            if (enabledSwitch == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout without a check, so a root of another type
            // throws ClassCastException even after every child was found.
            return new RecorderListBinding((ConstraintLayout) rootView, recyclerView, divider, emptyView, icon,
                    binding_toolbar, leftPanel, rightPanel, thumbnail, overlay, volumeBar, titleText, closeIcon,
                    enabledSwitch);
        }
        // Reached only through a break; getResourceName turns the failing id into its full
        // resource name, which is appended to a message prefix from StringDecoder2.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException(StringDecoder2.decode("",
                "").concat(missingId));
    }
}
