/*
 * Keeps one process-wide manager that runs the media cursor loaders with ids 0 to 5 through an
 * androidx LoaderManager, turns each finished cursor into groups of media items and caches them
 * per id. Listeners added with addListener receive both the cached groups, when a load method
 * starts, and the fresh groups when a load ends. The cached groups also back selection: select and
 * clearSelection toggle the selected flag on the cached items and report the change through a
 * FileSelectionHelper. The constructor fills the prototype items and the empty caches before any
 * loader can finish, so every later lookup by id 0 to 5 finds a list.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

public class MediaLoaderManager {

    /**
     * Created lazily by getInstance; once set, it is reused for the rest of the process.
     */
    private static MediaLoaderManager instance;
    private final String tag = "LoaderManager";
    private FileSelectionHelper selection;
    private MediaLoader scanner;
    /**
     * Filled here with an empty list and not read anywhere in this class.
     */
    private List<ResultCallback4<Uri>> pathFilters = new ArrayList<>();
    /**
     * Listeners that get every cached and fresh result; addListener skips null, so the null checks
     * in the dispatch loops are a second guard.
     */
    private List<ViewCallback> dispatchers = new ArrayList<>();
    /**
     * Items keyed by loader id 1, 0 and 4, filled by initLoaders; updateLoaders changes their
     * selected flag together.
     */
    private IntKeyMap<MediaItem3> imageLoaders = new IntKeyMap<>();
    /**
     * Last result per loader id, keys 0 to 5. Each list is cleared and refilled in place by
     * dispatchLoadFinished, so the same list objects stay in the map.
     */
    private IntKeyMap<List<ItemGroup2<MediaItem3>>> directories = new IntKeyMap<>();
    private final LoaderManager loader;

    /**
     * The keys of imageLoaders that updateLoaders visits.
     */
    private final int[] loaderIds = new int[]{1, 0, 4};

    private MediaLoaderManager(String outputDir) {
        initLoaders();
        initDirectories();
        selection = new FileSelectionHelper();
        // getRecentPath is a constant method, so calling it before the loader field is set has no
        // ordering risk.
        scanner = new MediaLoader(this.getRecentPath(), outputDir);
        this.loader = LoaderManager.getInstance(new LoaderOwner());
        LoaderManager.enableDebugLogging(false);
    }

    /**
     * Sends the cached groups for one id with the fromCache flag set to true. Nothing is sent when
     * the cache is empty, for example on the first load after start-up or after a load that got a
     * null cursor.
     */
    private void dispatchCacheData(int loaderId) {
        List<ItemGroup2<MediaItem3>> items = directories.get(loaderId);
        if (items != null && !items.isEmpty()) {
            ViewCallback dispatcher;
            // Walking backwards means a listener that removes itself inside its callback does not
            // shift the listeners still waiting to be called.
            for (int i = dispatchers.size() - 1; i >= 0; i--) {
                dispatcher = dispatchers.get(i);
                if (dispatcher != null) {
                    dispatcher.onMediaLoaded(loaderId, items, true);
                }
            }
            LoadTrace.mark("dispatchCacheData", loaderId);
        }
    }

    /**
     * Replaces the cached groups for this id with the new ones, then sends the new list to each
     * listener with fromCache false. Every id from 0 to 5 has a list from initDirectories, so the
     * exception only fires for an id outside that range.
     */
    private void dispatchLoadFinished(int loaderId, List<ItemGroup2<MediaItem3>> items) {
        List<ItemGroup2<MediaItem3>> list = directories.get(loaderId);
        if (list == null) {
            throw new NullPointerException("dispatchLoadFinished, directories == null");
        } else {
            list.clear();
            list.addAll(items);
            ViewCallback dispatcher;
            for (int i = dispatchers.size() - 1; i >= 0; i--) {
                dispatcher = dispatchers.get(i);
                if (dispatcher != null) {
                    dispatcher.onMediaLoaded(loaderId, items, false);
                }
            }
            LoadTrace.mark("dispatchLoadFinished", loaderId);
        }
    }

    /**
     * Double-checked creation. Only the first call uses its cacheDir argument; later calls return
     * the existing manager and ignore theirs.
     */
    public static MediaLoaderManager getInstance(String cacheDir) {
        if (instance == null) {
            synchronized (MediaLoaderManager.class) {
                if (instance == null) {
                    instance = new MediaLoaderManager(cacheDir);
                    Logger3.debug("LoaderManager", "getInstance");
                }
            }
        }

        return instance;
    }

    /**
     * The video entry and the file entry get the same timeout from FileSelectionHelper. The image
     * entry gets no timeout. The file entry, like the image entry, uses the image MIME prefix.
     */
    private void initLoaders() {
        TimedValue videoLoader = new TimedValue();
        videoLoader.setPrimary(FileSelectionHelper.TIMEOUT_MILLIS);
        videoLoader.setMimeType("video/");
        MediaItem3 imageLoader = new ImageItem();
        imageLoader.setMimeType("image/");
        FileItem fileLoader = new FileItem();
        fileLoader.setTimeout(FileSelectionHelper.TIMEOUT_MILLIS);
        fileLoader.setMimeType("image/");
        imageLoaders.put(1, videoLoader);
        imageLoaders.put(0, imageLoader);
        imageLoaders.put(4, fileLoader);
    }

    private void initDirectories() {
        directories.put(0, new ArrayList<>());
        directories.put(1, new ArrayList<>());
        directories.put(2, new ArrayList<>());
        directories.put(3, new ArrayList<>());
        directories.put(4, new ArrayList<>());
        directories.put(5, new ArrayList<>());
    }

    /**
     * Sets one selection state on all three prototype items. An id with no entry is skipped.
     */
    private void updateLoaders(boolean isSelected) {

        for (int loaderId : loaderIds) {
            MediaItem3 loader = imageLoaders.get(loaderId);
            if (loader != null) {
                loader.setSelected(isSelected);
            }
        }
    }

    public void addFilter(ActivityCallback filter) {
        if (filter != null) {
            this.selection.addListener(filter);
        }

    }

    public void addListener(ViewCallback dispatcher) {
        if (dispatcher != null) {
            this.dispatchers.add(dispatcher);
        }

    }

    /**
     * Only the cached lists for ids 4, 1 and 0 have their item flags reset, and only when the
     * helper reports a selection. The helper's own state is cleared in every case.
     */
    public void clearSelection() {
        if (this.selection.hasSelection()) {
            List<ItemGroup2<MediaItem3>> directories;
            for (int index = this.directories.size() - 1; index >= 0; index--) {
                int key = this.directories.keyAt(index);
                if (key == 4 || key == 1 || key == 0) {
                    directories = this.directories.get(key);
                    if (directories != null) {
                        for (ItemGroup2<MediaItem3> group : directories) {
                            for (MediaItem3 mediaItem : group.getItems()) {
                                mediaItem.setSelected(false);
                            }
                        }
                    }
                }
            }
        }

        this.selection.clearSelection();
    }

    /**
     * One failing destroy call stops the rest, since a single catch wraps all six calls. The error
     * is only printed.
     */
    public void destroyLoaders() {
        try {
            this.loader.destroyLoader(4);
            this.loader.destroyLoader(0);
            this.loader.destroyLoader(1);
            this.loader.destroyLoader(2);
            this.loader.destroyLoader(3);
            this.loader.destroyLoader(5);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    public String getRecentPath() {
        return "Recent";
    }

    /**
     * Uses initLoader, so an existing loader for id 2 and its data are reused. Unlike the image
     * and video loads, no cached data is sent first.
     */
    public void loadVideoAlbums(androidx.fragment.app.FragmentActivity activity, Bundle args) {
        this.loader.initLoader(2, args, new LoaderCallbacks(activity, null));
    }

    /**
     * Listeners get the cached images at once. initLoader then reuses the existing loader or
     * creates one, and the fresh result arrives through onLoadFinished.
     */
    public void loadImages(androidx.fragment.app.FragmentActivity activity, Bundle args) {
        LoadTrace.begin("loadImage", 0);
        this.dispatchCacheData(0);
        this.loader.initLoader(0, args, new LoaderCallbacks(activity, null));
    }

    public void loadVideos(androidx.fragment.app.FragmentActivity activity, Bundle args) {
        LoadTrace.begin("loadVideo", 1);
        this.dispatchCacheData(1);
        this.loader.initLoader(1, args, new LoaderCallbacks(activity, null));
    }

    /**
     * restartLoader drops any running or finished image loader and starts a new query. The cache
     * is not sent first, so listeners only see the new result.
     */
    public void reloadImages(androidx.fragment.app.FragmentActivity activity, Bundle args) {
        LoadTrace.begin("loadImage", 0);
        this.loader.restartLoader(0, args, new LoaderCallbacks(activity, null));
    }

    /**
     * Despite the name, this removes the given listener from the selection helper; it is the
     * counterpart of addFilter.
     */
    public void setFilter(ActivityCallback filter) {
        this.selection.removeListener(filter);

    }

    public void removeListener(ViewCallback dispatcher) {
        this.dispatchers.remove(dispatcher);
    }

    public void setPaths(List<String> selectedPaths) {
        this.selection.resetSelection(selectedPaths);
    }

    /**
     * Flips the selection state of the path in the helper. It then marks every cached copy of that
     * path with the new state and reports each match with its cache id and position. A null path
     * is rejected before any state changes.
     */
    public void select(String path) {
        if (path == null) {
            throw new NullPointerException("select, path == null");
        }
        boolean isSelected = this.selection.toggleSelection(path);
        String parent = FileUtils5.parentDirectory(path);
        Logger3.debug(this.tag, "select, path=" + path + ", isSelected=" + isSelected);
        // Paths containing this file name bypass the cached groups. They set the prototype items
        // in imageLoaders and report a click at position 0 instead.
        if (path.contains("blank_16_9.png")) {
            updateLoaders(isSelected);
            this.selection.dispatchFileClicked(path, 0, isSelected);
            return;
        }
        // The loop index is passed as the map key; initDirectories uses the keys 0 to 5, which
        // match the indices.
        for (int index = 0; index < this.directories.size(); ++index) {
            List<ItemGroup2<MediaItem3>> directories = this.directories.get(index);
            if (directories != null) {
                for (ItemGroup2<MediaItem3> dir : directories) {
                    // Only the folder of the file and the "Recent" group can hold it
                    if (!TextUtils.equals(dir.getKey(), parent) && !TextUtils.equals(dir.getKey(), this.getRecentPath())) {
                        continue;
                    }

                    List<MediaItem3> mediaItems = dir.getItems();

                    for (int i = 0; i < mediaItems.size(); ++i) {
                        MediaItem3 mediaItem = mediaItems.get(i);
                        // A path can appear both in its folder group and in the Recent group, so
                        // one call can report the same path more than once.
                        if (TextUtils.equals(mediaItem.getPath(), path)) {
                            mediaItem.setSelected(isSelected);
                            if (isSelected) {
                                this.selection.dispatchFileSelected(index, path, i);
                            } else {
                                this.selection.dispatchFileUnselected(index, path, i);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the cursor loader for an id and sends each finished cursor to the scanner, with a
     * callback that writes the grouped result back through dispatchLoadFinished. Each call site
     * shown passes null for paths, which only the file loaders 3 and 5 read.
     */
    private class LoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        private final Context context;
        private final String[] paths;

        LoaderCallbacks(Context context, String[] paths) {
            this.context = context;
            this.paths = paths;
        }

        @Override
        @NonNull
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Id 4 has prototype items but no loader; asking for it, or for any id outside 0 to 5,
            // throws.
            switch (id) {
                case 0:
                    return new MediaImageLoader(this.context);
                case 1:
                    return new VideoMediaCursorLoader(this.context);
                case 2:
                    return new AudioCursorLoader(this.context);
                case 3:
                    return new MediaFileLoader(this.context);
                case 4:
                default:
                    throw new IllegalArgumentException("Id parameter is invalid, id " + id);
                case 5:
                    return new ExtraFileLoader(this.context);
            }
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
            LoadTrace.mark("onLoadFinished", loader.getId());
            // A null cursor still goes through dispatchLoadFinished with an empty list, which
            // clears that id's cache and tells listeners the result is empty.
            if (data == null) {
                MediaLoaderManager.this.dispatchLoadFinished(loader.getId(), new ArrayList<>());
            } else {
                // Images, videos and audio are grouped with the Recent key as one of the group
                // keys, which select relies on later.
                String docId = MediaLoaderManager.this.getRecentPath();
                switch (loader.getId()) {
                    case 0:
                        MediaLoaderManager.this.scanner.loadImages(docId, data, new ResultCallback4<List<ItemGroup2<MediaItem3>>>() {
                            @Override
                            public void accept(List<ItemGroup2<MediaItem3>> result) {
                                MediaLoaderManager.this.dispatchLoadFinished(0, result);
                            }
                        }, MediaLoaderManager.this.selection);
                        break;
                    case 1:
                        MediaLoaderManager.this.scanner.loadVideos(this.context, docId, data, new ResultCallback4<List<ItemGroup2<MediaItem3>>>() {
                            @Override
                            public void accept(List<ItemGroup2<MediaItem3>> result) {
                                MediaLoaderManager.this.dispatchLoadFinished(1, result);
                            }
                        }, MediaLoaderManager.this.selection);
                        break;
                    case 2:
                        MediaLoaderManager.this.scanner.loadAudio(docId, data, new ResultCallback4<List<ItemGroup2<MediaItem3>>>() {
                            @Override
                            public void accept(List<ItemGroup2<MediaItem3>> result) {
                                MediaLoaderManager.this.dispatchLoadFinished(2, result);
                            }
                        }, MediaLoaderManager.this.selection);
                        break;
                    case 3:
                        // This case has no break of its own; control continues into case 4, whose
                        // break ends the switch.
                        MediaLoaderManager.this.scanner.loadFiles(this.paths, data, new ResultCallback4<List<ItemGroup2<MediaItem3>>>() {
                            @Override
                            public void accept(List<ItemGroup2<MediaItem3>> result) {
                                MediaLoaderManager.this.dispatchLoadFinished(3, result);
                            }
                        }, MediaLoaderManager.this.selection);
                    case 4:
                    default:
                        break;
                    case 5:
                        MediaLoaderManager.this.scanner.loadFiles(this.paths, data, new ResultCallback4<List<ItemGroup2<MediaItem3>>>() {
                            @Override
                            public void accept(List<ItemGroup2<MediaItem3>> result) {
                                MediaLoaderManager.this.dispatchLoadFinished(5, result);
                            }
                        }, MediaLoaderManager.this.selection);
                }

            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        }
    }
}
