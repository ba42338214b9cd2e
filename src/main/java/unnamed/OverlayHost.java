package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface OverlayHost {

    RecyclerView getRecyclerView();

    void setOverlayListener(TimelineBaseView view);

    ViewGroup getParentView();

    float getScale();

    long[] getTimestamps(int index);

    void setFrameCallback(ExternalTimeline callback);

    PlaybackController getLayoutHolder();
}
