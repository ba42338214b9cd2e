package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** The screen that hosts a timeline panel: it hands the panel its views and takes its track callbacks. */
public interface OverlayHost extends TimelinePanelListener {

    RecyclerView getRecyclerView();

    void setOverlayListener(TimelineBaseView view);

    ViewGroup getParentView();

    float getScale();

    long[] getTimestamps(int index);

    void setFrameCallback(ExternalTimeline callback);

    PlaybackController getLayoutHolder();
}
