package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * The image picker's presenter: loads the device's images grouped by folder (MediaLoaderManager's
 * image loader) and hands them to the picker, picks the folder shown first (the one last chosen,
 * else the first) and loads the thumbnails.
 */
public class ImagePickerPresenter extends BaseLifecyclePresenter<ItemListView> implements ViewCallback {
    private static final String TAG = StringDecoder2.decode("", "");
    private MediaLoaderManager tracker;

    public ImagePickerPresenter(ItemListView view) {
        super(view);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onCreateWithIntent(Intent intent, Bundle extras, Bundle savedInstanceState) {
        super.onCreateWithIntent(intent, extras, savedInstanceState);
        tracker = MediaLoaderManager.getInstance(FileUtils2.appContext);
        tracker.addListener(this);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            tracker.loadImages(activity, extras);
        }
    }

    /** Loads the images again (after a permission change). */
    public void reloadMedia() {
        FragmentActivity activity = getActivity();
        if (activity != null && tracker != null) {
            tracker.reloadImages(activity, null);
        }
    }

    /** The folder to show and its title: the one last chosen (AppPreferences), else the first. */
    public Pair<ItemGroup2<MediaItem3>, String> findDefaultGroup(List<ItemGroup2<MediaItem3>> groups) {
        if (groups == null || groups.isEmpty()) {
            return null;
        }
        String saved = AppPreferences.getServerUrl(appContext);
        if (!TextUtils.isEmpty(saved)) {
            for (ItemGroup2<MediaItem3> group : groups) {
                if (TextUtils.equals(group.getSubtitle(), saved)) {
                    return new Pair<>(group, group.getSubtitle());
                }
            }
        }
        ItemGroup2<MediaItem3> first = groups.get(0);
        return new Pair<>(first, first.getSubtitle());
    }

    /** The folder's name; the default folder's name when it has none. */
    public String formatTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return appContext.getString(StringIds2.fallbackTitle);
        }
        return title;
    }

    /** The picker goes away (BaseMvpFragment calls this from onDestroy): stop listening. */
    @Override
    public void onStart() {
        super.onStart();
        if (tracker != null) {
            tracker.removeListener(this);
        }
    }

    public void loadThumbnail(MediaItem3 item, ImageView target, int width, int height) {
        if (item == null || target == null) {
            return;
        }
        ImageLoader.with(target).load(item.getPath()).override(width, height).centerCrop().into(target);
    }

    private FragmentActivity getActivity() {
        return host instanceof Fragment ? ((Fragment) host).getActivity() : null;
    }

    @Override
    public void onMediaLoaded(int loaderId, List<ItemGroup2<MediaItem3>> items, boolean fromCache) {
        if (loaderId == 0 && items != null) {
            host.showItems(items, false);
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
