/*
 * Presenter for an image crop and collage editor screen. On creation it works out which image
 * paths to show, from saved state, intent extras or an asynchronous URI lookup. It then computes a
 * crop rectangle and hands the paths to the shared PageExporter, whose onResult callback finishes
 * the setup. Listeners registered in the constructor keep the crop rect in step with layout
 * changes and added items. Menu actions lead to rotation or to the image brush screen, and saving
 * checks the output directory before handing off to the host. The editor, graphicsManager, host,
 * analytics and eventBus fields used throughout are not declared here and are shared with the base
 * presenter.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.milelia.screenrecorder.base.utils.PathUtils;
import com.milelia.screenrecorder.gui.filter.ISCropFilter;
import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.gui.graphicsitems.ItemUtils;
import com.milelia.screenrecorder.ps.imgbrush.ImageBrushActivity;
import com.milelia.screenrecorder.video.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter passes itself to exporter.startSync in launchEditor, so sync completion comes back
 * to onResult on this object.
 */
public class CropEditorPresenter extends BaseEditorPresenter<EditorView> implements PageExporter.SyncListener {
    public static final String extraPageIndex = StringDecoder2.decode("", "");
    private static final String logTag = StringDecoder2.decode("", "");
    /**
     * Sticky flag: onCreateWithIntent ORs the intent extra into it, so once true it stays true for
     * this presenter, and saveAndExport passes it to host.onSaveComplete.
     */
    private boolean keepOriginal;

    private ServiceManager.LayoutListener layoutListener;
    private GraphicsListener lifecycleCallback;

    private ComponentFactory gestureHelper;
    private TouchHelper touchHelper;

    /**
     * Sticky like keepOriginal: ORed in onCreateWithIntent and passed on at save time.
     */
    private boolean allowEdit;

    public CropEditorPresenter(EditorView view) {
        super(view);

        // Layout size changes are routed to onLayoutChanged, which may recompute the crop rect.
        layoutListener = (manager, width, height) -> {
            onLayoutChanged(manager, width, height);
        };

        // After the default handling, each added graphic item makes the collage lay out again
        // inside the crop rect.
        lifecycleCallback = new GraphicsListener() {
            @Override
            public void onItemAdded(GraphicItem item) {
                super.onItemAdded(item);
                refreshCrop();
            }
        };

        touchHelper = TouchHelper.get(appContext);
        // The size pair reported by this helper is re-posted on the event bus as an IntPair, the
        // same event type computeCropRect posts.
        gestureHelper = ComponentFactory.create(appContext, (w1, w2) -> {
            postSizeEvent(w1, w2);
        });

        // Both listeners stay registered until onStart removes them; finishEditing also reaches
        // that removal through its call to onStart.
        analytics.addLayoutListener(host.getRootView(), layoutListener);
        graphicsManager.addListener(lifecycleCallback);
    }

    /**
     * Two sources: restored state rebuilds the list from the editor's item texts, and stays null
     * when there is no editor yet. A fresh start reads the intent list and falls back to the
     * editor's texts only when the list is null or empty and the boolean extra is set. The
     * fresh-start result is always passed through PathUtils.filterValidPaths.
     */
    private ArrayList<String> resolveImagePaths(Intent intent, Bundle savedState) {
        ArrayList<String> imagePaths = null;
        if (savedState != null) {
            if (editor != null) {
                imagePaths = PathUtils.filterValidPaths(appContext, new ArrayList<>(editor.getItemTexts()));
            }
        } else {

            imagePaths = intent.getStringArrayListExtra(StringDecoder2.decode("", ""));
            Logger3.debug(logTag, StringDecoder2.decode("", "") + imagePaths);
            // A null list and an empty list are handled the same way here.
            if ((imagePaths == null || imagePaths.size() <= 0) && editor != null) {
                boolean setDataList = intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
                if (setDataList) {
                    imagePaths = new ArrayList<>(editor.getItemTexts());
                    Logger3.debug(logTag, StringDecoder2.decode("", "") + imagePaths);
                }
            }

            imagePaths = PathUtils.filterValidPaths(appContext, imagePaths);
            Logger3.debug(logTag, StringDecoder2.decode("", "") + imagePaths);
        }

        return imagePaths;
    }

