package unnamed;

import android.view.View;

import java.util.List;

public interface ViewCallback {

    void onViewShown(View view);

    void onViewHidden(View view);

    void onViewUpdated(View view);

    /** The media loader with this id finished (or served its cache). */
    void onMediaLoaded(int loaderId, List<ItemGroup2<MediaItem3>> items, boolean fromCache);
}
