/*
 * Draws a clip thumbnail strip and a selection box over a RecyclerView-based timeline seek bar,
 * and turns handle drags into new start and end times for the selected clip. draw() rebuilds the
 * visible thumbnail cells when needsRebuild is set, paints them into an offscreen bitmap the size
 * of the seek bar, copies that bitmap to the canvas, and then lays out and draws the selection
 * outline and its handles. The mode kept in the shared TimelineStyle picks the behaviour: -1
 * inactive, 0 and 1 left or right handle editing, 2 the scaled layout used while zooming, 3
 * selected. A drag is measured against a snapshot of the clip taken at drag start and written to
 * TrackTimeline; when a handle passes leftLimit or rightLimit, a main-looper Handler repeats a
 * fixed step until finishDrag. Changes are reported through the TrackListener callback.
 */
package com.milelia.screenrecorder.video.track.seekbar;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.ActionDispatcher2;
import unnamed.BitmapCache;
import unnamed.BitmapMatrixHelper;
import unnamed.BitmapUtils;
import unnamed.CellLayout;
import unnamed.ClipThumbnail;
import unnamed.ClipTrackAdapter;
import unnamed.DensityUtils;
import unnamed.DensityUtils2;
import unnamed.DispatchObserver;
import unnamed.DrawableIds4;
import unnamed.EditorDimens;
import unnamed.ImageLoadListener;
import unnamed.ImageLoadOptions;
import unnamed.Logger3;
import unnamed.MediaItem;
import unnamed.PlayerController2;
import unnamed.RecyclerSnapper;
import unnamed.StringDecoder2;
import unnamed.SwipeTracker;
import unnamed.TextItem3;
import unnamed.ThumbnailLoader;
import unnamed.ThumbnailRequests;
import unnamed.TimelineBaseView;
import unnamed.TrackTimeline;