    /**
     * Only the positive button finishes editing, and it does so with adEnabled set to false. Any
     * other button just disables the host's confirm control.
     */
    private void onConfirmDialogClick(HostActivity activity, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            finishEditing(activity, false);
        } else {
            host.setConfirmEnabled(false);
        }
    }

    /**
     * Each string is parsed as a Uri and resolved to a file path, and only paths whose file exists
     * are kept. For example, two URIs where only the second resolves to an existing file give a
     * one-element list. An empty result becomes null, so onPathsLoaded launches nothing.
     */
    private List resolveValidPaths(List paths) {
        List validPaths = new ArrayList();

        for (String item : (List<String>) paths) {
            Uri uri = Uri.parse(item);
            String realPath = MediaFileUtils.resolveFilePath(appContext, uri);
            if (FileUtils3.fileExists(realPath)) {
                validPaths.add(realPath);
            }
        }

        return validPaths.size() > 0 ? validPaths : null;
    }

    /**
     * Runs when the async chain is subscribed, before the IO work starts. The handle is not kept.
     */
    private void showProgress(TaskHandle handle) {
        host.setLoading(true);
    }

    /**
     * A non-null list always has at least one entry, because resolveValidPaths returns null
     * instead of an empty list. The first path becomes the selected one.
     */
    private void onPathsLoaded(List paths) {
        if (paths != null) {
            launchEditor(paths, (String) paths.get(0));
            Logger3.debug(logTag, StringDecoder2.decode("", ""));
        }
    }

    /**
     * Any failure in the async path resolution shows a generic toast, clears the loading state and
     * exits the app.
     */
    private void onLoadError(Throwable error2) {
        ToastUtils.show(appContext, appContext.getResources().getString(StringIds2.ERROR_GENERIC), Toast.LENGTH_SHORT);
        host.setLoading(false);
        host.exitApp();
        Logger3.error(logTag, StringDecoder2.decode("", ""), error2);
    }

    private static void noOp() {
    }

    /**
     * The width and height are not used. The crop is only reset when the editor's size no longer
     * matches the rect computed for its aspect ratio.
     */
    private void onLayoutChanged(ServiceManager layoutService, int width, int height) {
        if (isSaveBlocked()) {
            return;
        }

        if (hasCropChanged()) {
            resetCropRect();
        }
    }

    private void postSizeEvent(int width, int height) {
        eventBus.post(new IntPair(width, height));
    }

    /**
     * Path resolution runs on the IO scheduler and its result is delivered on the main scheduler,
     * so the UI calls in onPathsLoaded and onLoadError happen on the main thread.
     */
    private void loadImagesAsync(List<String> paths) {
        TaskChain
                .fromCallable(() -> resolveValidPaths(paths))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .doOnSubscribe(handle -> showProgress(handle))
                .subscribe(loaded -> onPathsLoaded(loaded), error -> onLoadError(error), () -> noOp());
    }

    /**
     * When the replace flag is set or state is being restored, no path is preselected. Otherwise
     * the first path is preselected, or none for an empty list. A null list launches nothing.
     */
    private void handleIncomingPaths(ArrayList<String> imagePaths, boolean replaceFlag, Bundle savedState) {
        if (imagePaths != null) {
            if (replaceFlag || savedState != null) {
                launchEditor(imagePaths, null);
            } else {
                String first = (imagePaths.size() > 0) ? imagePaths.get(0) : null;
                launchEditor(imagePaths, first);
            }
        }
    }

    /**
     * Order matters: the crop rect is computed with no filter, written into Bounds.rect and the
     * exporter's page size, and only then is the sync started. Its completion arrives in onResult.
     */
    private void launchEditor(List<String> paths, String selectedPath) {
        PageExporter exporter = PageExporter.getInstance(appContext);
        Rect croppedRect = computeCropRect(paths, null);
        setCropSize(croppedRect.width(), croppedRect.height());
        exporter.setPageSize(croppedRect.width(), croppedRect.height());
        exporter.startSync(paths, selectedPath, this);
    }

    /**
     * Codes 256 and 257 open the save dialog with false as the first argument, while 261 and every
     * other code pass true. Each case logs its own analytics event and picks its own message
     * string.
     */
    private void showErrorForCode(int error) {
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        switch (error) {
            case 256:
                EventLogger.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                host.showSaveDialog(false, appContext.getString(StringIds2.ERROR_CAUSE_A), error);
                break;

            case 261:
                EventLogger.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                host.showSaveDialog(true, appContext.getString(StringIds2.ERROR_SPECIAL), error);
                break;

            case 257:
                LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                EventLogger.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                host.showSaveDialog(false, appContext.getString(StringIds2.ERROR_CAUSE_B), error);
                break;

            default:
                EventLogger.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                host.showSaveDialog(true, appContext.getString(StringIds2.ERROR_DEFAULT), error);
                break;
        }
    }

    /**
     * The rect comes from analytics for the current viewport scale and is applied as the new crop.
     */
    private void resetCropRect() {
        float scale = getViewportScale();

        Rect cropRect = analytics.computeRect(scale);
        applyCropRect(cropRect);
    }

    private void onItemChanged(GraphicItem activeItem) {
    }

    /** Lays the collage out again in the current crop rect and redraws. */
    private void refreshCrop() {
        if (editor != null) {
            editor.refreshLayout();
        }
        ((Filter) host).refresh();
    }

    /**
     * Computes the rect for the editor's own aspect ratio and compares it with the editor's
     * current size. For example, an editor at 1000x500 has aspect 2.0; if computeRect(2.0) returns
     * 800x400, the sizes differ and both are positive, so the result is true. A rect with a zero
     * side never counts as a change.
     */
    private boolean hasCropChanged() {
        if (editor == null) {
            return false;
        }
        getViewportScale();
        float newAspect = (float) editor.getWidth() / (float) editor.getHeight();
        Dimensions currentDim = new Dimensions(editor.getWidth(), editor.getHeight());
        Rect rect = analytics.computeRect(newAspect);
        Dimensions newDimensions = new Dimensions(rect.width(), rect.height());
        return !newDimensions.equals(currentDim) && newDimensions.getWidth() > 0 && newDimensions.getHeight() > 0;
    }

    private boolean isSaveBlocked() {
        return false;
    }

    /**
     * Starts from the stored scale preference and overrides it only for a single path when the
     * stored page count is 7. A filter on a media clip uses the filter's scale. No filter on a
     * non-media clip uses the image file's aspect. No filter on a media clip uses the clip's width
     * over height. A filter on a non-media clip keeps the preference.
     */
    private Rect computeCropRect(List<String> paths, ISCropFilter filter) {
        float aspect = AppPreferences.getScale(appContext);
        if (paths != null && paths.size() == 1 && AppPreferences.getPageCount(appContext) == 7) {
            String first = PathUtils.getLocalPathFromString(paths.get(0));
            Dimensions imageSize = BitmapUtils.getPathImageSize(appContext, first);
            ClipImageItem clip = graphicsManager.getSelectedClip();
            Logger3.debug(logTag, StringDecoder2.decode("", "") + clip + StringDecoder2.decode("", "") + first
                    + StringDecoder2.decode("", "") + filter + StringDecoder2.decode("", "") + imageSize);
            if (filter != null && ItemUtils.isMediaItem(clip)) {
                aspect = filter.getScale();
                Logger3.debug(getTag(), StringDecoder2.decode("", "") + aspect);
            } else if (filter == null && !ItemUtils.isMediaItem(clip)) {
                aspect = BitmapUtils.aspectRatio(imageSize);
                Logger3.debug(getTag(), StringDecoder2.decode("", "") + aspect);
            } else if (filter == null && ItemUtils.isMediaItem(clip)) {
                aspect = (float) clip.getWidth3() / (float) clip.getHeight2();
                // A clip of 0x0 gives 0f/0f, which is NaN, so the image file's own aspect is used
                // instead.
                if (Float.isNaN(aspect)) {
                    aspect = BitmapUtils.aspectRatio(imageSize);
                }
                Logger3.debug(getTag(), StringDecoder2.decode("", "") + aspect);
            }

            // A clip turned by 90 or 270 degrees swaps its width and height
            if (ItemUtils.isMediaItem(clip) && (clip.getRotation() % 180) != 0 && filter == null) {
                // For example, a 1080x1920 clip rotated 90 degrees gives 0.5625, which inverts to
                // about 1.778. The inversion is skipped whenever a filter was passed.
                aspect = 1f / aspect;
                Logger3.debug(getTag(), StringDecoder2.decode("", "") + aspect);
            }
        }

        Rect cropRect = analytics.computeRect(aspect);
        // Every computed rect is announced on the event bus as a width and height pair before
        // being returned.
        eventBus.post(new IntPair(cropRect.width(), cropRect.height()));
        return cropRect;
    }

    /**
     * Returns 0 both for a null intent and for a missing extra.
     */
    public int readPageIndex(Intent intent) {
        return intent != null ? intent.getIntExtra(extraPageIndex, 0) : 0;
    }

    @Override
    public void onPathsChanged(List<String> newPaths) {
    }

    /**
     * Acts only on a selected media clip that has a path. Pending changes are flushed and the
     * selection is cleared before the state is captured, and the brush screen is then started
     * through host.restartWith.
     */
    public void openImageBrush() {
        ClipImageItem imageItem = graphicsManager.getSelectedClip();
        if (!ItemUtils.isMediaItem(imageItem)) {
            Logger3.debug(logTag, StringDecoder2.decode("", ""));
            return;
        }
        String path = imageItem.getPath();
        if (path == null) {
            Logger3.debug(logTag, StringDecoder2.decode("", ""));
            return;
        }

        int page = editor.getSelectedIndex();
        graphicsManager.flushChanges();
        graphicsManager.clearSelection();
        graphicsManager.notifyItemsChanged();
        // Because of postConcat, the combined matrix applies the crop matrix first and the content
        // matrix after it.
        Matrix imageMatrix = new Matrix(imageItem.getCropFilter().getCropMatrix());
        imageMatrix.postConcat(imageItem.getContentMatrix());
        float[] floats = new float[9];
        // Android fills the nine values of the 3x3 matrix in row-major order.
        imageMatrix.getValues(floats);

        Uri uri = PathUtils.getFileUri(appContext, imageItem.getPath());

        Intent intent = new Intent(appContext, ImageBrushActivity.class);
        intent.putExtra(StringDecoder2.decode("", ""), uri.toString());
        intent.putExtra(StringDecoder2.decode("", ""), page);
        intent.putStringArrayListExtra(StringDecoder2.decode("", ""), editor.getItemTexts());
        intent.putExtra(StringDecoder2.decode("", ""), floats);
        intent.putExtra(StringDecoder2.decode("", ""), imageItem.fitsWithin());
        intent.putExtra(StringDecoder2.decode("", ""), imageItem.getGpuFilter());
        if (imageItem.getCropFilter() != null) {
            try {
                // The filter is cloned so that transforming it by the combined matrix leaves the
                // selected item's own filter unchanged. If cloning or parceling fails, the error
                // is only printed and the intent is sent without this extra.
                ISCropFilter cropFilter = (ISCropFilter) imageItem.getCropFilter().clone();
                cropFilter.transform(imageMatrix);
                intent.putExtra(StringDecoder2.decode("", ""), cropFilter.toParcelable(imageItem.getRotation()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        host.restartWith(intent);
    }

    /**
     * Calls super first, then unregisters the layout and item-added listeners that the constructor
     * registered.
     */
    @Override
    public void onStart() {
        super.onStart();
        analytics.removeLayoutListener(layoutListener);
        graphicsManager.removeListener(lifecycleCallback);
    }

    @Override
    public String getTag() {
        return logTag;
    }

    @Override
    public void onCreateWithIntent(Intent intent, Bundle bundle, Bundle bundle2) {
        super.onCreateWithIntent(intent, bundle, bundle2);

        ArrayList<String> imagePaths = resolveImagePaths(intent, bundle2);
        boolean setDataList = intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
        boolean replaceFlag = intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
        boolean fullscreenFlag = intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
        Logger3.debug(logTag, StringDecoder2.decode("", "") + setDataList + StringDecoder2.decode("", "")
                + fullscreenFlag + StringDecoder2.decode("", "") + replaceFlag);
        // Opens the mode selection fragment only if it is not already showing, so a repeated call
        // does not stack a second copy.
        if (!host.isFragmentShown(ModeSelectFragment.class)) {
            ((EditorView) host).openFragment(ModeSelectFragment.class, null, false);
        }
        if (fullscreenFlag) {
            host.setHomeEnabled(true);
        }

        // A synchronous start happens when either flag is set, when paths were resolved, or when
        // state is being restored. Otherwise the paths are resolved asynchronously from another
        // list extra.
        if (setDataList || replaceFlag || (imagePaths != null && imagePaths.size() > 0)
                || bundle2 != null) {

            // ORing with the current value means a later intent without the extra cannot clear a
            // flag that is already set.
            keepOriginal = keepOriginal
                    || intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
            allowEdit = allowEdit
                    || intent.getBooleanExtra(StringDecoder2.decode("", ""), false);

            handleIncomingPaths(imagePaths, replaceFlag, bundle2);
            scheduleHideAd();
        } else {
            // The async branch leaves both sticky flags untouched and does not schedule hiding the
            // ad.
            List<String> itemTexts = intent.getStringArrayListExtra(StringDecoder2.decode("", ""));
            loadImagesAsync(itemTexts);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The menu is disabled only when the editor holds more than one item. The remember preference
     * is always cleared before the editor is finished.
     */
    public void onEditorClosed(GraphicItem graphicItem) {
        if (editor.getCount() > 1) {
            host.setMenuEnabled(false);
        }
        AppPreferences.setRememberMe(appContext, false);
        host.finishEditor();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleanup happens only while the host is finishing: the selection is dropped, and a text
        // item without a custom title is removed.
        if (host.isFinishing()) {
            Logger3.debug(logTag, StringDecoder2.decode("", ""));
            graphicsManager.clearSelection();
            TextItem textItem = graphicsManager.getTextItem();
            if (textItem != null && !ItemUtils.hasCustomTitle(appContext, textItem)) {
                graphicsManager.removeItem(textItem);
            }
        }
    }

    public void onSelectionChanged(GraphicItem previousItem, GraphicItem currentItem) {
    }

    /**
     * Captures the same state as openImageBrush but returns it to the host as a result Bundle.
     * Unlike openImageBrush, the cloned crop filter is parceled without being transformed by the
     * combined matrix.
     */
    public void openImageBrushBundle() {
        DebugLog2.log(StringDecoder2.decode("", ""));
        ClipImageItem imageItem = graphicsManager.getSelectedClip();
        if (!ItemUtils.isMediaItem(imageItem)) {
            Logger3.debug(logTag, StringDecoder2.decode("", ""));
            return;
        }
        String path = imageItem.getPath();
        if (path == null) {
            Logger3.debug(logTag, StringDecoder2.decode("", ""));
            return;
        }

        int page = editor.getSelectedIndex();
        graphicsManager.flushChanges();
        graphicsManager.clearSelection();
        graphicsManager.notifyItemsChanged();

        Matrix imageMatrix = new Matrix(imageItem.getCropFilter().getCropMatrix());
        imageMatrix.postConcat(imageItem.getContentMatrix());
        float[] floats = new float[9];
        imageMatrix.getValues(floats);
        Uri uri = PathUtils.getFileUri(appContext, imageItem.getPath());

        BundleBuilder bundleBuilder = BundleBuilder.create()
                .putString(StringDecoder2.decode("", ""), uri.toString())
                .putInt(StringDecoder2.decode("", ""), page)
                .putStringArrayList(StringDecoder2.decode("", ""), editor.getItemTexts())
                .putFloatArray(StringDecoder2.decode("", ""), floats)
                .putBoolean(StringDecoder2.decode("", ""), imageItem.fitsWithin())
                .putParcelable(StringDecoder2.decode("", ""), imageItem.getGpuFilter());

        if (imageItem.getCropFilter() != null) {
            try {
                ISCropFilter cropFilter = (ISCropFilter) imageItem.getCropFilter().clone();
                bundleBuilder.putParcelable(StringDecoder2.decode("", ""),
                        cropFilter.toParcelable(imageItem.getRotation()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Bundle bundle = bundleBuilder.getBundle();
        host.sendResultBundle(bundle);
    }

    /**
     * The output directory is checked first. A nonzero code only shows the matching error dialog,
     * while zero resets analytics, stores the preferences and hands the output path, item texts
     * and both sticky flags to the host.
     */
    public void saveAndExport(BaseActivity baseActivity) {
        EventLogger.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        DebugLog2.log(StringDecoder2.decode("", ""));
        AppPreferences.setAutoSync(appContext, true);
        cancelPendingAd();
        String path = OutputPathResolver.resolve(baseActivity, false);
        String dir = OutputPathResolver.getDirectory(appContext);
        int errorCode = PageExporter.checkOutputPath(dir);
        if (errorCode != 0) {
            showErrorForCode(errorCode);
        } else {
            analytics.reset();
            AppPreferences.setTextScaleId(appContext, -1);
            AppPreferences.setColumnCount(appContext, editor.getCurrentMode());
            host.onSaveComplete(path, editor.getItemTexts(), keepOriginal, allowEdit);
        }
    }

    /**
     * Does the same crop reset and redraw as a successful onResult, but ends with updateUi instead
     * of showing the content view.
     */
    public void resetAndRefresh() {
        resetCropRect();
        refreshCrop();
        host.setLoading(false);
        host.setProgressVisible(true);
        host.setCropping(isCropping());
        host.updateUi();
    }

    /**
     * Any non-null item triggers an item-change notification, and a video item also disables the
     * menu and refreshes the layout.
     */
    public void onItemClicked(View view, GraphicItem item) {
        if (item != null) {
            graphicsManager.notifyItemsChanged();
        }
        if (ItemUtils.isVideoItem(item)) {
            host.setMenuEnabled(false);
            host.refreshLayout();
        }
    }

    /**
     * Writes the shared static Bounds.rect with its origin at (0,0). A width or height that is
     * zero or negative leaves the rect unchanged, and the error is recorded to Crashlytics rather
     * than thrown.
     */
    public void setCropSize(int width, int height) {
        if (width > 0 && height > 0) {
            Bounds.rect.set(0, 0, width, height);
        } else {
            Throwable t = new MessageException(StringDecoder2.decode("", "") + width + StringDecoder2.decode("", "")
                    + height);
            Logger3.debug(logTag, t.getMessage());
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }

    public void onItemMoved(GraphicItem previousItem, GraphicItem currentItem) {
    }

    /** The item view got a new size: the crop rect follows it, as on a layout change. */
    public void onItemViewSizeChanged(int width, int height) {
        onLayoutChanged(analytics, width, height);
    }

    /** Two collage cells were swapped by dragging one onto the other (the gesture swapped them): redraw. */
    public void onItemsSwapped(GraphicItem first, GraphicItem second) {
        ((Filter) host).refresh();
        host.updateUi();
    }

    /**
     * Returns early if the host is destroyed, or if a locked crop was just cancelled. The action
     * id is read only when the remote feature flag is on, so when the flag is off every action
     * falls to the default case.
     */
    public void onMenuAction(MenuAction menuAction) {
        String eventCategory = StringDecoder2.decode("", "");
        if (host.isHostDestroyed()) {
            return;
        }
        if (cancelPendingCrop()) {
            return;
        }

        int actionId = -1;
        if (menuAction != null) {
            if (RemoteConfig.getInstance().isFeatureEnabled(StringDecoder2.decode("", ""))) {
                actionId = menuAction.getActionId();
            }
        }

        switch (actionId) {
            case 9:
                LogUtils.logInfo(eventCategory, StringDecoder2.decode("", ""));
                openImageBrushBundle();
                break;
            case 14:
                LogUtils.logInfo(eventCategory, StringDecoder2.decode("", ""));
                rotateRight();
                break;
            case 161:
                LogUtils.logInfo(eventCategory, StringDecoder2.decode("", ""));
                openImageBrush();
                // Returns instead of breaking, so this action skips the layout refresh and
                // unlocking that the other cases reach.
                return;
            default:
                break;
        }

        if (host.hasPendingChanges()) {
            host.refreshLayout();
        }
        // Unlocks a locked editor so that items can be edited again after the action.
        if (editor != null && editor.isLocked()) {
            graphicsManager.setLocked(false);
            graphicsManager.notifyItemsChanged();
        }
        Logger3.debug(logTag, StringDecoder2.decode("", ""));
    }

    @Override
    public void onStart3() {
        // Shows loading and hides progress while the sync runs; onResult reverses both.
        host.setLoading(true);
        host.setProgressVisible(false);
    }

    /**
     * The click is forwarded to onConfirmDialogClick together with the activity that finishEditing
     * will close.
     */
    public void showDiscardDialog(HostActivity activity) {
        ChoiceDialogs.showOkCancelDialog(activity,
                (dialog, which) -> onConfirmDialogClick(activity, dialog, which));
    }

    public void onItemRemoved(GraphicItem graphicItem) {
        // A removed watermark brings the banner back, and a removed photo item is also taken out
        // of the graphics manager.
        if (ItemUtils.isWatermarkItem(graphicItem)) {
            host.setBannerVisible(true);
        }
        if (ItemUtils.isPhotoItem(graphicItem)) {
            graphicsManager.removeItem(graphicItem);
            graphicsManager.notifyItemsChanged();
        }
        host.updateUi();
    }

    public void onItemAdded(GraphicItem graphicItem) {
        // Adding a watermark hides the banner, which mirrors onItemRemoved.
        if (ItemUtils.isWatermarkItem(graphicItem)) {
            host.setBannerVisible(false);
        }
        if (ItemUtils.isStickerItem(graphicItem) || ItemUtils.isPhotoItem(graphicItem)) {
            onItemChanged(graphicItem);
        }
    }

    /**
     * The exporter is stopped before the activity finishes. After that, the font scale preference
     * is reset, and onStart unregisters this presenter's listeners.
     */
    public void finishEditing(HostActivity activity, boolean enabled) {
        adEnabled = enabled;
        host.onExitCleanup();
        host.setToolsEnabled(false);
        PageExporter.getInstance(appContext).stop();
        host.refreshState();
        activity.finish();

        AppPreferences.setFontScale(appContext, 1.0f);
        onStart();
    }

    @Override
    public void onResult(boolean success) {
        host.setLoading(false);
        if (success) {
            resetCropRect();
            refreshCrop();
            host.setProgressVisible(true);
            host.setCropping(isCropping());
            host.showContent();
        }
        host.updateUi();
    }

    /**
     * The item info records the selected index, the selected clip's current path and the
     * destination's local path before the crop task runs. It is posted on the event bus only after
     * a successful crop, while a failure shows a generic toast.
     */
    public void exportToUri(Uri uri) {
        final ItemInfo info = new ItemInfo();
        info.index = editor.getSelectedIndex();
        info.title = graphicsManager.getSelectedClip().getPath();
        info.value = PathUtils.getLocalPath(uri);
        ImageCropTask.create(appContext, new ImageCropTask.Callback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    graphicsManager.notifyItemsChanged();
                    ((EditorView) host).refreshPreview();
                    ((EditorView) host).updateUi();
                    EventBusManager.getInstance().post(info);
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.show(appContext,
                        appContext.getResources().getString(StringIds2.ERROR_GENERIC),
                        Toast.LENGTH_SHORT);
            }

            @Override
            public void onStart() {
            }
        }).applyCrop(graphicsManager.getSelectedClip(), PathUtils.getLocalPath(uri));
    }

    /**
     * Refreshes the points of the selected clip when the new item is a video, and of the item
     * itself when it is media. Sticker and photo items also disable the menu and refresh the
     * layout.
     */
    public void onItemSwapped(GraphicItem previousItem, GraphicItem currentItem) {
        if (ItemUtils.isWatermarkItem(currentItem)) {
            host.setBannerVisible(false);
        }
        if (ItemUtils.isVideoItem(currentItem)) {
            BitmapItem graphicItem = graphicsManager.getSelectedClip();
            if (graphicItem != null) {
                graphicItem.refreshPoints();
            }
        }
        if (ItemUtils.isMediaItem(currentItem)) {
            ((ClipImageItem) currentItem).refreshPoints();
        }
        if (ItemUtils.isStickerItem(currentItem) || ItemUtils.isPhotoItem(currentItem)) {
            host.setMenuEnabled(false);
            host.refreshLayout();
            onItemChanged(currentItem);
        }
        host.updateUi();
    }

    /**
     * Returns true only when the editor was locked and has now been unlocked and refreshed.
     * onMenuAction then stops without running the action.
     */
    public boolean cancelPendingCrop() {
        if (!editor.isLocked()) {
            return false;
        }

        graphicsManager.notifyItemsChanged();
        graphicsManager.setLocked(false);
        host.refreshLayout();
        host.updateUi();
        return true;
    }

    @Override
    public void onPathsApplied() {
        // Applies only when the preference support check fails and the stored page count is 7. In
        // that case the selected item's fit mode is set to 7.
        if (!AppPreferences.isSupported(appContext)
                && AppPreferences.getPageCount(appContext) == 7) {
            BitmapItem bitmapItem = (ClipImageItem) editor.getSelectedItem();
            if (bitmapItem != null) {
                bitmapItem.setFitMode(7);
            }
        }
    }

    /**
     * Both items are cast to ClipImageItem, so any other item type throws ClassCastException
     * before the editor is asked for their indices.
     */
    public int[] computeIntersection(GraphicItem firstItem, GraphicItem secondItem) {
        return editor.getItemIndices((ClipImageItem) firstItem, (ClipImageItem) secondItem);
    }

}
