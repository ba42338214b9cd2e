/*
 * Drives the sticker editing screen. It adds image stickers, and stickers built from a saved
 * thumbnail, to the shared graphics item store, keeps each item's time range within the timeline,
 * and chooses which editor fragments are shown. loadMedia resolves a picked Uri to a file path on
 * an IO scheduler and builds an ImageSticker or ImageLayer; on the main scheduler it then adds,
 * selects and animates the item. Sticker lists reach the view through loadStickers or through
 * onDataLoaded from LoadManager, which this presenter registers with in onCreateWithIntent.
 * startTime holds the playback position captured on a fresh creation and is kept through the saved
 * instance state.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.milelia.screenrecorder.base.utils.PathUtils;
import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.gui.graphicsitems.GraphicItemHelper;
import com.milelia.screenrecorder.video.fragment.video.StickerPagerFragment;
import com.milelia.screenrecorder.video.fragment.video.TimelineEditFragment2;
import com.milelia.screenrecorder.video.loaddata.LoadManager;
import com.milelia.screenrecorder.video.loaddata.StickerLoadClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.entity.BaseData;

public class VideoEditorPresenter extends TimelinePresenter<StickerView>
        implements DataLoadCallback {

    private static final String TAG15 = StringDecoder2.decode("", "");

    /**
     * Calls refreshTimeline whenever a clip is added or removed. It is registered in the
     * constructor and removed again in onStart.
     */
    private ItemChangeListener listener;

    private PlayerCallbacks clock;

    /**
     * Stays -1 until onCreateWithIntent or onRestoreInstanceState sets it. It is used as the start
     * of the time range for media added while the host is active.
     */
    private long startTime;

    private LoadManager stickerLoader;

    /**
     * Starts true and is set to false by onItemRemoved. After that, onItemTouched no longer
     * removes items.
     */
    private boolean trackingEnabled;

    private UriResolver uriResolver;

    public VideoEditorPresenter(StickerView stickerView) {
        super(stickerView);
        this.trackingEnabled = true;
        this.startTime = -1L;
        this.listener = new ItemChangeAdapter() {
            @Override
            public void onClipAdded(ClipInfo clip) {
                super.onClipAdded(clip);
                VideoEditorPresenter.this.refreshTimeline();
            }

            @Override
            public void onClipRemoved(ClipInfo clip) {
                super.onClipRemoved(clip);
                VideoEditorPresenter.this.refreshTimeline();
            }
        };
        // The same PlayerController2 singleton that addSticker and positionItem call directly.
        this.clock = PlayerController2.getInstance();
        this.uriResolver = UriResolver.create(appContext);
        // itemStore is a field initializer declared at the end of the class. Java runs it right
        // after super(), so it is already set here.
        itemStore.addListChangedCallback(listener);
    }

    private boolean isMaskPageHidden() {
        return !host.isFragmentShowing(TimelineEditFragment2.class);
    }

    private boolean isVideoPageHidden() {
        return !host.isFragmentShowing(StickerPagerFragment.class);
    }

    /**
     * Returns the timeline time left after the given time, capped at the seek duration and never
     * below zero. For example, a total of 10000, a time of 7000 and a seek duration of 5000 give
     * min(5000, 3000) = 3000; a time past the end gives 0.
     */
    private long clampTime(long time) {
        return Math.max(0L, Math.min(EditorDimens.getSeekDuration(), timeline.getTotalDuration() - time));
    }

    /**
     * A null bundle and a missing key both read as false.
     */
    private boolean readRestoreFlag(Bundle bundle) {
        return bundle != null && bundle.getBoolean(StringDecoder2.decode("", ""), false);
    }

    /**
     * Called off the main thread by loadMedia. Returns null when the resolved file does not exist
     * or no item could be built; onMediaLoaded then skips adding anything.
     */
    private BaseSticker loadMediaItem(Uri uri) throws IOException {
        String path;

        // A preference chooses between UriResolver and MediaFileUtils for turning the Uri into a
        // file path.
        if (AppPreferences.isEnabledDefault(appContext)) {
            path = uriResolver.resolvePath(appContext, uri);
        } else {
            path = MediaFileUtils.resolveFilePath(appContext, uri);
        }

        if (!FileUtils3.fileExists(path)) {
            return null;
        }

        // Files that pass hasMagicHeader are not loaded as images directly. Instead a thumbnail is
        // saved, and createMediaItem builds the item from the thumbnail while keeping the original
        // path as its source.
        if (FileUtils3.hasMagicHeader(path)) {
            String thumbPath = FileUtils3.saveVideoThumbnail(path, appContext);

            if (!TextUtils.isEmpty(thumbPath)) {
                return createMediaItem(thumbPath, path);
            }

            return null;
        }

        // All other files are loaded as an ImageLayer. Its size and render size are set and
        // initLayout is run before the image is loaded.
        ImageLayer layer = new ImageLayer(appContext);
        layer.setWidth(Bounds.previewRect.width());
        layer.setHeight(Bounds.previewRect.height());
        layer.setRenderSize(analytics.getRenderSize());
        layer.initLayout();
        if (layer.loadImage(PathUtils.getFileUri(appContext, path))) {
            return layer;
        }

        return null;
    }

    /**
     * The subscription callback is ignored; subscribing only shows the progress indicator.
     */
    private void onLoadProgress(Callback callback) {
        host.showProgress(true);
    }

    private void onFadeUpdate(BaseSticker sticker, ValueAnimator animator) {
        sticker.setScale((Float) animator.getAnimatedValue());
        host.requestRender();
    }

    /**
     * A null result skips the add but still hides progress. When the host is active, the item's
     * range starts at startTime with length clampTime(startTime), and the player clock is reset
     * after the item is selected.
     */
    private void onMediaLoaded(BaseSticker sticker) {
        if (sticker != null) {
            if (host.isActive()) {
                ItemUtils.applyTimeRange(sticker, startTime, 0L, clampTime(startTime));
            }
            itemStore.addItem(sticker);
            itemStore.clearSelection();
            itemStore.selectItem(sticker);
            if (host.isActive()) {
                clock.reset();
            }
            sticker.setAnimating(true);
            VideoEditorPresenter presenter = this;
            MediaFileUtils.startPulseAnimation(animator -> presenter.onFadeUpdate(sticker, animator));
        }
        host.showProgress(false);
    }

    private void onLoadError(Throwable e) {
        host.showProgress(false);
        ToastUtils.show(appContext, StringIds2.loadError, 0);
    }

    private void onStickerFadeUpdate(ImageLayer layer, ValueAnimator animator) {
        layer.setScale((Float) animator.getAnimatedValue());
        host.requestRender();
    }

    /**
     * When the host is active, this builds an ImageSticker from the thumbnail with the source path
     * in a one-element list. Otherwise it builds an ImageLayer from the thumbnail's file Uri. Any
     * failure returns null.
     */
    private BaseSticker createMediaItem(String path, String sourcePath) {
        if (host.isActive()) {
            ImageSticker sticker = new ImageSticker(appContext);
            sticker.setWidth(Bounds.previewRect.width());
            sticker.setHeight(Bounds.previewRect.height());
            sticker.setRenderSize(this.analytics.getRenderSize());
            sticker.initLayout();
            if (sticker.setImageData(path, Collections.singletonList(sourcePath))) {
                return sticker;
            }
        } else {
            ImageLayer layer = new ImageLayer(appContext);
            layer.setWidth(Bounds.previewRect.width());
            layer.setHeight(Bounds.previewRect.height());
            layer.setRenderSize(this.analytics.getRenderSize());
            layer.initLayout();
            Uri uri = PathUtils.getFileUri(appContext, path);
            if (uri != null && layer.loadImage(uri)) {
                return layer;
            }
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        itemStore.removeListChangedCallback(listener);
    }

    @Override
    public String getTag() {
        return TAG15;
    }

    /**
     * Loading runs on the IO scheduler and results are delivered on the main scheduler. The
     * completion action does nothing, so all work happens in the success and error handlers.
     */
    public void loadMedia(Uri uri) {
        VideoEditorPresenter presenter = this;
        TaskChain.fromCallable(() -> presenter.loadMediaItem(uri))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .doOnSubscribe(callback -> presenter.onLoadProgress(callback))
                .subscribe(
                        sticker -> presenter.onMediaLoaded(sticker),
                        e -> presenter.onLoadError(e),
                        new Task3() {
                            @Override
                            public void run() {
                            }
                        }
                );
    }

    @Override
    public void onCreateWithIntent(Intent intent, Bundle bundle, Bundle bundle2) {
        super.onCreateWithIntent(intent, bundle, bundle2);

        // The selection is cleared unless the saved state carries the restore flag.
        if (!readRestoreFlag(bundle)) {
            itemStore.clearSelection();
        }
        // The current player position becomes startTime only when bundle2 is null; otherwise the
        // value from onRestoreInstanceState is kept.
        if (bundle2 == null) {
            this.startTime = this.clock.getCurrentPosition3();
        }

        stickerLoader = LoadManager.getInstance();
        stickerLoader.addListener(this);
        // When refresh returns false, the loader's current items are shown at once through
        // loadStickers.
        if (!stickerLoader.refresh()) {
            loadStickers();
        }

        // On this screen only stickers can be selected; text and effects cannot.
        itemStore.setStickerSelectable(true);
        itemStore.setTextSelectable(false);
        itemStore.setEffectSelectable(false);
    }

    /**
     * Closes the sticker pager. If the timeline edit fragment is not showing, it opens that
     * fragment with a bundle of five boolean flags.
     */
    public void resetPreviewState() {
        if (host.isFragmentShowing(StickerPagerFragment.class)) {
            host.removeFragment(StickerPagerFragment.class);
        }

        if (isMaskPageHidden()) {
            Bundle bundle = BundleBuilder.create()
                    .putBoolean(StringDecoder2.decode("", ""), true)
                    .putBoolean(StringDecoder2.decode("", ""), false)
                    .putBoolean(StringDecoder2.decode("", ""), false)
                    .putBoolean(StringDecoder2.decode("", ""), false)
                    .putBoolean(StringDecoder2.decode("", ""), true)
                    .getBundle();
            host.showTimelineEdit(bundle);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // A missing key gives 0.
        this.startTime = bundle.getLong(StringDecoder2.decode("", ""), 0L);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putLong(StringDecoder2.decode("", ""), this.startTime);
    }

    /**
     * Does nothing unless the sticker pager is showing. If the host is active, tracking is on and
     * the item is editable, an image item first logs how long ago it was added; the item is then
     * removed from the store and a redraw is requested.
     */
    public void onItemTouched(GraphicItem item) {

        if (isVideoPageHidden()) {
            return;
        }

        if (host.isActive() && this.trackingEnabled && GraphicItemHelper.isEditable(item)) {

            if (item instanceof ImageLayer || item instanceof ImageSticker) {

                LogUtils.logTagged(StringDecoder2.decode("", ""),
                        StringDecoder2.decode("", ""));

                long addTime = ((BaseSticker) item).getAddedTime();

                if (addTime > 0L) {
                    // Ages fall into four buckets: up to 3 s, up to 30 s, up to 5 min, and longer.
                    // For example, an item added 45 s ago falls in the third bucket. An added time
                    // of 0 or less skips this logging.
                    long diffSec = (System.currentTimeMillis() - addTime) / 1000L;
                    String duration;

                    if (diffSec <= 3L) {
                        duration = StringDecoder2.decode("", "");
                    } else if (diffSec <= 30L) {
                        duration = StringDecoder2.decode("", "");
                    } else if (diffSec <= 5L * 60L) {
                        duration = StringDecoder2.decode("", "");
                    } else {
                        duration = StringDecoder2.decode("", "");
                    }

                    LogUtils.logTagged(StringDecoder2.decode("", ""), duration);
                }
            }

            itemStore.removeItem(item);
            host.requestRender();
        }
    }

    public boolean isSelectionEmpty() {
        return itemStore.countOverlays() <= 0;
    }

    /**
     * Loader id 3 holds the sticker client, the same type that onDataLoaded checks. Items are
     * shown only if the list is non-empty and has no null entries, and the view receives a copy of
     * the list.
     */
    public void loadStickers() {
        List list = ((StickerLoadClient) stickerLoader.getLoader(3)).getItems();
        if (list != null && !list.isEmpty() && !MediaFileUtils.containsNullElement(list)) {
            ((StickerView) host).onStickersLoaded(new ArrayList<>(list));
        }
    }

    /**
     * Items that are neither image nor text items dispatch nothing.
     */
    public void reportItemType(GraphicItem item) {
        if (item instanceof ImageLayer || item instanceof ImageSticker) {
            ActionDispatcher2.getInstance().dispatch(ActionType.IMAGE_ITEM);
        } else if (item instanceof TextItem) {
            ActionDispatcher2.getInstance().dispatch(ActionType.TEXT_ITEM);
        }
    }

    /**
     * Places the new layer at the current playback position before it loads. Only when uri is
     * non-null and the image loads is the layer added, selected and animated, and the player
     * reset. The layer is returned even when loading fails, in which case it has not been added to
     * the store.
     */
    public ImageLayer addSticker(String name, Uri uri, double scale, int type) {

        ImageLayer layer = new ImageLayer(appContext);
        layer.setWidth(Bounds.previewRect.width());
        layer.setHeight(Bounds.previewRect.height());
        layer.setRenderSize(analytics.getRenderSize());
        layer.setInitialScale(scale);
        layer.setStickerName(name);
        layer.setStickerType(type);
        layer.initLayout();
        positionItem(layer);
        if (uri != null && layer.loadImage(uri)) {
            layer.saveState();
            GraphicsItemStore.getInstance(appContext).addItem(layer);
            GraphicsItemStore.getInstance(appContext).clearSelection();
            GraphicsItemStore.getInstance(appContext).selectItem(layer);
            PlayerController2.getInstance().reset();
            layer.setAnimating(true);
            VideoEditorPresenter presenter = this;
            MediaFileUtils.startPulseAnimation(
                    animator -> presenter.onStickerFadeUpdate(layer, animator)
            );
        }

        return layer;
    }

    /**
     * Only BaseSticker items are handled. If the item is found in the store, tracking is turned
     * off and the sticker pager is closed.
     */
    public void onItemRemoved(GraphicItem item) {
        if (!(item instanceof BaseSticker)) {
            return;
        }

        int index = itemStore.indexOf(item);
        int size = itemStore.getItems().size();

        if (index >= 0 && index < size) {
            this.trackingEnabled = false;
            host.removeFragment(StickerPagerFragment.class);
        }
    }
    public void onItemClicked(GraphicItem item) {
        reportItemType(item);
    }

    /**
     * A null layer is ignored. Otherwise the time range starts at the current player position,
     * with length clampTime of that position.
     */
    protected void positionItem(ImageLayer layer) {
        if (layer == null) {
            return;
        }

        long time = PlayerController2.getInstance().getCurrentPosition3();
        ItemUtils.applyTimeRange(layer, time, 0L, clampTime(time));
    }

    @Override
    public void onDataLoaded(int type, BaseData data) {
        // Type 3 is the same loader id that loadStickers reads.
        if (type == 3 && data instanceof StickerLoadClient.StickerModel) {
            ((StickerView) host).onStickersLoaded(((StickerLoadClient.StickerModel) data).items);
        }
    }

    // The name this presenter gives its base's store of stickers and texts (join).
    private final GraphicsItemStore itemStore = graphicsManager;

    /** The items changed: the timeline's rows are drawn again. */
    private void refreshTimeline() {
        eventBus.post(new RefreshEvent());
    }
}
