/*
 * Wraps the clip row's adapter in a horizontal list and turns its child clicks into presenter
 * calls. Delete removes the clip and redraws the row, add opens the editing screen's picker, and a
 * tap on a clip selects it, pauses playback and seeks to the clip's start. refresh copies the
 * presenter's clips into the adapter and keeps the selection in range.
 */
package unnamed;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.video.VideoEditActivity;
import com.milelia.screenrecorder.video.adapter.videoadapter.VideoSelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of clip thumbnails under the editor's preview: shows the project's clips, marks the
 * current one, seeks to a clip when tapped, removes one with its delete button and opens the
 * picker with the add button.
 */
public class ClipAdapter {
    private final Activity activity;
    private final RecordPresenter2 presenter;
    private final RecyclerView recyclerView;
    private final VideoSelectAdapter adapter;

    public ClipAdapter(Activity activity, RecordPresenter2 presenter, RecyclerView recyclerView) {
        this.activity = activity;
        this.presenter = presenter;
        this.recyclerView = recyclerView;
        this.adapter = new VideoSelectAdapter(activity);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
        }
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> onChildClick(view.getId(), position));
        refresh();
    }

    private void onChildClick(int viewId, int position) {
        if (viewId == ViewIds.btnDelete) {
            // The last remaining clip can't be deleted, because the count must be above one, and
            // the row is redrawn only when the removal reports success.
            if (presenter.getClipCount() > 1 && presenter.removeUnreadableClip(position, true)) {
                refresh();
            }
        } else if (viewId == ViewIds.btnAdd) {
            if (activity instanceof VideoEditActivity) {
                ((VideoEditActivity) activity).showMediaPicker();
            }
        } else if (viewId == ViewIds.layoutClip) {
            setSelectedIndex(position);
            presenter.pausePlayback();
            presenter.seekTo(position, 0L, true, true);
        }
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }

    public int getSelectedPosition() {
        return adapter.getSelectedPosition();
    }

    public void setSelectedIndex(int index) {
        // An index outside the list leaves the selection as it was.
        if (index >= 0 && index < adapter.getItemCount()) {
            adapter.selectItem(index);
        }
    }

    public void updateSelectedIndex(int index) {
        setSelectedIndex(index);
        if (recyclerView != null && index >= 0) {
            recyclerView.scrollToPosition(index);
        }
    }

    /** Shows the project's clips again (after they changed). */
    public void refresh() {
        // The adapter gets its own copy, so later changes to the clip manager's list don't show
        // until refresh runs again.
        List<VideoClip> clips = new ArrayList<VideoClip>(presenter.clipManager.getItems());
        // Clamps the old selection to the new list: selection 4 with 3 clips becomes 2; an empty
        // list gives max(0, min(s, -1)) = 0.
        int selected = Math.max(0, Math.min(adapter.getSelectedPosition(), clips.size() - 1));
        adapter.setDataWithSelection(clips, selected);
    }

    public void release() {
        if (recyclerView != null) {
            // Detaching the adapter lets the list drop its item views when the screen goes away.
            recyclerView.setAdapter(null);
        }
    }
}
