/*
 * Keeps one shared exporter that prepares a collage of image items and renders it to a JPEG file,
 * with both jobs run as background tasks on an executor made in the constructor. startSync runs a
 * SyncTask: its onPreExecute drops missing files and applies the path list to the collage, and its
 * doInBackground commits or applies the changes. startExport logs a set of state flags, then runs
 * an ExportTask; through exportPages and renderPageToFile it tries candidate sizes until one
 * writes the file, and it returns 0 or a numeric failure code. The tasks share the store's
 * collage, the busy flag and outputPath, and stop cancels both and releases the collage content.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import com.milelia.screenrecorder.base.utils.PathUtils;
import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.gui.graphicsitems.ItemUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class PageExporter {
    private static final String TAG = StringDecoder2.decode("", "");

    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static PageExporter instance;
    private Context appContext;
    /**
     * Holds the collage and the graphic items that SyncTask, ExportTask and runCollection all read
     * and change.
     */
    private GraphicsItemStore store;
    private SyncTask syncTask;
    private ExportTask exportTask;
    /**
     * Built with createExecutor(1) in the constructor; every SyncTask and ExportTask is executed
     * on it.
     */
    private ExecutorService executor;
    /**
     * Set by setOutputPath, or built on the first startExport while still empty; ExportTask writes
     * the JPEG there and passes it to onExportDone.
     */
    private String outputPath;
    /**
     * Set to true by startSync and back to false by SyncTask.onPostExecute and by stop.
     */
    private boolean busy;
    /**
     * Static, so it is shared by all callers; setPageSize and setRectSize overwrite it, and
     * getRect hands out this same object, so holders see later changes.
     */
    private static final Rect cropRect = new Rect();

    /**
     * Call order for a sync: onStart3 from startSync, onPathsChanged if pruning dropped paths,
     * onPathsApplied after the paths reach the collage, then onResult with the background outcome.
     */
    public interface SyncListener {
        void onPathsChanged(List<String> list);

        void onStart3();

        void onResult(boolean z);

        void onPathsApplied();
    }

    /**
     * onExportStart runs inside startExport before the task is queued; onExportDone gets the
     * result code and outputPath unless the export was cancelled.
     */
    public interface ExportCallback {
        void onExportStart();

        void onExportDone(int i, String str);
    }

    /**
     * getOutputDir feeds both the space check and the built output path; width and height are only
     * parsed in startExport to decide which log entries to write.
     */
    public interface ExportSettings {
        String getWidth();

        String getFileName();

        String getOutputDir();

        String getHeight();
    }

    private class SyncTask extends BackgroundTask<Void, Void, Boolean> {
        /**
         * Snapshot of the collage item texts taken before new paths are applied; pathsUnchanged
         * compares the requested paths against it.
         */
        private List<String> previousPaths;
        /**
         * True when pruneMissing removed at least one path; it forces a full collage reset, a
         * fresh point grid and applyChanges instead of commit.
         */
        private boolean forceReload;
        private List<String> paths;
        /**
         * startSync always passes null, so applyPaths fills it, either from the collage or as a
         * new grid.
         */
        private PointF[][] pointGrid;
        private String pathLabel;
        private SyncListener listener;

        /** Names the sync in the log: the label of the paths it syncs. */
        String getTaskName() {
            return pathLabel;
        }

        SyncTask(List<String> paths, String pathLabel, PointF[][] pointGrid, SyncListener listener) {
            this.paths = paths;
            this.pointGrid = pointGrid;
            this.pathLabel = pathLabel;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            Logger.debug(StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""));
            CollageLayer collageLayer = store.getCollage();
            // Without a collage nothing is applied and previousPaths stays null, so pathsUnchanged
            // reports false in doInBackground as well.
            if (collageLayer == null) {
                return;
            }
            // The caller's list is changed in place: missing entries are removed from it, and the
            // listener is then given the pruned list.
            forceReload = pruneMissing(paths, collageLayer);
            if (forceReload) {
                SyncListener syncListener = listener;
                if (syncListener != null) {
                    syncListener.onPathsChanged(paths);
                }
            }
            // A list that is empty after pruning skips applying, and onPathsApplied is then not
            // sent.
            if (paths == null || paths.size() <= 0) return;
            previousPaths = new ArrayList<>(collageLayer.getItemTexts());
            applyPaths(collageLayer);
            SyncListener syncListener = listener;
            if (syncListener != null) {
                syncListener.onPathsApplied();
            }
        }

        /**
         * Compares both lists as sorted copies, so order is ignored but duplicates count: [b, a]
         * against [a, b] gives true, while [a, a, b] against [a, b] gives false. It returns false
         * whenever either list is null or empty.
         */
        private boolean pathsUnchanged() {
            if (previousPaths == null || previousPaths.size() <= 0 || paths == null || paths.size() <= 0)
                return false;

            List<String> old = new ArrayList<>(previousPaths);
            List<String> cur = new ArrayList<>(paths);
            Collections.sort(old);
            Collections.sort(cur);

            if (cur.size() != old.size()) return false;
            return old.equals(cur);
        }

        /**
         * When the set changed or a reload is forced, the collage's index, locks, rotation, item
         * states and overlay are reset before the new points are set.
         */
        private void applyPaths(CollageLayer collageLayer) {
            if (!pathsUnchanged() || forceReload) {
                collageLayer.resetIndex();
                collageLayer.setLocked(false);
                collageLayer.setAspectLocked(false);
                collageLayer.resetIndex();
                collageLayer.normalizeRotation();
                collageLayer.resetItemStates();
                collageLayer.clearOverlay();
            }
            if (paths == null) return;
            // Reuse the existing layout points only when the same set of paths is applied again
            if (pointGrid == null && !forceReload && pathsUnchanged()) {
                pointGrid = collageLayer.getPointsArray();
            } else {
                // A fresh grid sized by the path count; for example three paths give
                // createPoints(3), whatever grid the collage held before.
                pointGrid = ColorDefaults.createPoints(paths.size());
            }
            // Both paths go through updateFromPoints, with forceReload passed along, and the log
            // line records the path count and grid length.
            collageLayer.updateFromPoints(paths, pathLabel, pointGrid, forceReload);

            Logger.info(StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "") + paths.size() +
                            StringDecoder2.decode("", "") + pointGrid.length);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Logger.debug(StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""));
            CollageLayer collageLayer = store.getCollage();
            if (!ItemUtils.isVideoItem(collageLayer)) {
                Logger.debug(StringDecoder2.decode("", ""),
                        StringDecoder2.decode("", ""));
                return Boolean.FALSE;
            }
            if (isCancelled()) {
                Logger.debug(StringDecoder2.decode("", ""),
                        StringDecoder2.decode("", ""));
                return Boolean.FALSE;
            }

            // The return value is ignored and the callback is null, so this step only loads each
            // image layer's bitmap, without reporting sticker paths.
            checkSources(null);

            boolean result = false;
            try {
                // Same condition as in applyPaths: an unchanged set with no forced reload commits,
                // and anything else goes through applyChanges.
                if (!forceReload && pathsUnchanged()) {
                    result = collageLayer.commit();
                    Logger.debug(StringDecoder2.decode("", ""),
                            StringDecoder2.decode("", "") + result);
                } else {
                    result = collageLayer.applyChanges();
                    Logger.debug(StringDecoder2.decode("", ""),
                            StringDecoder2.decode("", "") + result);
                }
            } catch (OutOfMemoryError e) {
                // The collage content is reset and a collection requested before a single retry.
                collageLayer.initContent();
                System.gc();
                Logger.debug(StringDecoder2.decode("", ""), StackTraces.stackTraceToString(e));
                // result is still false here unless the error came after the call returned, so the
                // retry normally runs; its choice between commit and applyChanges looks only at
                // pathsUnchanged.
                if (!result) {
                    if (pathsUnchanged()) {
                        result = collageLayer.commit();
                    } else {
                        result = collageLayer.applyChanges();
                    }
                }
                Logger.debug(StringDecoder2.decode("", ""),
                        StringDecoder2.decode("", "") + result);
            }

            // On success the overlay target is ensured; on failure every item is cleared, so a
            // failed sync leaves an empty collage.
            if (result) {
                collageLayer.ensureOverlayTarget();
            } else {
                collageLayer.clearItems();
            }
            Logger.debug(StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""));
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Logger.debug(StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "") + result);
            // busy is cleared before the null check, so it is reset even when no result arrives.
            busy = false;
            if (result == null) return;
            // stop detaches the listener through setListener(null), so a stopped sync sends no
            // onResult.
            if (listener != null) {
                listener.onResult(result);
            }
        }

        void setListener(SyncListener syncListener) {
            listener = syncListener;
        }
    }

    private class ExportTask extends BackgroundTask<Void, Void, Integer> {
        private ExportSettings settings;
        private ExportCallback callback;

        ExportTask(ExportSettings settings, ExportCallback exportCallback) {
            this.settings = settings;
            this.callback = exportCallback;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The output directory is only used for the storage checks; the file itself goes to
            // outputPath.
            int result = exportPages(settings.getOutputDir(), outputPath);
            if (isCancelled()) {
                LogUtils2.logMessage(appContext, StringDecoder2.decode("", ""));
            }
            if (result != 0) {
                LogUtils2.logMessage(appContext, StringDecoder2.decode("", ""));
            } else {
                // The launch count goes up only when the export returns 0.
                Preferences.setLaunchCount(appContext, Preferences.getLaunchCount(appContext) + 1);
                LogUtils2.logMessage(appContext, StringDecoder2.decode("", ""));
            }
            // A cancelled export skips this release because stop already releases the collage
            // while holding the class lock.
            if (!isCancelled()) {
                releaseDocument();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A cancelled export never calls onExportDone.
            if (isCancelled()) return;
            if (callback != null) {
                callback.onExportDone(result, outputPath);
            }
        }
    }

    private PageExporter(Context context) {
        // Only the application context is kept, for the store and all later calls.
        appContext = context.getApplicationContext();
        store = GraphicsItemStore.create(context.getApplicationContext());
        executor = BackgroundTask.createExecutor(1);
    }

    /**
     * Removes, in place, each path whose file does not exist; for [a (exists), b (missing)] the
     * list becomes [a] and true is returned.
     */
    private boolean removeInvalidPaths(List<String> paths) {
        boolean changed = false;
        Iterator<String> iterator = paths.iterator();
        while (iterator.hasNext()) {
            String path = iterator.next();
            if (!FileUtils5.fileExists(path)) {
                iterator.remove();
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Turns each collage item's stored URI string into a file path; items whose resolved file is
     * missing get initContent and are removed from the list passed in.
     */
    private void resolvePaths(List<ClipImageItem> items) {
        Iterator<ClipImageItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            ClipImageItem item = iterator.next();
            String resolvedPath = PathUtils.getPathFromUriString(appContext, item.getPath());
            if (!FileUtils5.fileExists(resolvedPath)) {
                item.initContent();
                iterator.remove();
            } else {
                item.setPath(resolvedPath);
            }
        }
    }

    /**
     * Collage items are cleaned first, but only the removal of requested paths decides the return
     * value.
     */
    private boolean pruneMissing(List<String> paths, CollageLayer collageLayer) {
        resolvePaths(collageLayer.items);
        return removeInvalidPaths(paths);
    }

    /**
     * Looks only at the export task; sync cancellation is checked inside SyncTask itself.
     */
    private boolean isCancelled() {
        return exportTask != null && exportTask.isCancelled();
    }

    // Returns whether every image layer can still be loaded; stops loading after the first failure
    private boolean checkSources(ResultCallback4<List<String>> resultCallback) {
        List<GraphicItem> items = store.getItems();
        boolean allLoaded = true;
        for (GraphicItem item : items) {
            if (item instanceof ImageLayer) {
                ImageLayer imageLayer = (ImageLayer) item;
                if (!allLoaded || BitmapCache2.loadBitmap(appContext, Uri.parse(imageLayer.getImageUriString())) == null) {
                    allLoaded = false;
                }
            } else {
                // Every sticker's image paths go to the callback, whether or not an earlier image
                // layer failed.
                if (resultCallback != null && item instanceof ImageSticker) {
                    ImageSticker sticker = (ImageSticker) item;
                    resultCallback.accept(sticker.getImagePaths());
                }
            }
        }
        return allLoaded;
    }

    /**
     * Renders every item at one candidate size and writes a JPEG to path. It returns 0 on success,
     * 261 when an item fails to draw and 260 when compressing or writing fails, throws
     * InvalidParameterException when no target size exists, and also returns 0 when the export is
     * cancelled.
     */
    private int renderPageToFile(int pageNumber, String path) throws IOException {
        Logger.debug(TAG, StringDecoder2.decode("", "") + pageNumber);
        Logger.debug(TAG, StringDecoder2.decode("", "") + pageNumber);

        // The target size comes from the collage and the candidate number passed in by
        // exportPages.
        Dimensions targetSize = SampleSizeCalculator2.getTargetSize(store.getCollage(), pageNumber);
        if (targetSize == null) {
            throw new InvalidParameterException(StringDecoder2.decode("", ""));
        }

        Logger.debug(TAG, StringDecoder2.decode("", "") + targetSize);
        if (isCancelled()) return 0;

        // ARGB_8888 uses 4 bytes per pixel, so a 2000 by 1500 target needs 12,000,000 bytes, which
        // is why exportPages falls back to further candidates after a failure.
        Bitmap bitmap = Bitmap.createBitmap(targetSize.getWidth(), targetSize.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            throw new OutOfMemoryError(StringDecoder2.decode("", ""));
        }

        try {
            List<GraphicItem> allItems = store.getItems();
            for (GraphicItem item : allItems) {
                try {
                    if (isCancelled()) return 0;
                    // Drawing holds the same class lock as the release in stop, so the collage
                    // cannot be released in the middle of an item's draw.
                    synchronized (PageExporter.class) {
                        item.setBitmap(bitmap);
                    }
                } catch (Throwable e) {
                    BitmapUtils.recycleBitmap(bitmap);
                    return 261;
                }
            }
        } catch (OutOfMemoryError e) {
            // The bitmap is freed before the error is rethrown; exportPages catches it as a
            // Throwable and tries the next candidate.
            BitmapUtils.recycleBitmap(bitmap);
            throw e;
        }

        FileOutputStream stream = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            // If directory creation fails, opening the stream throws, and the catch below turns
            // that into 260.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            stream = new FileOutputStream(file);
            // Encodes at quality 90; a false result means nothing usable was written.
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.flush();
            DebugLog3.logQuiet(StringDecoder2.decode("", "") + compressed +
                    StringDecoder2.decode("", "") + isCancelled());
            if (!compressed) return 260;
            bitmap.recycle();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter2.reportException(appContext, e, StringDecoder2.decode("", ""));
            return 260;
        } finally {
            // The stream is closed on every path, including the early returns.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks storage, restores the saved store state, then tries each candidate size in order. It
     * returns 0 on the first success, 256 if storage is not mounted, 257 if there is not enough
     * space, 258 or 259 for file errors, 261 when every candidate fails and 260 after an
     * unexpected exception.
     */
    private int exportPages(String dirPath, String filePath) {
        try {
            if (!StorageUtils.isExternalStorageMounted()) {
                Logger.debug(TAG, StringDecoder2.decode("", ""));
                return 256;
            }
            if (!StorageUtils.hasEnoughSpace(dirPath, 10L)) {
                Logger.debug(TAG, StringDecoder2.decode("", ""));
                return 257;
            }

            // The saved state is restored and flushed before sizes are computed, so rendering uses
            // the stored layout.
            store.restoreState(store.getSavedState());
            store.flushChanges();

            // Try each candidate page size until one renders successfully
            List<Integer> pageNumbers = SampleSizeCalculator2.calculateSizes(appContext, store.getCollage());
            int i = 0;
            // A non-zero page result or any error other than an IO one moves on to the next
            // candidate: with three candidates where the first returns 261 and the second 0, the
            // method returns 0 after two tries.
            while (i < pageNumbers.size()) {
                try {
                    int pageResult = renderPageToFile(pageNumbers.get(i), filePath);
                    if (pageResult == 0) {
                        Logger.debug(TAG, StringDecoder2.decode("", ""));
                        return 0;
                    }
                } catch (FileNotFoundException e) {
                    return 258;
                } catch (IOException e) {
                    return 259;
                } catch (Throwable e) {
                }
                i++;
            }

            // This also covers an empty candidate list, where i and the size are both 0, giving
            // 261.
            if (i == pageNumbers.size()) {
                Logger.debug(TAG, StringDecoder2.decode("", ""));
                return 261;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures from the steps before rendering are reported and then fall through to the
            // final 260.
            ErrorReporter2.reportException(appContext, e, StringDecoder2.decode("", ""));
        }

        Logger.debug(TAG, StringDecoder2.decode("", ""));
        return 260;
    }

    /**
     * Writes one tagged log entry per string; null or empty input writes nothing.
     */
    private void showFailures(List<String> filterTexts) {
        if (filterTexts == null || filterTexts.size() <= 0) return;
        for (String text : filterTexts) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), text);
        }
    }

    /**
     * One summary entry is written first, then the collected texts are split between showPaths and
     * showFailures by the two callbacks.
     */
    private void reportIssues() {
        LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""),
                StringDecoder2.decode("", ""));
        FilterStates.collectFilterTexts(appContext, new ResultCallback4<List<String>>() {
            @Override
            public void accept(List<String> result) {
                showPaths(result);
            }
        }, new ResultCallback4<List<String>>() {
            @Override
            public void accept(List<String> result) {
                showFailures(result);
            }
        });
    }

    /**
     * Same pattern as showFailures with a different tag: one entry per string, nothing for null or
     * empty.
     */
    private void showPaths(List<String> filterTexts) {
        if (filterTexts == null || filterTexts.size() <= 0) return;
        for (String filterText : filterTexts) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), filterText);
        }
    }

    /**
     * Skipped when no collage exists.
     */
    private void releaseDocument() {
        CollageLayer collageLayer = store.getCollage();
        if (collageLayer != null) {
            collageLayer.initContent();
        }
    }

    /**
     * Boxes checkSources' result so the task chain can emit it as a Boolean.
     */
    private Boolean checkSourcesAsync(ResultCallback4<List<String>> resultCallback4) {
        return checkSources(resultCallback4);
    }

    /**
     * Runs when the chain is subscribed; the callback argument is ignored and only onPathsApplied
     * is sent.
     */
    private static void notifyFinished(SyncListener syncListener, Callback callback) {
        syncListener.onPathsApplied();
    }

    private static void reportResult(SyncListener syncListener, Boolean result) {
        syncListener.onResult(result);
        Logger.debug(TAG, StringDecoder2.decode("", "") + result);
    }

    /**
     * Any error in the chain reaches the listener as onResult(false).
     */
    private static void reportError(SyncListener syncListener, Throwable error) {
        syncListener.onResult(false);
        Logger.error(TAG, StringDecoder2.decode("", ""), error);
    }

    private static void logCompletion() {
        Logger.debug(TAG, StringDecoder2.decode("", ""));
    }

    /**
     * Creates and stores a collage if none exists, so later syncs and exports have one, and keeps
     * the shared crop rectangle the same size.
     */
    public void setPageSize(int width, int height) {
        CollageLayer collageLayer = store.getCollage();
        if (collageLayer == null) {
            collageLayer = new CollageLayer(appContext);
            store.setCollage(collageLayer);
        }
        collageLayer.setWidth(width);
        collageLayer.setHeight(height);
        cropRect.set(0, 0, width, height);
    }

    /**
     * A running sync is cancelled and dropped before the new one starts, and onStart3 runs on the
     * caller's thread before the task is queued.
     */
    public void startSync(List<String> paths, String pathLabel, SyncListener listener) {
        Logger.debug(TAG, StringDecoder2.decode("", ""));
        if (syncTask != null && !syncTask.isCancelled()) {
            Logger.debug(TAG, StringDecoder2.decode("", "") + syncTask.getTaskName());
            syncTask.cancel(true);
            syncTask = null;
        }
        busy = true;
        if (listener != null) {
            listener.onStart3();
        }
        syncTask = new SyncTask(paths, pathLabel, null, listener);
        syncTask.execute(executor, new Void[0]);
    }

    public static void setRectSize(int width, int height) {
        cropRect.set(0, 0, width, height);
    }

    public static Rect getRect() {
        return cropRect;
    }

    /**
     * The listener is required. onStart3 runs at once, onPathsApplied at subscription, and
     * onResult gets checkSources' result on the main scheduler after the work runs on the IO
     * scheduler.
     */
    public void runCollection(ResultCallback4<List<String>> resultCallback4, SyncListener listener) {
        if (listener == null) {
            throw new NullPointerException(StringDecoder2.decode("", ""));
        }
        listener.onStart3();

        PageExporter self = this;
        TaskChain.create(() -> self.checkSourcesAsync(resultCallback4)).subscribeOn(IoScheduler.instance()).observeOn(MainScheduler.instance()).
                doOnSubscribe(callback -> notifyFinished(listener, callback)).
                subscribe(result -> reportResult(listener, result),
                        error -> reportError(listener, error),
                        () -> logCompletion());
    }

    /**
     * The first context passed in is the one kept; later contexts are ignored once the instance
     * exists.
     */
    public static PageExporter getInstance(Context context) {
        if (instance == null) {
            instance = new PageExporter(context);
        }
        return instance;
    }

    /**
     * Runs the same two checks as the start of exportPages and returns the same codes, 256 or 257,
     * or 0 when both pass.
     */
    public static int checkOutputPath(String path) {
        if (!StorageUtils.isExternalStorageMounted()) {
            Logger.debug(TAG, StringDecoder2.decode("", ""));
            return 256;
        }
        if (!StorageUtils.hasEnoughSpace(path, 10L)) {
            Logger.debug(TAG, StringDecoder2.decode("", ""));
            return 257;
        }
        return 0;
    }

    public void startExport(ExportSettings settings, ExportCallback exportCallback) {
        // Null settings end the call before onExportStart, so the callback hears nothing.
        if (settings == null) {
            Logger.debug(TAG, StringDecoder2.decode("", ""));
            return;
        }
        // The built path is kept for later exports until setOutputPath replaces it.
        if (TextUtils.isEmpty(outputPath)) {
            outputPath = SampleSizeCalculator2.buildCacheKey(settings.getOutputDir(), settings.getFileName(), false);
        }
        Logger.debug(TAG, StringDecoder2.decode("", "") + outputPath);
        if (exportCallback != null) {
            exportCallback.onExportStart();
        }

        String message = StringDecoder2.decode("", "");
        // Stored states are cleared before the flag checks below read the current filters and
        // items.
        store.clearStates();
        if (FilterStates.hasSelection(appContext)) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        if (FilterStates.hasAlpha(appContext)) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        if (FilterStates.hasOddRotation(appContext)) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        if (FilterStates.isStateOneXb(appContext)) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        if (FilterStates.isStateFour(appContext)) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        if (FilterStates.isStateTwo(appContext)) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        if (Preferences.isFirstLaunch(appContext)) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""));
        }
        if (Preferences.isRated(appContext)) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        ColorParams activeFilter = FilterStates.findActiveFilter(appContext);
        if (FilterStates.hasGpuTexture(appContext) && activeFilter != null) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), String.valueOf(activeFilter.getFilterId()));
        }
        if (FilterStates.hasGpuFilter(appContext) && activeFilter != null) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        if (store.countSelected() != 0) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        if (store.countOverlays() != 0) {
            // With overlays present, the collected filter texts are logged through reportIssues as
            // well.
            reportIssues();
        }
        if (FilterStates.hasCropFilter(appContext)) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        if (FilterStates.hasTypeQ(appContext)) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        if (FilterStates.hasRenderer(appContext)) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        if (ItemUtils.isEnabled()) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        if (!ItemUtils.isSubscribed(appContext)) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        if (FilterStates.hasBlur(appContext)) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        if (FilterStates.isStateSeven(appContext)) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        if (FilterStates.isStateOneTt(appContext)) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        if (activeFilter != null) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }

        String widthStr = settings.getWidth();
        // Width and height are parsed only to decide the two log entries below; they do not change
        // the render size.
        int widthVal = FilterStates.parseIndex(widthStr);
        String heightStr = settings.getHeight();
        int heightVal = FilterStates.parseCount(heightStr);

        if (widthVal > 0) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        if (heightVal > 0) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        if (FilterStates.isStateSeven(appContext)) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }

        LogUtils2.logMessage(appContext, message);
        // A new task is built on each call and queued on the same executor as the sync tasks.
        exportTask = new ExportTask(settings, exportCallback);
        exportTask.execute(executor, new Void[0]);
    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    /**
     * Cancels both tasks and detaches the sync listener, so neither sends further callbacks; the
     * collage is released only when an export task was present.
     */
    public void stop() {
        busy = false;
        if (syncTask != null) {
            syncTask.cancel(true);
            syncTask.setListener(null);
            syncTask = null;
            Logger.debug(TAG, StringDecoder2.decode("", ""));
        }
        if (exportTask != null) {
            exportTask.cancel(true);
            exportTask = null;
            Logger.debug(TAG, StringDecoder2.decode("", ""));
            synchronized (PageExporter.class) {
                releaseDocument();
            }
        }
    }
}
