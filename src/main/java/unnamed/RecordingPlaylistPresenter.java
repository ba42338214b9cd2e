/*
 * Adds picked media to an editing timeline and starts playback of it. openUri toggles an entry in
 * playlistRepo and loads its info through VideoInfoLoader, and each load result is written back
 * onto the matching SelectedMedia entry. startPlayback then either plays the current clip, when a
 * selection listener is set, or inserts every selected item into clipStore and pushes clips and
 * overlays to recorderController. While any entry is still marked, playback is held in
 * pendingAction and runs from handleLoadResult once none remain marked. restoreState supplies the
 * index and seek values that computeStartIndex, playCurrent and refreshPlayback read.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.milelia.screenrecorder.base.utils.PathUtils;

import java.util.List;

class RecordingPlaylistPresenter extends PlaylistPresenterBase<VideoListView, VideoListContract> {
    private final String logTag;
    private boolean autoResume;
    /**
     * Microsecond timeline position to resume at; -1 until restoreState sets it.
     */
    private long seekPosition;
    private long seekDuration;
    private boolean saveState;
    private boolean suppressCallback;
    /**
     * Timeline clip index given by restoreState; computeStartIndex uses it to pick the insert
     * position.
     */
    private int currentIndex;
    /**
     * Deferred startPlayback call; it is set while entries are still loading and cleared after it
     * runs, on stop or on teardown.
     */
    private Runnable pendingAction;
    private VideoInfoLoader.LoadListener2 onLoadListener;
    private ResultCallback4<VideoClip> onSelectionListener;
    private PlayerController2 recorderController;
    private MediaLoaderManager playbackController;
    private GraphicsItemStore fileStore;
    private OverlayClipManager editStore;
    private TrackTimeline clipStore;
    private SelectedMediaManager playlistRepo;
    private ServiceManager bitmapHelper;

    RecordingPlaylistPresenter(Context context, VideoListView view, VideoListContract contract) {
        super(context, view, contract);
        this.logTag = StringDecoder2.decode("", "");
        this.seekPosition = -1L;
        this.seekDuration = -1L;
        this.saveState = true;
        this.suppressCallback = false;
        this.recorderController = PlayerController2.getInstance();
        this.playbackController = MediaLoaderManager.getInstance(FileUtils2.appContext);
        this.fileStore = GraphicsItemStore.getInstance(mContext);
        this.editStore = OverlayClipManager.getInstance(mContext);
        this.clipStore = TrackTimeline.getInstance(mContext);
        this.playlistRepo = SelectedMediaManager.getInstance();
        this.bitmapHelper = ServiceManager.getInstance(mContext);
        // Sync is disabled while this presenter is active; clearPlaylist and onDestroyView turn it
        // back on.
        recorderController.setProgressListener(null);
        recorderController.setSyncEnabled(false);
    }

    /**
     * Marks the entry failed and shows the empty prompt in every case, but the error toast and
     * hiding the spinner happen only when a selection listener is present.
     */
    private void handleLoadFailure(final Uri uri, final int code) {
        SelectedMedia item = playlistRepo.findItem(uri);
        if (item != null) {
            item.markFailed();
        }
        if (!MediaFileUtils.isVersionSuffixValid(mContext)) {
            ToastUtils.show(mContext, StringDecoder2.decode("", "") + code, 1);
        }
        if (onSelectionListener != null) {
            showErrorToast(code);
            mView.setLoading(false);
        }
        mView.showEmptyPrompt();
        Logger3.debug(logTag, StringDecoder2.decode("", "") + code + StringDecoder2.decode("", "") + item);
    }

    /**
     * One specific code gets a formatted message with two extra arguments; every other code gets
     * the generic load-failed text.
     */
    private void showErrorToast(int code) {
        String message;
        if (code == 5639) {
            message = String.format(mContext.getResources().getString(StringIds2.load_failed_with_info),
                    StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        } else {
            message = mContext.getResources().getString(StringIds2.load_failed);
        }
        ToastUtils.show(mContext, message, 0);
    }

    /**
     * Stores the loaded clip on its entry before notifying, and runs the pending action last, so a
     * deferred playback sees the updated entry.
     */
    private void handleLoadResult(MediaItem item) {
        if (item != null) {
            SelectedMedia itemRef = playlistRepo.findItem(item.getUri());
            if (itemRef != null) {
                itemRef.markLoaded(mContext, item.getClip());
            }
            Logger3.debug(logTag, StringDecoder2.decode("", "") + itemRef);
        } else {
            Logger3.debug(logTag, StringDecoder2.decode("", ""));
        }
        notifySelection(item);
        runPendingAction();
    }

    private void showLoading() {
        if (onSelectionListener != null) {
            mView.setLoading(true);
        }
    }

    private void runPendingAction() {
        // Runs only once no entry is still marked, and is nulled afterwards so it runs once.
        if (pendingAction != null && playlistRepo.noneMarked()) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    private int getNextIndex() {
        return currentIndex + 1;
    }

    /**
     * Inserts after the current clip, or appends when the index is out of range. With 3 clips,
     * currentIndex 1 gives 2, while -1 or 3 gives 3.
     */
    private int computeStartIndex() {
        int size = getItemCount();
        return currentIndex < 0 || currentIndex >= size ? size : getNextIndex();
    }

    /**
     * Stored default colors apply only when the layout mode is -1 and no path is stored; otherwise
     * the pair {-1, -1} is returned.
     */
    private int[] getDefaultOffset() {
        if (AppPreferences.getLayoutMode(mContext) == -1 && TextUtils.isEmpty(AppPreferences.getHomeTab(mContext))) {
            return AppPreferences.getDefaultColors(mContext);
        }
        return new int[]{-1, -1};
    }

    /**
     * Invoked through pendingAction; allowShare is true, so startPlayback skips the confirm dialog
     * for flagged items.
     */
    private void retryPlay(int index, boolean autoPlay) {
        Logger3.debug(logTag, StringDecoder2.decode("", "") + index);
        startPlayback(true, autoPlay);
    }

    private void playCurrent() {
        List<SelectedMedia> selected = playlistRepo.getSelectedItems();
        VideoClip clip = selected.size() > 0 ? selected.get(0).clip : null;
        // Hands off to the view only for a non-image first selection longer than the saved
        // duration while auto-resume is on.
        if (autoResume && seekDuration > 0L && clip != null && !clip.isImage() && clip.getDurationUs() > seekDuration) {
            Uri fileUri = PathUtils.getFileUri(mContext, clip.getFileInfo().getPath());
            mView.onMediaPicked(fileUri, seekDuration);
        } else {
            recorderController.clearFrame();
            if (clipStore.size() > 0) {
                syncEdits();
                // Converts the global position into one relative to the current clip. Position
                // 5,000,000 with a clip start of 3,000,000 gives 2,000,000, and an unset position
                // of -1 is raised to 0.
                long relative = Math.max(0, seekPosition - clipStore.getStartTime(currentIndex));
                recorderController.seekTo(currentIndex, relative, true);
                recorderController.reset();
                mView.updateTimeline(currentIndex, relative);
                Logger3.debug(logTag, StringDecoder2.decode("", "") + clipStore.size());
            } else {
                Logger3.debug(logTag, StringDecoder2.decode("", ""));
            }
            if (clip != null) {
                clip.setLastFrameTime(seekPosition);
                playlistRepo.notifyListeners(new MediaItem(clip));
                mView.onEditorClosed(false);
            }
        }
    }

    /**
     * A set suppressCallback swallows exactly one notification and then resets, so importFile's
     * own load never reaches the selection listener.
     */
    private void notifySelection(MediaItem item) {
        if (suppressCallback) {
            suppressCallback = false;
        } else if (onSelectionListener != null) {
            onSelectionListener.accept(item.getClip());
        }
    }

    /**
     * The index passed in is the clip count before insertion, so the backup path is cleared only
     * when the timeline was empty and a path is stored.
     */
    private void clearStoredPath(int index) {
        String path = AppPreferences.getHomeTab(mContext);
        if (index <= 0 && !TextUtils.isEmpty(path)) {
            AppPreferences.setBackupPath(mContext, "");
        }
    }

    /**
     * Registers every timeline clip as a player source at its own index, then every overlay as a
     * renderer. Missing files are only logged and are still passed to the player.
     */
    private void syncEdits() {
        for (int i = 0; i < clipStore.size(); ++i) {
            VideoClip clip = clipStore.getItem(i);
            if (!FileUtils2.fileExists(clip.getFileInfo().getPath())) {
                Logger3.debug(logTag, StringDecoder2.decode("", "") + clip.getFileInfo().getPath() + StringDecoder2.decode("", ""));
            }
            recorderController.setSource(clip, i);
        }

        for (int i = 0; i < editStore.size(); ++i) {
            VideoOverlayView overlay = editStore.getItem(i);
            if (!FileUtils2.fileExists(overlay.getVideoFileInfo().getPath())) {
                Logger3.debug(logTag, StringDecoder2.decode("", "") + overlay.getVideoFileInfo().getPath() + StringDecoder2.decode("", ""));
            }
            recorderController.setRenderer(overlay);
        }

        Logger3.debug(logTag, StringDecoder2.decode("", ""));
    }

    void removeItem(MediaItem item) {
        if (item == null) {
            return;
        }
        playlistRepo.removeItem(item.getUri());
    }

    int getItemCount() {
        return clipStore.size();
    }

    /**
     * The recorder is reset before the new index and seek values are stored.
     */
    void restoreState(int index, long position, long duration) {
        resetRecorder();
        currentIndex = index;
        seekPosition = position;
        seekDuration = duration;
    }

    private void onPlaylistChanged() {
    }

    /**
     * With no entry still marked, the storage dialog takes priority when sync is not paused and
     * something is playable. Next comes direct playback when nothing is flagged or sharing is
     * allowed, and otherwise a confirm dialog. With entries still marked, the call is deferred.
     */
    void startPlayback(boolean allowShare, boolean autoPlay) {
        int startIndex = computeStartIndex();
        int marked = playlistRepo.countMarked();
        int flagged = playlistRepo.countFlagged();
        boolean isSyncPaused = AppPreferences.isSyncPaused(mContext);

        if (playlistRepo.noneMarked()) {
            if (!isSyncPaused && playlistRepo.hasPlayable(mContext)) {
                mView.showStorageDialog(autoPlay);
            } else if (flagged <= 0 || allowShare) {
                if (onSelectionListener != null) {
                    playCurrent();
                } else if (addRecordings(startIndex)) {
                    mView.onEditorClosed(autoPlay);
                }
            } else {
                mView.showConfirmDialog(flagged);
            }
        } else {
            schedulePendingRetry(startIndex, autoPlay);
            Logger3.debug(logTag, StringDecoder2.decode("", ""));
        }

        Logger3.debug(logTag, StringDecoder2.decode("", "") + marked + StringDecoder2.decode("", "") + flagged);
    }

    /**
     * Inserts the selected items consecutively from insertIndex, so index 2 with three items fills
     * 2, 3 and 4. An empty selection returns false without touching the player.
     */
    private boolean addRecordings(int insertIndex) {
        int oldSize = clipStore.size();
        List<SelectedMedia> selected = playlistRepo.getSelectedItems();

        for (int i = 0; i < selected.size(); ++i) {
            SelectedMedia item = selected.get(i);
            prepareItem(insertIndex + i, item, oldSize);
            if (i == selected.size() - 1) {
                // Runs once, after the last item, with the pre-insert size.
                clearStoredPath(oldSize);
            }
            VideoClip clip = item.clip;
            if (!clip.isImage()) {
                clip.isVisible();
            }
            updateCropRect();
        }

        if (selected.size() <= 0) {
            playlistRepo.logItems();
            Logger3.debug(logTag, StringDecoder2.decode("", ""));
            return false;
        }

        syncEdits();
        recorderController.clearFrame();
        // The player starts at the first inserted clip, from time 0.
        recorderController.seekTo(insertIndex, 0L, true);
        recorderController.reset();
        mView.setTimelineIndex(insertIndex);
        Logger3.debug(logTag, StringDecoder2.decode("", "") + insertIndex + StringDecoder2.decode("", "")
                + playlistRepo.getCount() + StringDecoder2.decode("", "") + selected.size());

        // APPEND is dispatched when the timeline already had clips, and CREATE when it was empty.
        if (oldSize > 0) {
            ActionDispatcher2.getInstance().dispatch(ActionType.APPEND);
        } else {
            ActionDispatcher2.getInstance().dispatch(ActionType.CREATE);
        }

        return true;
    }

    private void prepareItem(int index, SelectedMedia item, int oldSize) {
        MediaItem clip = new MediaItem(item.clip);
        // The size is read before the add, so only a clip going into an empty timeline takes the
        // store's mode; later clips use mode 1.
        int mode = clipStore.size() < 1 ? clipStore.getMode() : 1;
        clipStore.add(index, clip);
        clip.setAspectRatio(clipStore.getScaleFor(mode));
        clip.setAspectMode(mode);
        clip.setFillMode(4);
        applyStoredPath(clip);
        clip.setBackgroundColors(clip.isVisible() ? AppPreferences.getGradientColors(mContext) : getDefaultOffset());
        clip.updateBounds();
    }

    private void applyStoredPath(MediaItem item) {
        // A stored path is applied only to items whose background mode is negative.
        if (item.getBackgroundMode() > -1) {
            return;
        }
        String storedPath = AppPreferences.getHomeTab(mContext);
        if (!TextUtils.isEmpty(storedPath)) {
            item.setBackgroundPath(storedPath);
        }
    }

    private void updateCropRect() {
        // Runs only while the timeline holds at most one clip. It sets the base zoom to the scale
        // of the current mode and posts the preview size.
        if (clipStore.size() <= 1) {
            int mode = clipStore.getMode();
            float scale = clipStore.getScaleFor(mode);
            Rect rect = bitmapHelper.getPreviewRect(scale);
            if (clipStore.getBaseZoom() != scale) {
                clipStore.setBaseZoom(scale);
            }
            mView.postProgressEvent(rect.width(), rect.height());
        }
    }

    private void resetRecorder() {
        recorderController.startPlayback();
        recorderController.prepare();
        Logger3.debug(logTag, StringDecoder2.decode("", "") + recorderController.getState());
    }

    private void schedulePendingRetry(int index, boolean autoPlay) {
        // An already scheduled action is kept, so the first index and autoPlay win, but the
        // loading state is shown on every call.
        if (pendingAction == null) {
            pendingAction = () -> retryPlay(index, autoPlay);
            Logger3.debug(logTag, StringDecoder2.decode("", ""));
        }
        mView.setLoading(true);
    }

    /**
     * Index -1 returns the position unchanged. Otherwise the position is made clip-relative and
     * kept inside [0, duration-1]. With start 10,000 and duration 4,000, position 14,000 gives
     * 3,999 and position 9,000 gives 0.
     */
    long clampPosition(int index, long position) {
        if (index == -1) {
            return position;
        }
        long adjusted = position - clipStore.getStartTime(index);
        VideoClip clip = clipStore.getItem(index);
        if (clip != null && adjusted >= clip.getTimelineDuration()) {
            adjusted = Math.min(adjusted - 1L, clip.getTimelineDuration() - 1L);
        }
        return Math.max(0L, adjusted);
    }

    FrameRecord findPositionInfo(long position) {
        FrameRecord record = new FrameRecord();
        record.segment = clipStore.findItemAt(position);
        record.index = clipStore.indexOfItem(record.segment);
        record.startUs = clampPosition(record.index, position);
        return record;
    }

    boolean hasRecordings() {
        return playlistRepo.hasItems();
    }

    /**
     * Like the resync branch of playCurrent, but it locates the clip from the global position
     * instead of using currentIndex.
     */
    void refreshPlayback() {
        recorderController.clearFrame();
        if (clipStore.size() > 0) {
            syncEdits();
            FrameRecord record = findPositionInfo(seekPosition);
            recorderController.seekTo(record.index, record.startUs, true);
            recorderController.reset();
            Logger3.debug(logTag, StringDecoder2.decode("", "") + clipStore.size());
        } else {
            Logger3.debug(logTag, StringDecoder2.decode("", ""));
        }
    }

    public void setRecordings(List<MediaItem3> items) {
        if (playlistRepo != null) {
            playlistRepo.sortItems(items);
        }
    }

    public void importFile(Uri uri) {
        // The next load result is not forwarded to the selection listener
        suppressCallback = true;
        VideoInfoLoader loader = new VideoInfoLoader(mContext, new VideoLoadCallback(mContext) {
            @Override
            public void onLoadStarted() {
                RecordingPlaylistPresenter.this.mView.setLoading(true);
            }

            @Override
            public void onLoadSucceeded(MediaItem item) {
                // Only a file not already in the playlist is added. Playback is attempted either
                // way, with sharing allowed and auto-play on.
                Uri fileUri = PathUtils.getFileUri(RecordingPlaylistPresenter.this.mContext, item.getFilePath());
                if (!playlistRepo.containsItem(fileUri)) {
                    ThumbnailCache.INSTANCE.loadThumbnail(RecordingPlaylistPresenter.this.mContext, item.getFilePath(), -1L);
                    // Images are opened with orientation 1 and videos with 0.
                    openUri(fileUri, item.isImage() ? 1 : 0);
                }
                startPlayback(true, true);
            }

            @Override
            public void onLoadFailed(int code) {
                RecordingPlaylistPresenter.this.mView.setLoading(false);
                ToastUtils.show(RecordingPlaylistPresenter.this.mContext,
                        RecordingPlaylistPresenter.this.mContext.getString(StringIds2.import_failed), 0);
            }
        });
        loader.load(uri, null, 0L);
    }

    void openUri(Uri uri, int orientation) {
        // Without a selection listener the file's data path goes to the playback controller; with
        // one, removed entries are restored first.
        if (onSelectionListener == null) {
            playbackController.select(PathUtils.getDataColumnPath(mContext, uri));
        } else {
            playlistRepo.restoreRemoved();
        }

        playlistRepo.toggleItem(uri, orientation);
        // toggleItem may remove the entry, so it is loaded only if it is still present.
        if (playlistRepo.containsItem(uri)) {
            loadItem(uri, null, 0L);
        }

        onPlaylistChanged();
    }

    /**
     * A loaded entry is reported at once as a copy; a pending entry is loaded asynchronously with
     * its stored parameters; any other state does nothing.
     */
    private void loadItem(final Uri uri, final MediaItem3 item, long duration) {
        SelectedMedia itemRef = playlistRepo.findItem(uri);
        Logger3.debug(logTag, StringDecoder2.decode("", "") + (itemRef != null ? itemRef.uri : null) + StringDecoder2.decode("", "") + uri);

        if (itemRef != null && itemRef.isLoaded()) {
            MediaItem clip = new MediaItem(itemRef.clip);
            notifySelection(clip);
            if (onLoadListener != null) {
                onLoadListener.onLoaded(clip);
            }
        } else if (itemRef != null && itemRef.isPending()) {
            VideoInfoLoader loader = new VideoInfoLoader(mContext, new VideoLoadCallback(mContext) {
                @Override
                public void onLoadStarted() {
                    showLoading();
                }

                @Override
                public void onLoadSucceeded(MediaItem loaded) {
                    handleLoadResult(loaded);
                }

                @Override
                public void onInfoLoaded(MediaItem loaded) {
                    if (onLoadListener != null) {
                        onLoadListener.onLoaded(loaded);
                    }
                }

                @Override
                public void onLoadFailed(int code) {
                    handleLoadFailure(uri, code);
                    if (item != null) {
                        item.setLoading(false);
                    }
                }
            }, itemRef.loadParams);
            loader.load(itemRef.uri, item, duration);
        }
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public void setSelectionListener(ResultCallback4<VideoClip> listener) {
        onSelectionListener = listener;
    }

    public void setLoadListener(VideoInfoLoader.LoadListener2 listener) {
        onLoadListener = listener;
    }

    /**
     * Clears every entry and the deferred playback, re-enables sync and shows the total timeline
     * duration as the title.
     */
    public void clearPlaylist() {
        playlistRepo.clearAll();
        pendingAction = null;
        recorderController.setSyncEnabled(true);
        mView.showTitle(Formatter2.formatDuration(clipStore.getTotalDuration()));
    }

    public void updateRange(int from, int to) {
        if (playlistRepo != null) {
            playlistRepo.swapItems(from, to);
        }
    }

    @Override
    public void onRestore(Bundle bundle) {
        super.onRestore(bundle);
        // Defaults to true when the bundle has no value.
        saveState = bundle.getBoolean(StringDecoder2.decode("", ""), true);
        playlistRepo.restoreState(mContext, bundle);
        List<String> paths = playlistRepo.getPlayablePaths(mContext);
        // The playback controller is updated only when there are playable paths.
        if (paths.size() > 0) {
            playbackController.setPaths(paths);
        }
        onPlaylistChanged();
    }

    @Override
    public void onSave(Bundle bundle) {
        super.onSave(bundle);
        bundle.putBoolean(StringDecoder2.decode("", ""), saveState);
        playlistRepo.saveState(mContext, bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropping the deferred action stops a load finishing after stop from starting playback.
        pendingAction = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unlike clearPlaylist, this keeps the entries and restores removed ones.
        playlistRepo.restoreRemoved();
        pendingAction = null;
        recorderController.setSyncEnabled(true);
        mView.showTitle(Formatter2.formatDuration(clipStore.getTotalDuration()));
    }
}
