/*
 * Drives a media picker screen. It hands most work to a RecordingPlaylistPresenter, uses a
 * PreviewPlayer to display media in image views, and uses a MediaLoaderManager for the recent path
 * and selection. onCreateWithIntent reads a flag from the intent and values from the saved bundle,
 * restores the controller's state and installs its listeners. Later lifecycle callbacks clear the
 * selection, pause the preview player and save or restore the controller's state. The two static
 * accessors let the anonymous listeners reach fromIntent and the controller.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.milelia.screenrecorder.base.utils.PathUtils;
import com.milelia.screenrecorder.ijkplayer.videoengine.VideoFileInfo;

import java.util.List;

public class VideoListPresenter extends BaseLifecyclePresenter<MediaPickerView> implements VideoListContract {

    private static final String TAG = StringDecoder2.decode("", "");

    private MediaLoaderManager dataManager;
    private PreviewPlayer adapter;
    private boolean fromIntent;

    /**
     * Read by the load listener: while it is set, a successful load does not call reloadMedia, and
     * a failed load clears it.
     */
    public boolean isLoading = false;

    private RecordingPlaylistPresenter playbackController;

    public VideoListPresenter(MediaPickerView host) {
        super(host);
        Bounds.enabled = false;
        dataManager = MediaLoaderManager.getInstance(FileUtils2.context);
        adapter = new PreviewPlayer(appContext);
        playbackController = new RecordingPlaylistPresenter(appContext, this.host, this);
    }

    /**
     * Each start clears the controller's view, restarts the preview player, clears the selection
     * and posts two events on eventBus.
     */
    @Override
    public void onStart() {
        super.onStart();
        playbackController.onDestroyView();
        adapter.restart();
        dataManager.clearSelection();
        eventBus.post(new ReservedState());
        eventBus.post(new EmptyHolder3());
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onCreateWithIntent(Intent intent, Bundle savedInstanceState, Bundle persistentState) {
        super.onCreateWithIntent(intent, savedInstanceState, persistentState);
        // fromIntent is false when there is no intent.
        fromIntent = intent != null && intent.getBooleanExtra(StringDecoder2.decode("", ""), false);

        // Without a bundle, zeros are restored.
        playbackController.restoreState(getSavedInt(savedInstanceState), getSavedSize(savedInstanceState), getSavedLong(savedInstanceState));
        // Each listener is installed only when its saved flag is set, and every flag reads false
        // without a bundle.
        if (hasPendingDelete(savedInstanceState)) {
            playbackController.setAutoResume(hasPendingRename(savedInstanceState));
            // Any selection result reloads media without switching screen.
            playbackController.setSelectionListener(new ResultCallback4<VideoClip>() {
                @Override
                public void accept(VideoClip fileItem) {
                    reloadMedia(false, null, false);

                }
            });
        }

        if (hasPendingSelection(savedInstanceState)) {
            playbackController.setLoadListener(new VideoInfoLoader.LoadListener2() {
                @Override
                public void onStart() {

                }

                @Override
                public boolean onFileInfo(VideoFileInfo videoInfo) {
                    return true;
                }

                @Override
                public void onLoaded(MediaItem item) {
                    DebugLog3.logQuiet(StringDecoder2.decode("", ""));
                    // When launched from an intent, a null item, a missing clip or file info, or
                    // an unavailable file counts as a failed load. The item is then removed from
                    // the controller, loading is hidden, a toast and a log entry are issued, and
                    // isLoading is cleared.
                    if (isFromIntent(VideoListPresenter.this) && (item == null || item.getClip() == null || item.getClip().getFileInfo() == null || !item.getClip().getFileInfo().isAvailable())) {
                        getController(VideoListPresenter.this).removeItem(item);
                        ((MediaPickerView)host).setLoading(false);
                        ToastUtils.showToast(appContext, StringIds2.clipLoadFailed, 0);
                        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                        isLoading = false;
                        return;
                    }
                    if (!isLoading) {
                        reloadMedia(false, null, false);
                    }
                }

                @Override
                public void onError(int code) {

                }

                public void onProgress(int progress) {

                }
            });
        }
    }

    /**
     * Lists that are null, empty or hold a single item never match; otherwise the result is true
     * as soon as one item's name equals the StringDecoder2 value.
     */
    private boolean containsTaggedItem(List<MediaItem3> itemList) {
        if (itemList == null || itemList.isEmpty() || itemList.size() == 1) {
            return false;
        }

        for (MediaItem3 item : itemList) {
            if (StringDecoder2.decode("", "").equals(item.getName())) {
                return true;
            }
        }
        return false;
    }

    private int getSavedInt(Bundle savedInstanceState) {
        return savedInstanceState != null ? savedInstanceState.getInt(StringDecoder2.decode("", ""), 0) : 0;
    }

    private long getSavedLong(Bundle savedInstanceState) {
        return savedInstanceState != null ? savedInstanceState.getLong(StringDecoder2.decode("", ""), 0) : 0;
    }

    /**
     * Chooses videoNotFound for a TimedValue, or for a FileItem whose name starts with the
     * StringDecoder2 prefix; everything else gets fileNotFound.
     */
    private String getDeleteHint(MediaItem3 item) {
        String message = ((!(item instanceof TimedValue)) && (!(item instanceof FileItem) || !item.getName().startsWith(StringDecoder2.decode("", "")))) ? appContext.getString(StringIds2.fileNotFound) : appContext.getString(StringIds2.videoNotFound);
        return message;
    }

    /**
     * Returns 0 for a TimedValue, or for a FileItem with positive duration or the prefixed name;
     * returns 1 for an ImageItem; returns -1 otherwise.
     */
    private int getFileType(MediaItem3 item) {
        if (item instanceof TimedValue) {
            return 0;
        } else if (item instanceof FileItem) {
            if (((FileItem) item).getDuration() > 0 || item.getName().startsWith(StringDecoder2.decode("", "")))
                return 0;
        }

        if (item instanceof ImageItem) {
            return 1;
        } else if ((item instanceof FileItem) && ((FileItem) item).getDuration() <= 0 || item.getName().startsWith(StringDecoder2.decode("", ""))) {
            return 1;
        }

        return -1;
    }

    private long getSavedSize(Bundle savedInstanceState) {
        return savedInstanceState != null ? savedInstanceState.getLong(StringDecoder2.decode("", ""), 0L) : 0;
    }

    private boolean hasPendingSelection(Bundle savedInstanceState) {
        return savedInstanceState != null && savedInstanceState.getBoolean(StringDecoder2.decode("", ""), false);
    }

    private boolean hasPendingRename(Bundle savedInstanceState) {
        return savedInstanceState != null && savedInstanceState.getBoolean(StringDecoder2.decode("", ""), false);
    }

    private boolean hasPendingDelete(Bundle savedInstanceState) {
        return savedInstanceState != null && savedInstanceState.getBoolean(StringDecoder2.decode("", ""), false);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (playbackController != null) {
            playbackController.onRestore(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (playbackController != null) {
            playbackController.onSave(outState);
        }
    }

    /**
     * The preview player is set to no repeat, muted and paused; onViewResumed unmutes it.
     */
    @Override
    public void onResume() {
        super.onResume();
        playbackController.onStop();
        adapter.setRepeat(false);
        adapter.setMuted(true);
        adapter.pause();
    }

    @Override
    public void onViewResumed() {
        super.onViewResumed();
        adapter.setMuted(false);
        // Scrolling on the host is turned off when VideoPlaybackController.canStart reports true.
        if (VideoPlaybackController.canStart(appContext)) {
            host.setScrollEnabled(false);
        }
    }

    /**
     * Only whether the controller holds recordings is checked; with none, a warning is logged and
     * nothing starts.
     */
    public void reloadMedia(boolean switchScreen, List<MediaItem3> itemsToAdd, boolean isImported) {
        if (!playbackController.hasRecordings()) {
            Logger3.warn(TAG, StringDecoder2.decode("", ""));
            return;
        }
        playbackController.startPlayback(switchScreen, isImported);
    }

    static boolean isFromIntent(VideoListPresenter video) {
        return video.fromIntent;
    }

    static RecordingPlaylistPresenter getController(VideoListPresenter video) {
        return video.playbackController;
    }

    /**
     * With no items, a PickerEvent(false) is posted and the loading state is left as it is;
     * otherwise loading is hidden and playback refreshed.
     */
    public void checkSelection() {
        if (playbackController.getItemCount() <= 0) {
            eventBus.post(new PickerEvent(false));
            return;
        }
        host.setLoading(false);
        playbackController.refreshPlayback();
    }

    /**
     * Same selection clearing and events as onStart, but it clears the controller's playlist
     * instead of its view.
     */
    public void resetPlayback() {
        playbackController.clearPlaylist();
        dataManager.clearSelection();
        eventBus.post(new ReservedState());
        eventBus.post(new EmptyHolder3());
    }

    public void bindView(MediaItem3 mediaItem, ImageView imageView, int targetWidth, int targetHeight) {

        adapter.display(mediaItem, imageView, targetWidth, targetHeight);

    }

    /**
     * The manager's recent path gets the localized recent-folder title, and any other path is
     * formatted by FileUtils6.
     */
    public String getPathTitle(String path) {
        return TextUtils.equals(path, dataManager.getRecentPath()) ? appContext.getString(StringIds2.recentFolder) : FileUtils6.formatPath(path);
    }

    public String getDefaultFolder() {
        return FileUtils2.getDefaultFolder();
    }

    public boolean isLandscape() {
        return AppPreferences.isSyncPaused(appContext);
    }

    public boolean isTabletMode() {
        return AppPreferences.isTabletMode(appContext);
    }

    /**
     * The list reaches the controller only when containsTaggedItem accepts it.
     */
    public void deleteItems(List<MediaItem3> mediaList) {
        if (containsTaggedItem(mediaList)) {
            playbackController.setRecordings(mediaList);
        }
    }

    public void openUri(Uri uri) {
        playbackController.importFile(uri);
    }

    /**
     * An invalid path shows a toast from getDeleteHint and returns false. Otherwise the thumbnail
     * cache is loaded for the path and modification date, then the file's URI and its type from
     * getFileType go to the controller.
     */
    public boolean playItem(MediaItem3 item) {
        if (!FileUtils2.isValidPath(item.getPath())) {
            ToastUtils.showToastMessage(appContext, getDeleteHint(item), 0);
            return false;
        }

        ThumbnailCache.INSTANCE.loadThumbnail(appContext, item.getPath(), item.getDateModified());
        Uri uri = PathUtils.getFileUri(appContext, item.getPath());
        playbackController.openUri(uri, getFileType(item));
        return true;
    }

    /**
     * Passes the visible item range to the controller when one exists.
     */
    public void setScrollPosition(int firstVisible, int lastVisible) {
        if (playbackController != null) {
            playbackController.updateRange(firstVisible, lastVisible);
        }
    }
}
