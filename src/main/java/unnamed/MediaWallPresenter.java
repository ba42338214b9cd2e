/*
 * Serves one picker page, fixed at construction to a loader id. It asks the inherited tracker for
 * that page's media and passes the results to the inherited host. Load, select and unselect
 * callbacks carry a loader id and are dropped unless it matches this page's id, so only the page
 * whose media changed gets updated. The view lifecycle callbacks do nothing.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * The presenter of one page of the media picker: loads the device's videos (loader 1) or images
 * (loader 0) through MediaLoaderManager and hands the folders to the page.
 */
public class MediaWallPresenter extends BaseEventActivity<MediaWallView> {
    public static final int LOADER_IMAGES = 0;
    public static final int LOADER_VIDEOS = 1;

    private final int loaderId;

    public MediaWallPresenter(MediaWallView view, int loaderId) {
        super(view);
        this.loaderId = loaderId;
    }

    @Override
    public String getTag() {
        return getClass().getSimpleName();
    }

    /** Starts (or serves from the cache) the page's media loader. */
    public void loadMedia(FragmentActivity activity, android.os.Bundle args) {
        // Does nothing while no tracker or no activity is available.
        if (tracker == null || activity == null) {
            return;
        }
        // Any id other than LOADER_VIDEOS loads images.
        if (loaderId == LOADER_VIDEOS) {
            tracker.loadVideos(activity, args);
        } else {
            tracker.loadImages(activity, args);
        }
    }

    @Override
    public void onMediaLoaded(int id, List<ItemGroup2<MediaItem3>> items, boolean fromCache) {
        if (id == loaderId) {
            // Groups served from the cache are shown without animation; freshly loaded ones
            // animate.
            host.onGroupsLoaded(items, !fromCache);
        }
    }

    @Override
    public void onFileClicked(String path, int index, boolean selected) {
        // Unlike the select callbacks, there is no loader-id check here, so every page refreshes
        // the row at this index.
        host.onItemChanged(index, true);
    }

    @Override
    public void onFileSelected(int id, String path, int position) {
        if (id == loaderId) {
            host.onItemChanged(position, true);
        }
    }

    @Override
    public void onFileUnselected(int id, String path, int position) {
        if (id == loaderId) {
            host.onItemChanged(position, true);
        }
    }

    @Override
    public void onViewShown(View view) {
    }

    @Override
    public void onViewHidden(View view) {
    }

    @Override
    public void onViewUpdated(View view) {
    }
}
