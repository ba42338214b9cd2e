/*
 * Builds a filter panel in code over the shared TrackTimeline: a row of filter ids from 0 to
 * FILTER_COUNT, a strength bar from 0 to 100, and buttons to copy the choice to every clip or to
 * close the panel. The clip it edits is chosen once in onAttach, and its index is kept so refresh
 * can name the changed item to the timeline. Each change is written into that clip's ColorParams
 * and followed by refreshing the item and resetting the player. With no clip, picks, drags and
 * apply-all leave the clips as they are.
 */
package com.milelia.screenrecorder.video.fragment.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.R;

import java.util.List;

import unnamed.ColorParams;
import unnamed.MediaItem;
import unnamed.PlayerController2;
import unnamed.TrackTimeline;

/**
 * The filter panel of the editor: the clip's filter (its ColorParams: which filter and how strong),
 * for the selected clip or the one under the playhead, or for all clips. The choice is kept on the
 * clip, which the preview and the export read.
 */
public class VideoFilterFragment extends Fragment {
    /** How many filters the panel offers besides none (their looks are in the native library). */
    protected static final int FILTER_COUNT = 12;

    private TrackTimeline timeline;
    private MediaItem clip;
    /**
     * -1 when no clip was found; refresh then skips the timeline item and only resets the player.
     */
    private int clipIndex = -1;
    private FilterAdapter adapter;
    private SeekBar strengthBar;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        timeline = TrackTimeline.getInstance(context);
        // Picked at attach time, so a later selection change in the timeline does not move the
        // panel to another clip.
        clip = findClip();
        clipIndex = clip != null ? timeline.indexOfItem(clip) : -1;
    }

    /** The selected clip, else the one under the playhead. */
    private MediaItem findClip() {
        List<MediaItem> items = timeline.getItems();
        for (MediaItem item : items) {
            if (item != null && item.isSelected()) {
                return item;
            }
        }
        MediaItem atPlayhead = timeline.findItemAt(PlayerController2.getInstance().getPosition());
        // With nothing selected and nothing under the playhead, item 0 is used.
        return atPlayhead != null ? atPlayhead : timeline.getItem(0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // 12 dp in pixels: at density 2.0 this is 24.
        int pad = Math.round(12 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#1E1E1E"));
        root.setPadding(pad, pad, pad, pad);
        root.setClickable(true);

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Opens with the clip's current filter highlighted, or 0 when there is no clip.
        adapter = new FilterAdapter(currentFilterId());
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(56 * density)));

        TextView strengthLabel = new TextView(context);
        strengthLabel.setText(R.string.edmodel_filter_strength);
        strengthLabel.setTextColor(Color.WHITE);
        root.addView(strengthLabel);

        strengthBar = new SeekBar(context);
        strengthBar.setMax(100);
        // currentStrength maps intensity to the 0-to-100 bar: 0.75 gives 75, and with no clip the
        // bar starts at 100.
        strengthBar.setProgress(currentStrength());
        strengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user write to the clip; the setProgress call in selectFilter
                // arrives with fromUser false.
                if (fromUser && clip != null) {
                    // A bar value of 40 is stored as an intensity of 0.4.
                    clip.getColorParams().setIntensity(progress / 100f);
                    refresh();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.addView(strengthBar);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        Button applyAll = new Button(context);
        applyAll.setText(R.string.edmodel_filter_apply_all);
        applyAll.setOnClickListener(v -> applyToAll());
        Button done = new Button(context);
        done.setText(R.string.edmodel_filter_done);
        done.setOnClickListener(v -> close());
        buttons.addView(applyAll);
        buttons.addView(done);
        root.addView(buttons);
        // at the bottom of the editor's panel container, under the preview (as the other panels)
        root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    private int currentFilterId() {
        return clip != null ? clip.getColorParams().getFilterId() : 0;
    }

    private int currentStrength() {
        return clip != null ? Math.round(clip.getColorParams().getIntensity() * 100f) : 100;
    }

    /** Puts filter id on the clip (0: none). */
    protected void selectFilter(int filterId) {
        if (clip == null) {
            return;
        }
        ColorParams params = clip.getColorParams();
        params.setFilterId(filterId);
        // Filter 0 clears the name; any other id takes its label, the edmodel_filter_item string
        // formatted with that id.
        params.setName(filterId == 0 ? null : labelOf(filterId));
        // Picking a filter while strength is 0 or below raises it to full and moves the bar to
        // 100, so the bar matches the stored value.
        if (filterId != 0 && params.getIntensity() <= 0f) {
            params.setIntensity(1f);
            strengthBar.setProgress(100);
        }
        refresh();
    }

    private void applyToAll() {
        if (clip == null) {
            return;
        }
        for (MediaItem item : timeline.getItems()) {
            // The chosen clip is the source and is skipped, as are null slots. All four fields are
            // copied, texture included, though the panel itself never sets it.
            if (item == null || item == clip) {
                continue;
            }
            ColorParams params = item.getColorParams();
            ColorParams chosen = clip.getColorParams();
            params.setFilterId(chosen.getFilterId());
            params.setName(chosen.getName());
            params.setIntensity(chosen.getIntensity());
            params.setTexture(chosen.getTexture());
        }
        // Every index is refreshed, since any clip may have changed, then the player is reset
        // once.
        for (int i = 0; i < timeline.size(); i++) {
            timeline.refreshItem(i);
        }
        PlayerController2.getInstance().reset();
    }

    /** The clip changed: the timeline hears it and the preview draws again. */
    private void refresh() {
        if (clipIndex >= 0) {
            timeline.refreshItem(clipIndex);
        }
        PlayerController2.getInstance().reset();
    }

    private void close() {
        if (isAdded()) {
            // Nothing happens once the fragment is no longer added; state loss is allowed, so it
            // can close even after the state was saved.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private String labelOf(int filterId) {
        return filterId == 0 ? getString(R.string.edmodel_filter_none) : getString(R.string.edmodel_filter_item, filterId);
    }

    private class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int selectedId;

        FilterAdapter(int selectedId) {
            this.selectedId = selectedId;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            float density = parent.getResources().getDisplayMetrics().density;
            int pad = Math.round(10 * density);
            view.setPadding(pad, pad, pad, pad);
            view.setGravity(Gravity.CENTER);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView view = (TextView) holder.itemView;
            // The list position is the filter id: position 0 is none, and positions 1 to 12 are
            // the filters.
            final int filterId = position;
            view.setText(labelOf(filterId));
            boolean selected = filterId == selectedId;
            view.setTextColor(selected ? Color.BLACK : Color.WHITE);
            view.setBackgroundColor(selected ? Color.parseColor("#FFC107") : Color.TRANSPARENT);
            view.setOnClickListener(v -> {
                // The highlight moves and the whole list rebinds, since the row that was
                // highlighted before is not tracked; then the clip is updated.
                selectedId = filterId;
                notifyDataSetChanged();
                selectFilter(filterId);
            });
        }

        @Override
        public int getItemCount() {
            // One extra row for none: 13 rows while FILTER_COUNT is 12.
            return FILTER_COUNT + 1;
        }
    }
}
