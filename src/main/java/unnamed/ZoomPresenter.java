/*
 * Drives a zoom-editing screen for the timeline's current media item. On creation it captures that
 * item, pushes its label, seek position, control state and selected mode to the host, builds the
 * touch helper and progress mapper, and schedules a task that sends the selected ratio to the
 * host. Mode changes, seeks, drags and zoom values then change the captured item or every timeline
 * item, and most are followed by player.reset(). The captured item is state shared by nearly every
 * method, and touchHelper exists only after onCreateWithIntent found an item, so later calls
 * depend on that step.
 */
package unnamed;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;

public class ZoomPresenter
        extends TimelinePresenter<PresenterView> {

    private static final String TAG8 = StringDecoder2.decode("", "");

    /**
     * Captured once in onCreateWithIntent and null when no item was current, which is why most
     * methods check it first.
     */
    private MediaItem timelineItem;
    private TouchHelper touchHelper;
    /**
     * Created in onCreateWithIntent with the range 1.0 to the item's max zoom; until then
     * formatValue falls back to a plain offset.
     */
    private ZoomScaleMapper zoomScale;
    /**
     * Set only through setTrackIndex; applyZoomState turns a value of 0 into -1.
     */
    private int trackIndex;
    /**
     * Scheduled at the end of onCreateWithIntent and passed to cancel in onStart.
     */
    private Runnable refreshTask;

    public ZoomPresenter(PresenterView view) {
        super(view);
    }

    /**
     * Returns an empty label when there is no item or the item is in mode 7, and otherwise the
     * ratio label for the item's ratio.
     */
    private String getZoomLabel() {
        VideoClip clip = timelineItem;
        if (clip == null) {
            return "";
        }
        if (clip.getZoomMode() == 7) {
            return "";
        }
        return AspectRatioItem.toRatioLabel((float) clip.getRatio());
    }

    /**
     * True only for an item with nonzero width and height whose scale is strictly above its
     * baseline: the item's ratio, or 1.0 in mode 7. For example, with ratio 1.5, scale 2.0 gives
     * true and scale 1.5 gives false.
     */
    private boolean isZoomAboveFit(MediaItem media) {
        float zoomFactor;
        if (media == null || media.getWidth() == 0 || media.getHeight() == 0) {
            zoomFactor = 0.0f;
        } else {
            float baseScale = (float) media.getRatio();
            if (media.getZoomMode() == 7) {
                baseScale = 1.0f;
            }
            if (media.getScale() > baseScale) {
                zoomFactor = 1.0f;
            } else {
                zoomFactor = 0.0f;
            }
        }
        return zoomFactor != 0.0f;
    }

    /**
     * Mode 7 sends zoom -1 with index 0; otherwise it sends the timeline's zoom and either -1,
     * when the trackIndex field is 0, or the item's own track index. The local trackIndex shadows
     * the field.
     */
    private void applyZoomState() {
        boolean isFullMode = timelineItem.getZoomMode() == 7;
        float zoom = isFullMode ? -1.0f : (float) timeline.getZoom();
        int trackIndex = isFullMode ? 0
                : this.trackIndex == 0 ? -1 : timelineItem.getTrackIndex();
        host.setSelectedRatio(zoom, trackIndex);
    }

    /**
     * Only in mode 7, and only when the captured item is timeline item 0, the timeline scale is
     * set to that item's scale.
     */
    private void resetTrackIfSelected(int zoomMode) {
        if (zoomMode == 7) {
            MediaItem media = timeline.getItem(0);
            if (media == timelineItem) {
                timeline.setScale(timelineItem.getScale());
            }
        }
    }

    // The seek bar is centered at 50
    private void showProgress(int progress) {
        host.setSeekProgress(progress);
    }

    /**
     * Zoom is taken from the timeline for this mode and applied before any item's mode changes.
     * With no current item it returns before changing any item or the host.
     */
    public void applyMode(int zoomMode) {
        resetTrackIfSelected(zoomMode);
        float zoom = timeline.getZoomForMode(zoomMode);
        setZoom(zoom);

        MediaItem current = getCurrentItem();
        if (current == null) {
            return;
        }

        if (zoomMode == 7) {
            // Mode 7 always goes to item 0, whichever item is current; every other item is set to
            // mode 1 and applies its changes.
            int i = 0;
            while (i < timeline.getItemCount()) {
                MediaItem media = timeline.getItem(i);
                if (i == 0) {
                    media.setZoomMode(zoomMode);
                } else {
                    media.setZoomMode(1);
                }
                media.applyChanges();
                i++;
            }
        } else {
            int j = 0;
            while (j < timeline.getItemCount()) {
                MediaItem media = timeline.getItem(j);
                if (media == current) {
                    media.setZoomMode(zoomMode);
                } else {
                    media.setZoomMode(1);
                }
                media.applyChanges();
                j++;
            }
        }

        host.setLabelText(getZoomLabel());
        host.setSelectedItem(zoomMode);

        int progressPx = timelineItem.getProgress();
        // For example, an item progress of -10 puts the seek bar at 40.
        showProgress(50 + progressPx);

        playIfReady();
        player.reset();
    }

    public void seekToPosition(int position) {
        if (timelineItem != null) {
            // The position is mapped to a scale and divided by the base scale. For example, scale
            // 3.0 over base scale 1.5 passes 2.0 to setOpacity.
            timelineItem.setOpacity(timelineItem.progressToScale(position) / timelineItem.getBaseScale());
            player.reset();
        }
    }

    @Override
    protected int getUnsetIndex() {
        return ActionType.ZOOM;
    }

    /**
     * Returns at once when no item was captured, so touchHelper is only used after it has been
     * created.
     */
    public void dragBy(float dx, float dy) {
        if (timelineItem == null) {
            return;
        }
        float[] offsets = timelineItem.getTranslation();
        // The item's translation is converted to pixels relative to the centre of Bounds.rect. For
        // example, if toViewX yields 700 for a 1000-pixel-wide rect, px is 200.
        float w = MatrixUtils.toViewX(offsets[0], Bounds.rect.width());
        float px = w - Bounds.rect.width() / 2.0f;
        float h = MatrixUtils.toViewY(offsets[1], Bounds.rect.height());
        h = h - Bounds.rect.height() / 2.0f;

        PointF res = touchHelper.transformTouch(dx, dy, px, h);
        // The helper's result is divided by the rect size before it is stored back as translation.
        float normalizedX = res.x / Bounds.rect.width();
        float normalizedY = res.y / Bounds.rect.height();

        timelineItem.setTranslation(normalizedX, normalizedY);
        player.reset();

        host.showGuides(!touchHelper.isAtStart(), !touchHelper.isAtEnd());
    }

    public void setZoom2(float zoom) {
        if (timelineItem != null) {
            timelineItem.setOpacity(zoom);
            player.reset();
        }
    }

    public int getClipType() {
        VideoClip clip = timelineItem;
        if (clip == null) {
            // With no captured item this reports mode 1.
            return 1;
        }
        return clip.getZoomMode();
    }

    public String formatValue(int progress) {
        if (zoomScale != null) {
            return String.valueOf(zoomScale.progressToValue(progress));
        }
        // Without a mapper the value is the offset from 50, so progress 70 shows "20".
        return String.valueOf(progress - 50);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (refreshTask != null) {
            ThreadHelper.getInstance().cancel(refreshTask);
        }
    }

    @Override
    protected boolean isSameSegment(VideoClip a, VideoClip b) {
        // Two clips match only when mode, ratio, initial values and zoom values all match; a null
        // on either side never matches.
        if (a == null || b == null) {
            return false;
        }
        int zoomMode = a.getZoomMode();
        if (zoomMode != b.getZoomMode()) {
            return false;
        }
        if (a.getRatio() != b.getRatio()) {
            return false;
        }
        if (!MatrixUtils2.valuesEqual(a.getInitialValues(), b.getInitialValues())) {
            return false;
        }
        boolean isSame = MatrixUtils2.valuesEqual(a.getZoomValues(), b.getZoomValues());
        return isSame;
    }

    @Override
    public String getTag() {
        return TAG8;
    }

    @Override
    public void onCreateWithIntent(Intent intent, Bundle savedInstanceState, Bundle extras) {
        super.onCreateWithIntent(intent, savedInstanceState, extras);

        // When no item is current it logs and returns, leaving touchHelper, zoomScale and
        // refreshTask unset.
        timelineItem = getCurrentItem();
        if (timelineItem == null) {
            Logger3.log(TAG8,
                    StringDecoder2.decode("", ""));
            return;
        }
        syncTimeline();
        host.setLabelText(getZoomLabel());
        // A 0 to 100 seek range matches the offset of 50 used for the item's progress.
        host.setSeekMax(100);
        int progressPx = timelineItem.getProgress();
        showProgress(50 + progressPx);
        host.setControlsEnabled(isZoomAboveFit(timelineItem));
        host.setSelectedItem(timelineItem.getZoomMode());
        touchHelper = new TouchHelper(MediaFileUtils.dpToPx(appContext, 10.0f),
                MediaFileUtils.dpToPx(appContext, 20.0f));
        zoomScale = new ZoomScaleMapper();
        ZoomScaleMapper mapper = zoomScale;
        mapper.configure(1.0f, timelineItem.getMaxZoom());
        int count = timeline.getItemCount();
        // The seek bar is shown only when the timeline holds more than one item.
        host.setSeekBarVisible(count > 1);
        // The task runs applyZoomState only once every host value above has been set.
        refreshTask = new Runnable() {
                    @Override
                    public void run() {
                        applyZoomState();
                    }
                };

        ThreadHelper.getInstance().schedule(refreshTask);
    }

    /**
     * Assumes an item was captured, since timelineItem is dereferenced without a check.
     */
    public void refreshState() {
        host.setLabelText(getZoomLabel());
        host.setControlsEnabled(isZoomAboveFit(timelineItem));
        host.setSelectedItem(timelineItem.getZoomMode());

        VideoClip item = timelineItem;
        // The seek minimum is raised to 50 for every mode except 7.
        if (item.getZoomMode() != 7) {
            host.setSeekMin(50);
        }

        int progress = timelineItem.getProgress();
        showProgress(50 + progress);
    }

    @Override
    protected void notifySegmentChange(boolean force) {
        // The ZOOM action is dispatched with the current state and item only when
        // hasSegmentChanged reports a change.
        boolean shouldDispatch = hasSegmentChanged(force);
        if (shouldDispatch) {
            ActionDispatcher2.getInstance().dispatch(getUnsetIndex(),
                    ActionDispatcher2.getInstance().getState(getUnsetIndex()),
                    timelineItem);
        }
    }

    public void applyZoomAndRefresh(float zoom, int progress) {
        if (timelineItem == null || player == null) {
            return;
        }

        pausePlayer();

        // A zoom of zero or less selects mode 7. Otherwise the zoom is applied first and then mode
        // 2 is kept for type-2 clips, with mode 1 for the rest. applyMode then calls setZoom again
        // with the timeline's zoom for that mode.
        if (zoom <= 0.0f) {
            applyMode(7);
        } else {
            int clipType = getClipType();
            int mode;
            setZoom(zoom);
            if (clipType != 2) {
                mode = 1;
            } else {
                mode = 2;
            }
            applyMode(mode);
        }

        {
            // Negative progress is clamped to 0 for the items, but the host gets the unclamped
            // value, so -3 stores 0 while the host is sent -3.
            int clampedProgress = Math.max(progress, 0);
            int i = 0;
            while (i < timeline.getItemCount()) {
                timeline.getItem(i).setTrackIndex(clampedProgress);
                i++;
            }
        }

        host.setSelectedRatio(zoom, progress);
        host.setControlsEnabled(isZoomAboveFit(timelineItem));
        host.setSelectedItem(timelineItem.getZoomMode());
    }

    private void syncTimeline() {
        // Refreshes the timeline entry at the captured item's current index.
        timeline.refreshItem(timeline.indexOfItem(timelineItem));
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public void resetTransform() {
        // touchHelper exists only after onCreateWithIntent captured an item.
        touchHelper.reset();
        host.showGuides(false, false);
        player.reset();
    }

    @Override
    public void onViewResumed() {
        super.onViewResumed();
        host.setLabelText(getZoomLabel());
    }

    public void refreshView() {
        player.reset();
    }

    @Override
    public boolean isGestureEnabled() {
        // Without an item it returns false and does nothing else; otherwise it syncs the timeline,
        // closes the host with animation and sends an unforced segment-change notification before
        // returning true.
        VideoClip item = timelineItem;
        if (item == null) {
            return false;
        }
        syncTimeline();
        host.closeWithAnimation();
        notifySegmentChange(false);
        return true;
    }
}