public class TimelineClipRenderer extends TimelineBaseView implements DispatchObserver {
    /**
     * Cells used by rebuildClipBitmaps in modes 0, 1 and 3; refreshClipData fills them from
     * clipProvider's layout or from the adapter's snapshot.
     */
    private List<TextItem3> clips;
    /**
     * Mode saved by onScaleBegin and put back by onScaleEnd, which then sets it to -1.
     */
    private int savedMode;
    private ClipTrackAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Touch areas around handle icons 0 to 3, each the icon bounds grown by 3 px on the top, the
     * bottom and the outer side; only the first two are used for hit tests.
     */
    private final RectF[] handleRects = new RectF[]{
            new RectF(), new RectF(), new RectF(), new RectF()
    };
    private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private RectF selectionRect = new RectF();
    private Context context;
    private BitmapMatrixHelper trackHelper;
    private Bitmap canvasBitmap;
    /**
     * 0 when not auto-scrolling, 1 when stepping left towards leftLimit, 2 when stepping right
     * towards rightLimit; computeSelectionRect uses it to pin the dragged edge to that limit.
     */
    private int moveDirection;
    /**
     * Sum of the filtered drag deltas received while not auto-scrolling; dragStartX + dragDeltaX
     * is the total pixel drag passed to applyDragOffset.
     */
    private float dragStartX;
    /**
     * Sum of the auto-scroll steps added by onSeekMessage; finishDrag, onTrimStart and snapToEdge
     * reset the drag state.
     */
    private float dragDeltaX;
    private TimelineLayoutBuilder clipProvider;
    private float offsetUs;
    /**
     * Copy of the selected clip taken when a drag starts; applyDragOffset and computeSelectionRect
     * measure every change from it, so it must be refreshed after each committed step.
     */
    private MediaItem clipSnapshot;
    /**
     * -1 means no clip is selected.
     */
    private int selectedIndex = -1;
    private float currentScroll;
    private SeekBarCellLayout renderHelper;
    private Map<Integer, List<Integer>> clipIndexMap;
    private RecyclerSnapper viewHolderFinder;
    /**
     * Screen x positions (screen width minus 50dp, and 85dp) that a dragged edge may not pass
     * without starting auto-scroll.
     */
    private float rightLimit;
    private float topOffset;
    private float leftLimit;
    private final Drawable.Callback drawableCallback;
    private MediaItem currentClip;
    /**
     * Copy of renderedClips, kept so the next rebuild can cancel the thumbnail loads it started.
     */
    private final Map<Integer, ClipThumbnail> currentClips = Collections.synchronizedMap(new TreeMap<>());
    /**
     * Cells drawn in the current frame, keyed by alignOffset in ascending TreeMap order; the
     * synchronized wrapper lets thumbnail callbacks update bitmaps while drawing iterates under
     * the same lock.
     */
    private final Map<Integer, ClipThumbnail> renderedClips = Collections.synchronizedMap(new TreeMap<>());
    /**
     * Delay in milliseconds between auto-scroll steps.
     */
    private int seekDelayMs = 10;
    /**
     * Half-transparent black drawn over the whole track when config.highlightEnabled is set.
     */
    private int overlayColor = Color.argb(128, 0, 0, 0);
    private TimelineSeekBar seekBar;
    /**
     * Message code used both to post and to remove auto-scroll steps.
     */
    private static int seekWhat = 1000;
    // Repeats the auto-scroll step while a handle is held at the edge of the track
    private Handler seekHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int seekType = msg.what;
            int direction = msg.arg1;
            int offsetX = msg.arg2;
            // A step only runs while scrolling is set and the message carries seekWhat.
            if (scrolling && seekType == seekWhat) {
                onSeekMessage(direction, offsetX);
            }
            if (scrolling) {
                // The message is copied because the Looper recycles the original once
                // handleMessage returns; re-posting the copy keeps the chain going until
                // finishDrag clears scrolling and removes pending messages.
                Message copy = Message.obtain(msg);
                seekHandler.sendMessageDelayed(copy, seekDelayMs);
            }
        }
    };
    private boolean scrolling = false;
    /**
     * Set from callbacks and animation frames, read and cleared in draw(); volatile so a change is
     * seen on the drawing side.
     */
    private volatile boolean needsRebuild = false;
    private float animOffset;
    private Map<Integer, Float> offsetMap = new TreeMap<>();
    /**
     * False while animateScrollTo runs; a second snap request during that time is logged and
     * dropped.
     */
    private boolean ready = true;
    private Bitmap placeholderBitmap;
    private static float labelTextSize;
    private final String logTag = StringDecoder2.decode("", "");
    /**
     * In mode 3 draw() shifts the track by scrollOffset - currentScroll.
     */
    private float scrollOffset = 0;
    private SwipeTracker indicator;
    private TimelineStyle config;
    /**
     * True when the clip start equals its minimum start (or, for endAtEdge, its end equals its
     * maximum end); drawHandles then uses icons 5 and 6 instead of 0 and 1.
     */
    private boolean startAtEdge = false;
    private boolean endAtEdge = false;
    private TrackTimeline clipManager;
    private boolean touchActive = false;

    /**
     * The seek bar must be a TimelineSeekBar whose ClipTrackAdapter and LinearLayoutManager are
     * already attached, since both are cast and kept here. Registering with ActionDispatcher2 is
     * undone by release().
     */
    TimelineClipRenderer(Context context, RecyclerView seekBar, TimelineStyle config, TimelineLayoutBuilder clipProvider, RecyclerSnapper viewHolderFinder) {
        super(context);
        this.context = context;
        this.config = config;
        this.seekBar = (TimelineSeekBar) seekBar;
        adapter = (ClipTrackAdapter) this.seekBar.getAdapter();
        layoutManager = (LinearLayoutManager) this.seekBar.getLayoutManager();
        labelPaint.setColor(Color.WHITE);
        // labelTextSize is static, so each new instance overwrites the value for all of them.
        labelTextSize = DensityUtils2.spToPx(this.context, 8.0F);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setFakeBoldText(true);
        overlayPaint.setColor(Color.argb(128, 128, 128, 128));
        overlayPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor(StringDecoder2.decode("", "")));
        strokePaint.setColor(config.strokeIndex);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(config.strokeWidth);
        drawableCallback = new ViewDrawableCallback(seekBar);
        clipManager = TrackTimeline.getInstance(this.context);
        this.clipProvider = clipProvider;
        renderHelper = new SeekBarCellLayout(context);
        leftLimit = DensityUtils2.dpToPx(this.context, 85.0F);
        // The auto-scroll limits are fixed from the screen width at construction and do not follow
        // later size changes.
        rightLimit = DensityUtils2.getScreenWidth(this.context) - DensityUtils2.dpToPx(this.context, 50.0F);
        topOffset = DensityUtils2.dpToPx(this.context, 0.0F);
        this.viewHolderFinder = viewHolderFinder;
        trackHelper = new BitmapMatrixHelper();
        placeholderBitmap = BitmapUtils.decodeResource(this.context.getResources(), DrawableIds4.thumbnailPlaceholder);
        ActionDispatcher2.getInstance().addObserver(this);
        initIndicator();
    }

    private void markNeedsRebuild() {
        needsRebuild = true;
    }

    /**
     * Converts a total pixel drag into microseconds scaled by the clip speed, clamps the moved
     * edge against the snapshot, writes the new range to TrackTimeline and returns the clamped
     * move in pixels. Example, left handle at speed 2: minLengthUs is 200000; snapshot start
     * 1000000, end 1500000; a drag worth 400000 us becomes 800000, giving 1800000, which is too
     * close to the end, so start = 1300000 and the return is the pixel width of 300000 us.
     */
    private float applyDragOffset(float totalOffsetX, int direction) {
        float result = 0;
        // Without a selected clip, a snapshot or any drag, nothing is written and 0 is returned.
        if (currentClip == null || clipSnapshot == null || totalOffsetX == 0) return result;
        long newStartUs = clipSnapshot.getStartTimeUs();
        long newEndUs = clipSnapshot.getEndTimeUs();
        long originDuration = clipSnapshot.getMaxEndTimeUs();
        long continuousCurrentLength = currentClip.getEndTimeUs() - currentClip.getStartTimeUs();
        // Shortest allowed clip length, scaled by the clip speed
        long minLengthUs = (long) (clipSnapshot.getSpeed() * 100000f);

        if (isLeftHandleMode()) {
            updateStartFlag();
            long realDragUs = (long) (CellItemHelper.offsetConvertTimestampUs(totalOffsetX) * clipSnapshot.getSpeed());
            newStartUs = clipSnapshot.getStartTimeUs() + realDragUs;
            // Clamp to the earliest allowed start. notifyLeftEdge sets startAtEdge, and
            // updateStartFlag above has set it only if the clip was already there, so the callback
            // fires once, on the first reach.
            if (newStartUs < clipSnapshot.getMinStartTimeUs()) {
                newStartUs = clipSnapshot.getMinStartTimeUs();
                if (!startAtEdge) {
                    notifyLeftEdge();
                }
            } else if (newStartUs + minLengthUs > clipSnapshot.getEndTimeUs()) {
                newStartUs = clipSnapshot.getEndTimeUs() - minLengthUs;
                if (continuousCurrentLength != minLengthUs) {
                    notifyEdgeLimit();
                }
            }
            long realOffsetUs = newStartUs - clipSnapshot.getStartTimeUs();
            result = CellItemHelper.timestampUsConvertOffset(realOffsetUs);
        } else if (isRightHandleMode()) {
            updateEndFlag();
            long realDragUs = (long) (CellItemHelper.offsetConvertTimestampUs(totalOffsetX) * clipSnapshot.getSpeed());
            newEndUs = clipSnapshot.getEndTimeUs() + realDragUs;
            // The end may not pass getMaxEndTimeUs; as on the left side, the edge callback fires
            // only on the first reach.
            if (newEndUs > originDuration) {
                if (!endAtEdge) {
                    notifyRightEdge();
                }
                newEndUs = originDuration;
            } else if (newEndUs - minLengthUs < clipSnapshot.getStartTimeUs()) {
                newEndUs = clipSnapshot.getStartTimeUs() + minLengthUs;
                if (continuousCurrentLength != minLengthUs) {
                    notifyEdgeLimit();
                }
            }
            long realOffsetUs = newEndUs - clipSnapshot.getEndTimeUs();
            result = CellItemHelper.timestampUsConvertOffset(realOffsetUs);
        }
        // Both bounds are written even though only one side moved; the untouched side keeps the
        // snapshot value.
        clipManager.updateItem(currentClip, newStartUs, newEndUs, false);
        return result;
    }

    /**
     * Collects the visible cells for the current mode, creates one ClipThumbnail per cell, starts
     * its thumbnail load and records where one layer ends and the next begins. It leaves the
     * previous cells in place when the layout manager, clips or adapter are missing, or when no
     * cell map can be built.
     */
    private void rebuildClipBitmaps() {
        if (layoutManager == null) return;
        if (clips == null) return;
        if (adapter == null) return;
        Map<Float, TextItem3> facetMap = null;
        // Modes 0, 1 and 3 use the current selection rect and need both the clip and its snapshot.
        if (isEditMode() || isScrubMode()) {
            RectF selectionRect = getSelectionRect();
            if (currentClip != null && clipSnapshot != null) {
                facetMap = renderHelper.collectVisibleCells(seekBar, viewHolderFinder, clipProvider, selectionRect, clipIndexMap, clips, currentClip, selectedIndex, config.getMode());
            }
        } else if (isTrimMode()) {
            // Mode 2 takes the rect without scaling, because getAnimatedClipRect applies the scale
            // when these cells are drawn.
            RectF selectionRect = computeSelectionRect(false);
            if (selectedIndex > -1) {
                facetMap = renderHelper.collectVisibleCells(seekBar, viewHolderFinder, clipProvider, selectionRect, clipIndexMap, clips, currentClip, selectedIndex, config.getMode());
            } else {
                // With nothing selected, the cell of the seek bar's current clip and the adapter's
                // own maps are used; if that cell is not laid out, nothing is rebuilt.
                int position = seekBar.getCurrentClipIndex();
                MediaItem current = clipManager.getClip(position);
                RectF cellBounds = renderHelper.getCellBounds(viewHolderFinder, seekBar, position);
                if (cellBounds == null) return;
                facetMap = renderHelper.collectVisibleCells(seekBar, viewHolderFinder, clipProvider, cellBounds, adapter.getGroupMap(), adapter.getClipsSnapshot(), current, position, config.getMode());
            }
        }
        if (facetMap == null) return;
        // Cancel the loads of the previous set before its entries are dropped.
        releaseThumbnails();
        renderedClips.clear();
        offsetMap.clear();
        List<Float> facetKeys = new ArrayList<>(facetMap.keySet());
        for (int k = 0; k < facetKeys.size(); k++) {
            TextItem3 current = facetMap.get(facetKeys.get(k));
            TextItem3 next = null;
            // The next cell is the one after it in the map's key order; it is used to find layer
            // boundaries.
            if (k + 1 < facetKeys.size()) {
                next = facetMap.get(facetKeys.get(k + 1));
            }
            if (current == null) continue;
            ClipThumbnail clipBitmap = new ClipThumbnail();
            clipBitmap.cell = current;
            MediaItem media = clipManager.getClip(current.layer);
            // Cells whose layer has no clip in TrackTimeline are left out entirely.
            if (media == null) continue;
            clipBitmap.left = facetKeys.get(k);
            // The entry goes in before the load starts, because a cache hit is delivered at once
            // through applyThumbnail, which only updates entries already in renderedClips. A later
            // cell with the same alignOffset replaces an earlier one.
            renderedClips.put(current.alignOffset, clipBitmap);
            clipBitmap.bitmap = loadThumbnail(clipBitmap, media);
            // At a layer change, the layer's right edge is stored as left + width, e.g. left 120
            // and width 80 give 200; the last cell has no next cell and records nothing.
            if (next != null && current.layer != next.layer) {
                offsetMap.put(current.layer, facetKeys.get(k) + current.width);
            }
        }
        currentClips.clear();
        currentClips.putAll(renderedClips);
    }

    /**
     * Slides the selection rect from its current place by targetOffsetX over 100 ms, notifying and
     * redrawing each frame; when it ends, it returns to mode 3 and reports the final range through
     * notifyTrimCommit.
     */
    private void animateScrollTo(float targetOffsetX) {
        if (!ready) {
            Logger3.log(logTag, StringDecoder2.decode("", ""));
            return;
        }
        this.animOffset = targetOffsetX;
        ready = false;
        final float endOffsetX = targetOffsetX;
        ValueAnimator ani = ValueAnimator.ofFloat(0, endOffsetX).setDuration(100);
        // Each frame offsets a fresh copy of this starting rect by the animated value, so the
        // offsets are absolute and do not add up.
        RectF backup = new RectF();
        backup.set(selectionRect);
        ani.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            RectF backupCopy = new RectF();
            backupCopy.set(backup);
            backupCopy.offset(value, 0);
            setSelectionRect(backupCopy);
            notifySelectionChanged();
            markNeedsRebuild();
            requestRedraw();
        });
        ani.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ready = true;
                // Leaving handle mode after the snap means later drags must select a handle again
                // through handleTapAt.
                setHandleState(3);
                notifyTrimCommit();
                markNeedsRebuild();
                requestRedraw();
            }
        });
        ani.start();
    }

    /**
     * Asks ThumbnailLoader for a centre-cropped, cached frame of the cell, using the placeholder
     * for blank media. A bitmap that is ready at once is passed through the listener so all
     * matching entries receive it; otherwise BitmapCache is tried, and a null result makes
     * drawClip fill the cell with fillPaint.
     */
    private Bitmap loadThumbnail(ClipThumbnail clipBitmap, MediaItem model) {
        ImageLoadListener listener = new ImageLoadListener() {
            @Override
            public void onLoadFailed(ImageLoadOptions options, Throwable throwable) {
            }

            @Override
            public void onResourceReady(ImageLoadOptions options, Bitmap resource) {
                applyThumbnail(model, clipBitmap.cell, resource);
            }
        };
        Bitmap thumbnail = null;
        ImageLoadOptions options = ThumbnailRequests.create(clipBitmap.cell, null);
        options.setAnimated(false);
        options.setUseCache(true);
        options.setCenterCrop(true);
        if (!model.isBlank()) {
            thumbnail = ThumbnailLoader.getInstance().load(this.context, options, listener);
        } else {
            thumbnail = placeholderBitmap;
        }
        if (thumbnail != null) {
            listener.onResourceReady(options, thumbnail);
        } else {
            thumbnail = BitmapCache.INSTANCE.get(options);
        }
        return thumbnail;
    }

    /**
     * Puts the start icons so they end 2dp inside the selection's left edge and the end icons so
     * they start 2dp inside its right edge, both vertically centred and sized like
     * config.indicator. Icons 0 and 5, and icons 1 and 6, share bounds so the edge variants can be
     * swapped in drawHandles. Example: left 300, width 40, 2dp = 6 px gives an icon from 266 to
     * 306.
     */
    private void layoutHandles() {
        RectF selectionRect = getSelectionRect();
        int getSelectionRectLeft = (int) (selectionRect.left - config.indicator.getWidth() + DensityUtils.dpToPx(context, 2.0F));
        int startTop = (int) (selectionRect.top + (selectionRect.height() - config.indicator.getHeight()) / 2);
        config.icons[0].setBounds(getSelectionRectLeft, startTop, getSelectionRectLeft + config.indicator.getWidth(), startTop + config.indicator.getHeight());
        // The callback routes the drawables' invalidations to the seek bar.
        config.icons[0].setCallback(drawableCallback);
        config.icons[5].setBounds(getSelectionRectLeft, startTop, getSelectionRectLeft + config.indicator.getWidth(), startTop + config.indicator.getHeight());
        config.icons[5].setCallback(drawableCallback);
        getSelectionRectLeft = (int) (selectionRect.right - DensityUtils.dpToPx(context, 2.0F));
        config.icons[1].setBounds(getSelectionRectLeft, startTop, getSelectionRectLeft + config.indicator.getWidth(), startTop + config.indicator.getHeight());
        config.icons[1].setCallback(drawableCallback);
        config.icons[6].setBounds(getSelectionRectLeft, startTop, getSelectionRectLeft + config.indicator.getWidth(), startTop + config.indicator.getHeight());
        config.icons[6].setCallback(drawableCallback);
        // The touch areas must follow the icons every time they move.
        updateHandleRects();
    }

    /**
     * Reuses sendBounds when given, else makes one. Example: bounds (10, 20, 50, 60) on the left
     * side become (7, 17, 50, 63).
     */
    private RectF expandRect(Rect drawingBounds, RectF sendBounds, boolean isLeft) {
        if (sendBounds == null) {
            sendBounds = new RectF();
        }
        sendBounds.set(drawingBounds);
        sendBounds.top -= 3;
        int gap = 3;
        if (isLeft) {
            sendBounds.left -= gap;
        } else {
            sendBounds.right += gap;
        }
        sendBounds.bottom += 3;
        return sendBounds;
    }

    /**
     * Takes the selected cell's padded bounds from the seek bar; if that cell is not laid out, the
     * old rect stays.
     */
    private void updateSelectionRect() {
        RectF rect = renderHelper.getCellBoundsWithPadding(viewHolderFinder, seekBar, selectedIndex);
        if (rect == null) return;
        setSelectionRect(rect);
    }

    private void updateHandleRects() {
        handleRects[0] = expandRect(config.icons[0].getBounds(), handleRects[0], true);
        handleRects[1] = expandRect(config.icons[1].getBounds(), handleRects[1], false);
        handleRects[2] = expandRect(config.icons[2].getBounds(), handleRects[2], true);
        handleRects[3] = expandRect(config.icons[3].getBounds(), handleRects[3], false);
    }

    /**
     * Picks the selection edge nearer the playhead and lets SwipeTracker filter the drag delta
     * against the distance to it. Example: edges 100 and 400 with the playhead at 360 give
     * distances 260 and 40, so the right edge is chosen and snapDx is 40. On a tie the left edge
     * wins.
     */
    private float computeSnapDelta(float originLeft, float originRight, float dx) {
        float playheadX = getPlayheadX();
        float distContinuousStartTime = Math.abs(originLeft - playheadX);
        float distContinuousEndTime = Math.abs(originRight - playheadX);
        float target = distContinuousStartTime > distContinuousEndTime ? originRight : originLeft;
        float snapDx = target - playheadX;
        return indicator.filter(dx, snapDx);
    }

    /**
     * Rebuilds options with the same cell and flags used by loadThumbnail so the loader can match
     * and cancel each pending request.
     */
    private void releaseThumbnails() {
        Iterator<Map.Entry<Integer, ClipThumbnail>> iterator = currentClips.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ClipThumbnail> next = iterator.next();
            ClipThumbnail clipBitmap = next.getValue();
            ImageLoadOptions options = ThumbnailRequests.create(clipBitmap.cell, null);
            options.setUseCache(true);
            options.setAnimated(false);
            ThumbnailLoader.getInstance().cancel(options, false);
        }
    }

    /**
     * Allocates the offscreen bitmap once, at the seek bar's size at that time. If createBitmap
     * throws, for example at width 0, the error is printed and canvasBitmap stays null, so the
     * drawing steps skip it through isBitmapValid.
     */
    private void resetCanvasBitmap() {
        try {
            if (canvasBitmap == null) {
                canvasBitmap = Bitmap.createBitmap(seekBar.getWidth(), seekBar.getHeight(), Bitmap.Config.ARGB_8888);
            }
            // An active track is cleared to a fill colour; an inactive one to transparent.
            if (isActive()) {
                canvasBitmap.eraseColor(Color.parseColor(StringDecoder2.decode("", "")));
            } else {
                canvasBitmap.eraseColor(Color.TRANSPARENT);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * One auto-scroll step: adds the step dx (-40 or +40) to dragDeltaX and, in handle modes,
     * re-applies the whole drag. Example: three steps to the left give dragDeltaX = -120. If the
     * clip can no longer change in that direction, auto-scroll ends; otherwise listeners get the
     * new range and bounds.
     */
    private void onSeekMessage(int dir, int dx) {
        moveDirection = dir;
        dragDeltaX = dragDeltaX + dx;
        if (isEditMode()) {
            float newOffsetUs = applyDragOffset(dragStartX + dragDeltaX, moveDirection);
            offsetUs = newOffsetUs;
        }
        if (shouldAutoScroll(dx)) {
            finishDrag();
            markNeedsRebuild();
            requestRedraw();
        } else {
            markNeedsRebuild();
            notifyRangeChanged();
            notifySelectionChanged();
            requestRedraw();
        }
    }

    /**
     * Draws one cell at its unscaled position, clipped to the cell's path; without a bitmap the
     * cell is filled with fillPaint.
     */
    private void drawClip(Canvas canvas, ClipThumbnail clipBitmap) {
        if (clipBitmap == null) return;
        TextItem3 cell = clipBitmap.cell;
        RectF renderBox = getClipRect(clipBitmap);
        if (renderBox.isEmpty()) return;
        Path cellPath = renderHelper.buildCellPath(renderBox, clipBitmap.cell);
        canvas.save();
        canvas.clipPath(cellPath);
        if (clipBitmap.bitmap != null) {
            canvas.drawBitmap(clipBitmap.bitmap, trackHelper.computeMatrix(clipBitmap.bitmap, renderBox, cell.leftMargin), bitmapPaint);
        } else {
            canvas.drawRect(renderBox, fillPaint);
        }
        canvas.restore();
    }

    private void offsetSelection(float dx) {
        if (selectionRect != null) {
            selectionRect.offset(dx, 0);
        }
    }

    /**
     * Iteration holds the map's own lock, as Collections.synchronizedMap requires, so
     * applyThumbnail cannot change entries while they are drawn.
     */
    private void drawClipsToBitmap() {
        if (!BitmapUtils.isBitmapValid(canvasBitmap)) return;
        Canvas c = new Canvas(canvasBitmap);
        synchronized (renderedClips) {
            List<Integer> key = new ArrayList<>(renderedClips.keySet());
            for (int k = 0; k < key.size(); k++) {
                ClipThumbnail it = renderedClips.get(key.get(k));
                if (it == null) continue;
                drawClip(c, it);
            }
        }
    }

    private void setSelectionRect(RectF selectionRect) {
        this.selectionRect = selectionRect;
    }

    /**
     * Draws the selection outline and handles only when a clip is selected and the mode is not -1.
     */
    private void drawHandles(Canvas canvas) {
        if (currentClip == null) return;
        if (isActive()) {
            RectF rect = getSelectionRect();
            // The rect is inset by half the stroke width so the stroke stays inside it; when the
            // rect is narrower than the stroke, e.g. width 3 against stroke 4, a filled round rect
            // is drawn instead.
            if (rect.width() - config.strokeWidth > 0) {
                strokePaint.setStyle(Paint.Style.STROKE);
                rect.inset(config.strokeWidth / 2.0F, config.strokeWidth / 2.0F);
                canvas.drawRoundRect(rect, config.offsetY / 1.5f, config.offsetY / 1.5f, strokePaint);
            } else {
                strokePaint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(rect, config.offsetY, config.offsetY, strokePaint);
            }
            // Icons 5 and 6 replace 0 and 1 while the clip sits at its minimum start or maximum
            // end.
            if (config.showThumb) {
                if (startAtEdge) {
                    config.icons[5].draw(canvas);
                } else {
                    config.icons[0].draw(canvas);
                }
                if (endAtEdge) {
                    config.icons[6].draw(canvas);
                } else {
                    config.icons[1].draw(canvas);
                }
            }
        }
    }

    /**
     * Modes 0, 1 and 3 draw cells at their stored positions; mode 2 draws them scaled around the
     * centre.
     */
    private void drawFrame() {
        resetCanvasBitmap();
        if (isEditMode() || isScrubMode()) {
            drawClipsToBitmap();
        } else if (isTrimMode()) {
            renderClips();
        }
    }

    /**
     * Draws each cell at its scaled position and rebuilds offsetMap from those positions. Cells
     * fully outside the bitmap are not drawn but still count for the layer boundaries.
     */
    private void renderClips() {
        if (!BitmapUtils.isBitmapValid(canvasBitmap)) return;
        Map<Float, TextItem3> facetMap = new TreeMap<>();
        Canvas canvas = new Canvas(canvasBitmap);
        Iterator<Map.Entry<Integer, ClipThumbnail>> iterator = renderedClips.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ClipThumbnail> entry = iterator.next();
            ClipThumbnail clipBitmap = entry.getValue();
            RectF drawRect = getAnimatedClipRect(clipBitmap);
            facetMap.put(drawRect.right, clipBitmap.cell);
            if (drawRect.right < 0 || drawRect.left > canvasBitmap.getWidth()) continue;
            Path boxPath = renderHelper.buildCellPath(drawRect, clipBitmap.cell);
            canvas.save();
            // clipPath returns false when the clip area is empty, and then nothing is drawn for
            // that cell.
            if (canvas.clipPath(boxPath)) {
                if (clipBitmap.bitmap != null) {
                    canvas.drawBitmap(clipBitmap.bitmap, trackHelper.computeMatrix(clipBitmap.bitmap, drawRect, clipBitmap.cell.leftMargin), bitmapPaint);
                } else {
                    canvas.drawRect(drawRect, fillPaint);
                }
            }
            canvas.restore();
        }
        updateOffsetMap(facetMap);
    }

    private void setHandleState(int state) {
        config.setMode(state);
    }

    /**
     * Starts auto-scroll: direction 1 posts a step of -40, direction 2 a step of +40. Direction 0
     * or no selected clip posts nothing.
     */
    private void scheduleScroll(int direction) {
        if (currentClip == null) return;
        if (direction == 0) return;
        Message msg = new Message();
        moveDirection = direction;
        msg.what = seekWhat;
        msg.arg1 = direction;
        msg.arg2 = direction == 1 ? -40 : 40;
        seekHandler.sendMessageDelayed(msg, seekDelayMs);
        scrolling = true;
    }

    /**
     * Ends an auto-scroll run. The current computed rect becomes the new base rect and a new
     * snapshot is taken, so the next drag is measured from the range reached so far; currentClip
     * must be non-null here.
     */
    private void finishDrag() {
        if (scrolling) {
            seekHandler.removeMessages(seekWhat);
        }
        RectF selectionRect = getSelectionRect();
        setSelectionRect(selectionRect);
        moveDirection = 0;
        scrolling = false;
        clipSnapshot = currentClip.snapshot();
        dragStartX = 0;
        dragDeltaX = 0;
    }

    /**
     * The playhead x is taken from EditorDimens.getCenterY, the same value used as the centre in
     * the scaling code.
     */
    private float getPlayheadX() {
        return EditorDimens.getCenterY();
    }

    private void updateEndFlag() {
        endAtEdge = false;
        if (selectedIndex >= 0 && currentClip != null) {
            endAtEdge = currentClip.getEndTimeUs() == currentClip.getMaxEndTimeUs();
        }
    }

    /**
     * Unscaled cell rect: top from the snapped item view or topOffset, height from the cell, width
     * from cell.getDuration().
     */
    private RectF getClipRect(ClipThumbnail data) {
        if (data == null) return new RectF();
        View seekbarAnchorView = viewHolderFinder.findSnapView(layoutManager);
        RectF rect = new RectF();
        rect.left = data.left;
        float top;
        if (seekbarAnchorView != null) {
            top = seekbarAnchorView.getTop();
        } else {
            top = topOffset;
        }
        rect.top = top;
        rect.bottom = rect.top + data.cell.height;
        rect.right = rect.left + data.cell.getDuration();
        return rect;
    }

    private RectF getSelectionRect() {
        return computeSelectionRect(true);
    }

    /**
     * Moves the stored selection rect's dragged edge by the pixel offset of the clip's start or
     * end since the snapshot, divided by the clip speed. It returns an empty rect when there is no
     * clip, no snapshot or the mode is -1.
     */
    private RectF computeSelectionRect(boolean scaleOutput) {
        RectF midRect = new RectF();
        if (clipSnapshot == null) return midRect;
        if (currentClip == null) return midRect;
        if (!isActive()) return midRect;
        midRect.set(selectionRect);
        float deltaUsToPxStartTime = CellItemHelper.timestampUsConvertOffset(currentClip.getStartTimeUs() - clipSnapshot.getStartTimeUs()) / currentClip.getSpeed();
        float deltaUsToPxEndTime = CellItemHelper.timestampUsConvertOffset(currentClip.getEndTimeUs() - clipSnapshot.getEndTimeUs()) / currentClip.getSpeed();
        if (isLeftHandleMode()) {
            // While auto-scrolling, the dragged edge is pinned to the limit and the other edge
            // moves by the part of the change the edge did not travel itself, i.e. delta minus the
            // distance from the old edge to the limit.
            if (moveDirection == 2) {
                midRect.left = rightLimit;
                midRect.right -= deltaUsToPxStartTime - (rightLimit - selectionRect.left);
            } else if (moveDirection == 1) {
                midRect.left = leftLimit;
                midRect.right += -deltaUsToPxStartTime - (selectionRect.left - leftLimit);
            } else {
                // Without auto-scroll the edge simply moves; e.g. a start 300000 us later at speed
                // 1 moves the left edge right by that many pixels.
                midRect.left = midRect.left + deltaUsToPxStartTime;
            }
        } else if (isRightHandleMode()) {
            if (moveDirection == 2) {
                midRect.right = rightLimit;
                midRect.left -= deltaUsToPxEndTime - (rightLimit - selectionRect.right);
            } else if (moveDirection == 1) {
                midRect.right = leftLimit;
                midRect.left += -deltaUsToPxEndTime - (selectionRect.right - leftLimit);
            } else {
                midRect.right = midRect.right + deltaUsToPxEndTime;
            }
        }
        // In mode 2 both edges keep their side of the centre with distances times scale. Example:
        // centre 500, edges 400 and 700, scale 0.5 give 450 and 600.
        if (isTrimMode() && scaleOutput) {
            float center = EditorDimens.getCenterY();
            float leftGap = center - midRect.left;
            float rightGap = midRect.right - center;
            float newLeftGap = leftGap * scale;
            float newRightGap = rightGap * scale;
            midRect.left = center - newLeftGap;
            midRect.right = center + newRightGap;
        }
        return midRect;
    }

    private void updateStartFlag() {
        startAtEdge = false;
        if (selectedIndex >= 0 && currentClip != null) {
            startAtEdge = currentClip.getStartTimeUs() == currentClip.getMinStartTimeUs();
        }
    }

    /**
     * Same layer-boundary rule as in rebuildClipBitmaps, but keyed by scaled right edges and
     * adding each cell's offsetX; the last cell has no next one and adds nothing.
     */
    private void updateOffsetMap(Map<Float, TextItem3> map) {
        offsetMap.clear();
        List<Float> offsetKeys = new ArrayList<>(map.keySet());
        for (int k = 0; k < offsetKeys.size(); k++) {
            TextItem3 current = map.get(offsetKeys.get(k));
            TextItem3 next = null;
            if (k + 1 < offsetKeys.size()) {
                next = map.get(offsetKeys.get(k + 1));
            }
            if (current == null || next == null) {
                continue;
            }
            if (current.layer != next.layer) {
                offsetMap.put(current.layer, offsetKeys.get(k) + current.offsetX);
            }
        }
    }

    /**
     * Scales the cell's distance from the centre and its width by the current scale. Example:
     * centre 500, left 300, width 100, scale 2 give left 100 and right 100 + 200 - offsetX.
     */
    private RectF getAnimatedClipRect(ClipThumbnail data) {
        if (data == null) return new RectF();
        View seekbarAnchorView = viewHolderFinder.findSnapView(layoutManager);
        float centerX = EditorDimens.getCenterY();
        ClipThumbnail clipBitmap = data;
        float clipCenterInfo = centerX - clipBitmap.left;
        float scale = this.scale;
        float clipCenterInfoOffset = clipCenterInfo * scale;
        float scaledSelectItemContentWidth = clipBitmap.cell.width * scale;
        RectF rect = new RectF();
        rect.left = centerX - clipCenterInfoOffset;
        float top;
        if (seekbarAnchorView != null) {
            top = seekbarAnchorView.getTop();
        } else {
            top = topOffset;
        }
        rect.top = top;
        rect.bottom = rect.top + clipBitmap.cell.height;
        rect.right = (rect.left + scaledSelectItemContentWidth) - clipBitmap.cell.offsetX;
        return rect;
    }

    private void initIndicator() {
        // Created once; notifyTrimCommit resets it after each snap.
        indicator = new SwipeTracker(DensityUtils.dpToPx(context, 10.0F), DensityUtils.dpToPx(context, 15.0F));
    }

    /**
     * True when a move of sign dx cannot change the clip: left handle moving left at the minimum
     * start, right handle moving right at the maximum end, or either handle shrinking a clip
     * already at the minimum length. onDrag ignores such moves and onSeekMessage ends auto-scroll
     * on them.
     */
    private boolean shouldAutoScroll(float dx) {
        if (currentClip == null) return false;
        if (dx < 0 && isLeftHandleMode() && currentClip.getMinStartTimeUs() == currentClip.getStartTimeUs()) {
            return true;
        }
        long originEnd = currentClip.getMaxEndTimeUs();
        if (dx > 0 && isRightHandleMode() && originEnd == currentClip.getEndTimeUs()) {
            return true;
        }
        long minLengthUs = (long) (clipSnapshot.getSpeed() * 100000f);
        long continuousCurrentLength = currentClip.getEndTimeUs() - currentClip.getStartTimeUs();
        if (dx > 0 && isLeftHandleMode() && continuousCurrentLength <= minLengthUs) {
            return true;
        }
        if (dx < 0 && isRightHandleMode() && continuousCurrentLength <= minLengthUs) {
            return true;
        }
        return false;
    }

    private boolean isRightHandleMode() {
        return config.getMode() == 1;
    }

    private boolean isLeftHandleMode() {
        return config.getMode() == 0;
    }

    /**
     * An edge crossed x = 0 or x = width when its signed distance to that line changes sign, so
     * the product is negative. Example: left 5 then -3 gives -15, which counts; landing exactly on
     * the line gives 0 and does not.
     */
    private boolean crossesEdge(RectF before, RectF after) {
        int seekBarWidth = seekBar.getWidth();
        float beforeLeftX = before.left - 0;
        float beforeRightX = before.left - seekBarWidth;
        float beforeEndLeftX = before.right - 0;
        float beforeEndRightX = before.right - seekBarWidth;
        float afterLeftX = after.left - 0;
        float afterRightX = after.left - seekBarWidth;
        float afterEndLeftX = after.right - 0;
        float afterEndRightX = after.right - seekBarWidth;
        return beforeLeftX * afterLeftX < 0 || beforeRightX * afterRightX < 0 || beforeEndLeftX * afterEndLeftX < 0 || beforeEndRightX * afterEndRightX < 0;
    }

    /**
     * Both values are half the seek bar width; true once the rect lies wholly right or wholly left
     * of the middle. Example: width 1000 and rect 520 to 800 give true.
     */
    private boolean isOutsideCenter(RectF afterRect) {
        int beforeLeftX = seekBar.getWidth() / 2 - (0);
        int beforeRightX = seekBar.getWidth() / 2;
        return afterRect.left > beforeLeftX || afterRect.right < beforeRightX;
    }

    // Computes the visible time window around the playhead; always reports no edge reached
    private boolean checkEdgeReached() {
        long currentTimeUs = PlayerController2.getInstance().getCurrentPosition4();
        long offsetUs = CellItemHelper.offsetConvertTimestampUs(EditorDimens.getCenterY());
        Math.max(0L, currentTimeUs - offsetUs);
        Math.min(clipManager.getTotalDuration(), currentTimeUs + offsetUs);
        return false;
    }

    /**
     * Puts a loaded bitmap on every matching entry and redraws. For images and blank media, cells
     * match by text, and the scan stops at the first non-matching entry with a higher layer; for
     * other media, text and endTime must both match. Invalid bitmaps, or an empty map, change
     * nothing.
     */
    private void applyThumbnail(MediaItem model, TextItem3 cell, Bitmap bitmap) {
        if (cell == null || !BitmapUtils.isBitmapValid(bitmap)) return;
        if (renderedClips.isEmpty()) return;
        synchronized (renderedClips) {
            Iterator<Map.Entry<Integer, ClipThumbnail>> iterator = renderedClips.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, ClipThumbnail> next = iterator.next();
                ClipThumbnail clipBitmap = next.getValue();
                if (clipBitmap == null || clipBitmap.cell == null) continue;
                if (model.isImage() || model.isBlank()) {
                    if (clipBitmap.cell.text.equals(cell.text)) {
                        clipBitmap.bitmap = bitmap;
                    } else if (clipBitmap.cell.layer > cell.layer) {
                        break;
                    }
                } else {
                    boolean match = false;
                    if (clipBitmap.cell.text.equals(cell.text)) {
                        match = clipBitmap.cell.endTime == cell.endTime;
                    }
                    if (match) {
                        clipBitmap.bitmap = bitmap;
                    }
                }
            }
        }
        requestRedraw();
    }

    /**
     * Reports the live range during a drag.
     */
    private void notifyRangeChanged() {
        if (currentClip == null) return;
        TrackListener listener = (TrackListener) getCallback();
        if (listener != null) {
            listener.onClipTimeChanged(selectedIndex, currentClip.getStartTimeUs(), currentClip.getEndTimeUs());
        }
    }

    /**
     * Resets the swipe filter before reporting the final range.
     */
    private void notifyTrimCommit() {
        if (currentClip == null) return;
        indicator.reset();
        TrackListener listener = (TrackListener) getCallback();
        if (listener != null) {
            listener.onClipTimeChangeEnd(selectedIndex, currentClip.getStartTimeUs(), currentClip.getEndTimeUs());
        }
    }

    /**
     * Sent only in modes 0 and 1, together with whether the start handle is the one held.
     */
    private void notifyFocusChanged() {
        if (currentClip == null) return;
        if (!isEditMode()) return;
        TrackListener listener = (TrackListener) getCallback();
        if (listener != null) {
            listener.onClipSelected(selectedIndex, isLeftHandleMode());
        }
    }

    /**
     * Sets startAtEdge before reporting, which keeps applyDragOffset from repeating this call.
     */
    private void notifyLeftEdge() {
        startAtEdge = true;
        TrackListener listener = (TrackListener) getCallback();
        if (listener != null) {
            listener.onClipPressed(selectedIndex);
        }
    }

    private void notifyEdgeLimit() {
        TrackListener listener = (TrackListener) getCallback();
        if (listener != null) {
            listener.onClipClicked(selectedIndex);
        }
    }

    /**
     * Sets endAtEdge before reporting, which keeps applyDragOffset from repeating this call.
     */
    private void notifyRightEdge() {
        endAtEdge = true;
        TrackListener listener = (TrackListener) getCallback();
        if (listener != null) {
            listener.onClipReleased(selectedIndex);
        }
    }

    /**
     * Sends the computed rect, which is empty when nothing is selected.
     */
    private void notifySelectionChanged() {
        RectF rectF = getSelectionRect();
        TrackListener listener = (TrackListener) getCallback();
        if (listener != null) {
            listener.onItemBoundsChanged(selectedIndex, rectF);
        }
    }

    int getSelectedIndex() {
        return selectedIndex;
    }

    void resetHandles() {
        layoutHandles();
    }

    void relayout() {
        updateSelectionRect();
        requestRedraw();
    }

    /**
     * These setters toggle config.showThumb, showRuler and showMarkers; draw() skips all drawing
     * when all three are off.
     */
    void setShowHandles(boolean enabled) {
        config.showThumb = enabled;
    }

    void setCanMoveClip(boolean canMoveClip) {
        config.showRuler = canMoveClip;
    }

    void setShowOverlay(boolean enabled) {
        config.showMarkers = enabled;
    }

    void setTouchActive(boolean active) {
        this.touchActive = active;
    }

    /**
     * Selects a clip and redraws, and does nothing unless config.showRuler is set. The mode is set
     * before the rect and handles are placed because getSelectionRect returns an empty rect in
     * mode -1; a negative index clears the selection this way.
     */
    public void bindClip(int index) {
        if (!config.showRuler) return;
        animOffset = 0;
        renderedClips.clear();
        selectedIndex = index;
        currentClip = clipManager.getClip(index);
        clipSnapshot = null;
        if (currentClip != null) {
            clipSnapshot = currentClip.snapshot();
        }
        setHandleState(index >= 0 ? 3 : -1);
        refreshClipData();
        updateSelectionRect();
        layoutHandles();
        currentScroll = 0;
        scrollOffset = 0;
        if (index >= 0) {
            markNeedsRebuild();
        }
        notifySelectionChanged();
        requestRedraw();
    }

    /**
     * A tap in the start handle area chooses mode 0, in the end handle area mode 1; the start
     * handle is tested first, so an overlap picks it.
     */
    void handleTapAt(float touchX, float touchY) {
        updateHandleRects();
        if (handleRects[0].contains((int) touchX, (int) touchY)) {
            setHandleState(0);
        } else if (handleRects[1].contains((int) touchX, (int) touchY)) {
            setHandleState(1);
        }
    }

    void onDragStart() {
        if (!isActive()) return;
        markNeedsRebuild();
        requestRedraw();
    }

    /**
     * In handle modes the rect stays as the drag left it; otherwise it is taken again from the
     * laid-out cell.
     */
    void onDragEnd() {
        if (!isActive()) return;
        if (!isEditMode()) {
            updateSelectionRect();
        }
        setScrollOffset(0);
    }

    /**
     * Starts a handle drag from zero with a fresh snapshot; currentClip must be set.
     */
    void onTrimStart() {
        if (!config.showThumb) return;
        dragStartX = 0;
        dragDeltaX = 0;
        clipSnapshot = currentClip.snapshot();
        notifyFocusChanged();
    }

    public float getAnimOffset() {
        return animOffset;
    }

    /**
     * Clips with neighbours use a layout built by clipProvider; others use the adapter's cells and
     * group map. The edge flags are then read from the clip's current range.
     */
    void refreshClipData() {
        if (renderHelper.hasNeighborDuration(selectedIndex)) {
            CellLayout layout = clipProvider.buildLayout(context, selectedIndex);
            clipIndexMap = layout.positions;
            clips = layout.cells;
        } else {
            clips = adapter.getClipsSnapshot();
            clipIndexMap = adapter.getGroupMap();
        }
        updateStartFlag();
        updateEndFlag();
    }

    /**
     * Ends any auto-scroll, freezes the current rect and snapshot, and animates the selection so
     * the dragged edge lands on the centre. Example: right edge at 620 and centre at 540 slide it
     * 80 px left. In other modes the offset is 0, yet the animation still runs and commits.
     */
    void snapToEdge() {
        if (!config.showThumb) return;
        if (scrolling) {
            finishDrag();
        } else {
            RectF originRect = getSelectionRect();
            setSelectionRect(originRect);
            moveDirection = 0;
            if (currentClip != null) {
                clipSnapshot = currentClip.snapshot();
            }
        }
        currentScroll = 0;
        scrollOffset = 0;
        float offsetFromEdge = 0;
        if (isLeftHandleMode()) {
            float target = EditorDimens.getCenterY();
            offsetFromEdge = target - selectionRect.left;
        } else if (isRightHandleMode()) {
            float target = EditorDimens.getCenterY();
            offsetFromEdge = target - selectionRect.right;
        }
        animateScrollTo(offsetFromEdge);
    }

    void onPlaybackStart() {
        if (!isActive()) return;
        if (!PlayerController2.getInstance().isPlaying()) {
            markNeedsRebuild();
        }
        requestRedraw();
    }

    void onPlaybackStop() {
        if (!isActive()) return;
        if (!isEditMode()) {
            updateSelectionRect();
        }
        // The scroll offset is only reset once playback has really stopped.
        if (!PlayerController2.getInstance().isPlaying()) {
            setScrollOffset(0);
        }
    }

    /**
     * Returns the live map, which each rebuild or render clears and refills.
     */
    Map<Integer, Float> getOffsetMap() {
        return offsetMap;
    }

    /**
     * Handles a handle drag step: filters dx, sets direction 2 for right and 1 for left, adds the
     * result to dragStartX and applies the total drag while not auto-scrolling. When the edge
     * would pass a limit it schedules auto-scroll; while auto-scrolling it stops once the finger
     * is back inside; otherwise it notifies and redraws.
     */
    void onDrag(float totalDx, float dx) {
        if (selectionRect == null) return;
        if (!config.showThumb) return;
        if (shouldAutoScroll(dx)) return;
        boolean didScroll = false;
        int currentDir = 0;
        int scrollDir = 0;
        RectF selectionRect = getSelectionRect();
        float trimmedDx = computeSnapDelta(selectionRect.left, selectionRect.right, dx);
        if (trimmedDx > 0) {
            currentDir = 2;
        } else if (trimmedDx < 0) {
            currentDir = 1;
        }
        if (!scrolling) {
            dragStartX += trimmedDx;
        }
        if (isLeftHandleMode()) {
            // Example with leftLimit 255: edge 258 and filtered dx -5 reach 253, so auto-scroll
            // leftward starts. Moving right while past leftLimit leaves scrollDir 0, so
            // scheduleScroll posts nothing.
            if (selectionRect.left + trimmedDx < leftLimit) {
                didScroll = true;
                if (currentDir != 2) {
                    scrollDir = currentDir;
                }
            } else if (selectionRect.left + trimmedDx > rightLimit) {
                didScroll = true;
                if (currentDir != 1) {
                    scrollDir = currentDir;
                }
            } else {
                scrollDir = currentDir;
            }
            if (!scrolling) {
                float offsetUsTemp = applyDragOffset(dragStartX + dragDeltaX, scrollDir);
                offsetUs = offsetUsTemp;
            }
            currentDir = scrollDir;
        } else if (isRightHandleMode()) {
            if (selectionRect.right + trimmedDx < leftLimit) {
                didScroll = true;
                if (currentDir != 2) {
                    scrollDir = currentDir;
                }
            } else if (selectionRect.right + trimmedDx > rightLimit) {
                didScroll = true;
                if (currentDir != 1) {
                    scrollDir = currentDir;
                }
            } else {
                scrollDir = currentDir;
            }
            if (!scrolling) {
                // The right-handle result is truncated to a whole number before it is stored.
                int offsetUsTemp = (int) applyDragOffset(dragStartX + dragDeltaX, scrollDir);
                offsetUs = offsetUsTemp;
            }
            currentDir = scrollDir;
        }
        if (didScroll && !scrolling) {
            scheduleScroll(currentDir);
        } else if (!didScroll && scrolling) {
            // totalDx is compared with the limits as an x position: auto-scroll ends once it is
            // more than 5 px inside, e.g. rightLimit 1030 and totalDx 1020.
            if (moveDirection == 2 && rightLimit - totalDx > 5) {
                finishDrag();
            } else if (moveDirection == 1 && totalDx - leftLimit > 5) {
                finishDrag();
            }
        } else if (!didScroll) {
            markNeedsRebuild();
            notifyRangeChanged();
            notifySelectionChanged();
            requestRedraw();
        }
    }

    /**
     * Only the two handle areas count, and only while handles are shown.
     */
    boolean hitTestHandle(float x, float y) {
        if (!config.showThumb) return false;
        updateHandleRects();
        if (handleRects[0].contains((int) x, (int) y)) {
            return true;
        } else if (handleRects[1].contains((int) x, (int) y)) {
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        ActionDispatcher2.getInstance().removeObserver(this);
    }

    boolean isAnimating() {
        return ready;
    }

    /**
     * Rebuilds the cells if flagged, repaints the offscreen bitmap, shifts it in mode 3, draws it
     * and the optional overlay, then restores the canvas so the handles are drawn without the
     * shift.
     */
    @Override
    public void draw(Canvas canvas) {
        if (!(config.showRuler || config.showThumb || config.showMarkers)) return;
        canvas.save();
        if (needsRebuild) {
            rebuildClipBitmaps();
            needsRebuild = false;
        }
        drawFrame();
        if (isScrubMode()) {
            canvas.translate(scrollOffset - currentScroll, 0);
        }
        if (BitmapUtils.isBitmapValid(canvasBitmap)) {
            canvas.drawBitmap(canvasBitmap, 0, 0, bitmapPaint);
        }
        if (config.highlightEnabled) {
            canvas.drawColor(overlayColor);
        }
        canvas.restore();
        layoutHandles();
        drawHandles(canvas);
    }

    /**
     * Only in mode 3; uses the stored rect, not the computed one.
     */
    boolean hitTestSelection(float x, float y) {
        if (!isScrubMode()) return false;
        return selectionRect.contains(x, y) || handleRects[0].contains(x, y) || handleRects[1].contains(x, y);
    }

    boolean isTouchActive() {
        return touchActive;
    }

    /**
     * The content moved by offsetX, so the selection moves by -offsetX. If an edge crosses a
     * screen side, the cells are rebuilt; if the moved rect no longer spans the middle, the seek
     * bar is asked to commit the selection instead of shifting it.
     */
    @Override
    public void onScrolled(float offsetX) {
        super.onScrolled(offsetX);
        if (selectionRect == null) return;
        RectF backup = new RectF();
        backup.set(selectionRect);
        RectF backup1 = new RectF();
        backup1.set(backup);
        backup1.offset(-offsetX, 0);
        if (crossesEdge(backup, backup1) || checkEdgeReached()) {
            scrollOffset = currentScroll;
            markNeedsRebuild();
        }
        if (isOutsideCenter(backup1)) {
            seekBar.commitSelection(false);
        } else {
            offsetSelection(-offsetX);
        }
        notifySelectionChanged();
        requestRedraw();
    }

    boolean isEditMode() {
        return config.getMode() == 0 || config.getMode() == 1;
    }

    boolean isScrubMode() {
        return config.getMode() == 3;
    }

    boolean isDraggable() {
        return config.showRuler;
    }

    boolean isOverlayShown() {
        return config.showMarkers;
    }

    @Override
    public void setScrollOffset(float offsetX) {
        scrollOffset = offsetX;
        super.setScrollOffset(offsetX);
        notifySelectionChanged();
    }

    boolean isActive() {
        return config.getMode() != -1;
    }

    boolean isTrimMode() {
        return config.getMode() == 2;
    }

    /**
     * Switches to mode 2 so cells are drawn scaled, keeping the old mode for onScaleEnd; skipped
     * without markers, without viewHolderFinder or when already in mode 2.
     */
    @Override
    public void onScaleBegin() {
        if (!config.showMarkers) return;
        super.onScaleBegin();
        if (viewHolderFinder != null && !isTrimMode()) {
            savedMode = config.getMode();
            setHandleState(2);
            markNeedsRebuild();
            requestRedraw();
        }
    }

    @Override
    public void onScaleEnd() {
        if (!config.showMarkers) return;
        super.onScaleEnd();
        // Checked before the saved mode is restored, so thumbnails are cleared only if the mode is
        // 3 at this point.
        if (isScrubMode()) {
            renderedClips.clear();
        }
        if (isTrimMode()) {
            setHandleState(savedMode);
        }
        savedMode = -1;
    }

    boolean isScrollingOrPlaying() {
        if (seekBar == null) return false;
        boolean seekBarIsScrolling = seekBar.getScrollState() != 0;
        boolean scrollingOrPlaying = PlayerController2.getInstance().isPlaying();
        // True only when the seek bar is not idle or the player is playing, and the mode is 0, 1
        // or 3.
        return (!seekBarIsScrolling && !scrollingOrPlaying) ? false : (isEditMode() || isScrubMode());
    }

    @Override
    public void onScale(float scale) {
        if (!config.showMarkers) return;
        super.onScale(scale);
        // Each scale step forces a rebuild of the visible cells.
        markNeedsRebuild();
        requestRedraw();
    }

    /**
     * Callbacks sent by this renderer: onClipPressed when the start reaches its minimum,
     * onClipReleased when the end reaches its maximum, onClipClicked at the minimum length,
     * onClipSelected when a trim starts, onClipTimeChanged during a drag, onClipTimeChangeEnd
     * after the snap animation, and onItemBoundsChanged whenever the selection rect moves.
     */
    public interface TrackListener extends TimelineBaseView.Callback {
        void onClipPressed(int i);

        void onClipReleased(int i);

        void onClipClicked(int e);

        void onClipSelected(int focusSegmentIndex, boolean isStartHandleFocused);

        void onClipTimeChanged(int e, long continuousStartUsTime, long continuousEndUsTime);

        void onClipTimeChangeEnd(int e, long continuousStartUsTime, long continuousEndUsTime);

        void onItemBoundsChanged(int e, RectF rect);
    }
}
