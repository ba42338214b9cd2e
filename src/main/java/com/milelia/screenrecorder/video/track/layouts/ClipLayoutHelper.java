/*
 * ClipLayoutHelper sits between a timeline track panel and a LayoutDelegate. It reads clips from
 * the delegate's BucketQueue, addressed by a (track, clip) pair, and converts between microsecond
 * times and pixel offsets through CellItemHelper. It forwards touch, drag, trim, seek and
 * visibility events to an optional TimelinePanelListener, turning each (track, clip) pair into the
 * clip's flat index with indexOfItem. Time edits go through the delegate's ConversionTimeProvider,
 * and the OverlayHost supplies the RecyclerView, scale, trim timestamps and playback position. The
 * delegate must be present before any data call; setDelegate accepts only the first non-null
 * delegate. Without a host, getTimeState falls back to a shared default and getPixelsPerSecond
 * returns 0.
 */
package com.milelia.screenrecorder.video.track.layouts;

import unnamed.TrackTimeline;
import unnamed.VisibleRangeInfo;
import androidx.collection.ArrayMap;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.video.adapter.base.XBaseViewHolder;
import com.milelia.screenrecorder.video.track.LayoutDelegate;
import com.milelia.screenrecorder.video.track.seekbar.CellItemHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.BucketQueue;
import unnamed.ChangeListener;
import unnamed.ClipInfo;
import unnamed.TimelinePanelListener;
import unnamed.ConversionTimeProvider;
import unnamed.EditorDimens;
import unnamed.ItemUtils;
import unnamed.LayoutDimens;
import unnamed.Logger3;
import unnamed.MediaFileUtils;
import unnamed.OverlayHost;
import unnamed.PlaybackController;
import unnamed.StringDecoder2;
import unnamed.TextStyle;
import unnamed.TimelineBaseView;
import unnamed.TrackPanel;
import unnamed.ExternalTimeline;
import unnamed.TrackLayoutUtils;
import unnamed.ViewState;

public class ClipLayoutHelper {
    /**
     * Log tag shared by every Logger3 call in this class.
     */
    private static final String tag = StringDecoder2.decode("", "");

    /**
     * Shared fallback returned by getTimeState when there is no host or no layout holder; being
     * static, one instance serves every helper, and the shown code never writes to it.
     */
    private static final PlaybackController defaultTimeState = new PlaybackController().init();

    /**
     * Starts fast and decelerates.
     */
    private static final android.view.animation.Interpolator decelerateQuintInterpolator = new android.view.animation.Interpolator() {
        @Override
        public float getInterpolation(float input) {
            // Computes (x − 1)^5 + 1: x = 0 gives 0, x = 0.5 gives 0.96875 and x = 1 gives 1, so
            // most of the rise happens early.
            input -= 1.0f;
            return input * input * input * input * input + 1.0f;
        }
    };
    /**
     * Starts slow and accelerates.
     */
    private static final android.view.animation.Interpolator accelerateQuintInterpolator = new android.view.animation.Interpolator() {
        @Override
        public float getInterpolation(float input) {
            // Computes x^5: x = 0.5 gives only 0.03125, so the output stays small until x nears 1.
            return input * input * input * input * input;
        }
    };

    /**
     * Lazy caches with a -1 sentinel; each is filled on the first call to its getter and reused
     * afterwards.
     */
    private int cellSize = -1;
    private float dragThreshold = -1;
    private long animationDuration = -1;

    private Context context;
    private LayoutDelegate layoutDelegate;
    private BucketQueue dataSource;
    private OverlayHost trackHost;
    private ConversionTimeProvider conversionTimeProvider;
    private TimelinePanelListener listener;

    /**
     * Handed to the delegate on every clip bind so it knows which panel the clip belongs to.
     */
    private TrackPanel trackInfo;

    /**
     * Runs setDelegate, so dataSource and conversionTimeProvider are ready as soon as the helper
     * exists if a delegate is given.
     */
    ClipLayoutHelper(Context context, TrackPanel trackInfo, LayoutDelegate layoutDelegate) {
        this.context = context;
        this.trackInfo = trackInfo;
        setDelegate(layoutDelegate);
    }

    /**
     * Flat position across the whole data source; listener callbacks receive this index instead of
     * the (track, clip) pair.
     */
    private int getClipIndex(@NonNull ClipInfo clip) {
        return dataSource.indexOfItem(clip);
    }

    /**
     * Resources come from the RecyclerView passed on the first call; later calls return the cached
     * size and ignore their argument.
     */
    private int getCellSize(RecyclerView recyclerView) {
        if (cellSize == -1) {
            cellSize = recyclerView.getResources().getDimensionPixelSize(LayoutDimens.cellSizeRes);
        }
        return cellSize;
    }

    /**
     * Count of cached placeholder items in a segment, used when real clips are absent.
     */
    private int getSegmentSize(int segment) {
        return dataSource.getCachedCount(segment);
    }

    private void bindClipItem(XBaseViewHolder holder, ClipInfo clip) {
        layoutDelegate.onBindClipItem(trackInfo, holder, clip);
    }

    private void bindPlaceholderItem(XBaseViewHolder holder, ClipInfo clip) {
        layoutDelegate.onBindPlaceholderItem(holder, clip);
    }

    /**
     * Stores the end before the provider aligns it to seekUs against nextClip, reports success to
     * the listener, and returns the signed change in end time. Example: an end moving from
     * 5,000,000 to 5,200,000 returns 200,000.
     */
    private long alignEndTime(int side, @NonNull ClipInfo currentClip, @Nullable ClipInfo nextClip, long seekUs) {
        long oldEnd = currentClip.getTimelineEnd();
        boolean succeeded = conversionTimeProvider.updateTimeAfterAlignEnd(currentClip, nextClip, seekUs);
        if (listener != null) {
            listener.onTimeAligned(currentClip, nextClip, side, succeeded);
        }
        return currentClip.getTimelineEnd() - oldEnd;
    }

    /**
     * Mirrors alignEndTime for the start edge: it returns the new start minus the old one,
     * measured on the clip itself whatever the provider reports.
     */
    private long alignStartTime(int side, @NonNull ClipInfo currentClip, @Nullable ClipInfo prevClip, long seekUs) {
        long oldStart = currentClip.getTimelineStart();
        boolean succeeded = conversionTimeProvider.updateTimeAfterAlignStart(currentClip, prevClip, seekUs);
        if (listener != null) {
            listener.onTimeAligned(currentClip, prevClip, side, succeeded);
        }
        return currentClip.getTimelineStart() - oldStart;
    }

    /**
     * Collects, one per track, the clip under the given time or starting less than 100 ms after it.
     */
    private List<ClipInfo> collectVisibleClips(long seekUs) {
        // Keyed by track index, so the first qualifying clip found per track wins and later ones
        // are skipped by containsKey. Example at seekUs 1,000,000: a clip starting at 1,050,000
        // qualifies, one starting at 1,100,000 does not.
        Map<Integer, ClipInfo> selectedEntries = new ArrayMap<>();
        for (int index = 0; index < dataSource.getCapacity(); index++) {
            List<ClipInfo> visibleSegments = dataSource.getBucket(index);
            if (visibleSegments != null && visibleSegments.size() > 0) {
                for (ClipInfo clip : visibleSegments) {
                    if (clip != null && !selectedEntries.containsKey(clip.getTrackIndex())) {
                        if (clip.getTimelineStart() <= seekUs && seekUs <= clip.getTimelineEnd()) {
                            selectedEntries.put(clip.getTrackIndex(), clip);
                        } else if (clip.getTimelineStart() > seekUs && (clip.getTimelineStart() - seekUs) < 100000) {
                            selectedEntries.put(clip.getTrackIndex(), clip);
                        }
                    }
                }
            }
        }
        // Returns a fresh list, so callers may keep or modify it without touching the map.
        return new ArrayList<>(selectedEntries.values());
    }

    public int getTrackLength(int trackIndex) {
        return dataSource.getBucketSize(trackIndex);
    }

    /**
     * Null until setTrackHost is called with a host.
     */
    RecyclerView getRecyclerView() {
        return trackHost != null ? trackHost.getRecyclerView() : null;
    }

    /**
     * Only the first non-null delegate is accepted; later calls, including setLayoutDelegate, are
     * ignored. Null is ignored despite the annotation.
     */
    void setDelegate(@NonNull LayoutDelegate delegate) {
        if (delegate != null && this.layoutDelegate == null) {
            this.layoutDelegate = delegate;
            this.dataSource = delegate.getDataSourceProvider();
            this.conversionTimeProvider = delegate.getConversionTimeProvider();
        }
    }

    @Nullable
    Drawable getIconDrawable(RecyclerView.ViewHolder owner, ClipInfo clip) {
        return layoutDelegate.getIconDrawable(owner, clip);
    }

    /**
     * Registration is done by the delegate; this helper keeps no reference to the callback.
     */
    void setListChangedCallback(ChangeListener itemListChangedCallback) {
        layoutDelegate.setOnListChangedCallback(itemListChangedCallback);
        Logger3.log(tag, StringDecoder2.decode("", ""));
    }

    void setListener(TimelinePanelListener listener) {
        this.listener = listener;
    }

    /**
     * Returns 0 for every track and clip.
     */
    public int getLeftInset(int trackId, int clipId) {
        return 0;
    }

    void setTrackHost(@Nullable OverlayHost host) {
        this.trackHost = host;
    }

    @Nullable
    Drawable getKeyFrameDrawable(RecyclerView.ViewHolder owner, ClipInfo clip) {
        return layoutDelegate.getKeyFrameDrawable(owner, clip);
    }

    /**
     * Conversion uses CellItemHelper's current scale; getClipRect uses it to turn time deltas into
     * pixel deltas.
     */
    float timeToPixel(long timeUs) {
        return CellItemHelper.timestampUsConvertOffset(timeUs);
    }

    @Nullable
    Drawable getLabelIconDrawable(RecyclerView.ViewHolder viewHolder, ClipInfo clip) {
        return layoutDelegate.getLabelIconDrawable(viewHolder, clip);
    }

    @Dimension
    float getMinSliderSize() {
        return layoutDelegate.getMinSliderSize();
    }

    @Dimension
    float getSliderPadding() {
        // Returns the panel height from EditorDimens.
        return EditorDimens.getPanelHeight();
    }

    public int getSegmentCount() {
        return dataSource.getBucketCount();
    }

    @Dimension
    float getSliderMargin() {
        return EditorDimens.getThumbnailPadding();
    }

    @ColorInt
    int getSelectedColor(ClipInfo clip) {
        return layoutDelegate.getSelectedColor(clip);
    }

    /**
     * The only getter here that tolerates a missing delegate; it falls back to the alternate style
     * built from the context.
     */
    TextStyle getSliderState() {
        if (layoutDelegate == null) {
            return TrackLayoutUtils.createAltStyle(context);
        }
        return layoutDelegate.getSliderState();
    }

    Paint getTextPaint(RecyclerView.ViewHolder holder) {
        return layoutDelegate.getTextPaint(holder);
    }

    public long getTotalDuration() {
        return dataSource.getTotalDuration();
    }

    public int getItemCount() {
        return dataSource.getTotalCount();
    }

    @Dimension
    float getAnimationDuration() {
        // Returns a length, toolbar height plus thumbnail padding, and not a time.
        return EditorDimens.getToolbarHeight() + EditorDimens.getThumbnailPadding();
    }

    /**
     * Returns milliseconds, not pixels: 1000 / 4 = 250, computed once. getAutoScrollInterval reads
     * this value.
     */
    long getDragThresholdPx() {
        if (animationDuration <= 0) {
            this.animationDuration = TimeUnit.SECONDS.toMillis(1) / 4;
        }
        return animationDuration;
    }

    @Dimension
    float getDragThresholdPx2() {
        // 42 dp converted to pixels once; the <= 0 check also recomputes if the conversion ever
        // produced zero.
        if (dragThreshold <= 0) {
            this.dragThreshold = MediaFileUtils.dpToPx(context, 42.0f);
        }
        return dragThreshold;
    }

    /**
     * Scales one cell by two curves: how fast the pointer moves relative to threshold
     * (decelerating), and how long the drag has lasted up to 2000 ms (accelerating). Example:
     * threshold 1000, velocity -500, cell 100, duration 1000 gives 0.96875 × 0.03125 × 100 ≈ 3.03,
     * truncated to -3.
     */
    int computeScrollStep(RecyclerView recyclerView, float threshold, float velocityX, float viewSize, long duration) {
        float cellSize = getCellSize(recyclerView);
        float absDms = Math.abs(velocityX);
        int i = (int) Math.signum(velocityX);

        // Capped at 1 so velocities beyond the threshold give the full step.
        float multiplier = Math.min(1f, (absDms * 1.0f) / threshold);
        float baseMultiplier = decelerateQuintInterpolator.getInterpolation(multiplier);

        // Durations of 2000 ms or more give factor 1; the quintic curve keeps steps tiny early in
        // a drag.
        float factor = ((duration <= 2000) ? duration / 2000.0f : 1f);
        float scrollMultiplier = accelerateQuintInterpolator.getInterpolation(factor);
        int scrollAmount = (int) (i * cellSize * baseMultiplier * scrollMultiplier);

        // Defaults to one scroll distance to avoid zero
        if (scrollAmount == 0) {
            // Truncation can give 0 for short drags; the step is forced to ±1, and a zero velocity
            // yields -1.
            scrollAmount = velocityX > 0 ? 1 : -1;
        }
        return scrollAmount;
    }

    public boolean isEndBoundReached(ClipInfo currentClip, @Px float distancePx) {
        // The bound test for the distance is entirely the provider's.
        return conversionTimeProvider.isArrivedEndBoundTime(currentClip, distancePx);
    }

    public boolean isStartBoundReached(ClipInfo currentClip, @Px float distancePx) {
        return conversionTimeProvider.isArrivedStartBoundTime(currentClip, distancePx);
    }

    long offsetToTimestamp(float pixel) {
        return CellItemHelper.offsetConvertTimestampUs(pixel);
    }

    /**
     * kind 0 or 1 aligns the start to host timestamp slot 0 or 1; kind 2 or 3 aligns the end to
     * slot 2 or 3. The result holds the start shift in left and the end shift in right, in pixels,
     * with top and bottom 0. kind -1 only logs and returns null; other kinds call trackHost
     * directly, so a host must be set.
     */
    @Nullable
    RectF getClipRect(int trackId, int clipId, int kind) {
        // Neighbours are fetched before the null check because they become prevClip and nextClip
        // for the alignment calls.
        ClipInfo prevClip = dataSource.getItemInBucket(trackId, clipId - 1);
        ClipInfo currentClip = dataSource.getItemInBucket(trackId, clipId);
        ClipInfo nextClip = dataSource.getItemInBucket(trackId, clipId + 1);
        if (currentClip == null) {
            return null;
        }
        if (kind == -1) {
            Logger3.log(tag, StringDecoder2.decode("", ""));
        } else {
            int clipIdx = getClipIndex(currentClip);
            long[] timestampArray = trackHost.getTimestamps(clipIdx);

            // Any other array shape, or null, ends with a null result.
            if (timestampArray != null && timestampArray.length == 4) {
                long leftDiffUs = 0, rightDiffUs = 0;

                if (kind == 0) {
                    leftDiffUs = alignStartTime(kind, currentClip, prevClip, timestampArray[0]);
                }
                if (kind == 1) {
                    leftDiffUs = alignStartTime(kind, currentClip, prevClip, timestampArray[1]);
                }
                if (kind == 2) {
                    rightDiffUs = alignEndTime(kind, currentClip, nextClip, timestampArray[2]);
                }
                if (kind == 3) {
                    rightDiffUs = alignEndTime(kind, currentClip, nextClip, timestampArray[3]);
                }

                // Only one side is non-zero per call, since each kind touches a single edge; a
                // kind outside 0–3 gives an all-zero rect.
                RectF result = new RectF(
                        timeToPixel(leftDiffUs),
                        0,
                        timeToPixel(rightDiffUs),
                        0
                );

                return result;
            }
        }
        return null;
    }

    /**
     * A real clip is preferred over a cached placeholder; when neither exists, nothing is bound.
     */
    public void bindViewHolder(XBaseViewHolder holder, int trackId, int clipId) {
        ClipInfo clip = dataSource.getItemInBucket(trackId, clipId);
        ClipInfo placeholder = dataSource.getCachedItem(trackId, clipId);
        if (clip != null) {
            bindClipItem(holder, clip);
        } else if (placeholder != null) {
            bindPlaceholderItem(holder, placeholder);
        }
    }

    public XBaseViewHolder createViewHolder(ViewGroup parent, int segmentIndex) {
        XBaseViewHolder holder = layoutDelegate.onCreateViewHolder(parent, segmentIndex);
        return holder;
    }

    /**
     * Nothing is reported when there is no listener or the position holds no clip.
     */
    void onClipTouch(View view, MotionEvent event, int trackId, int clipId, long seekUs) {
        ClipInfo clip = dataSource.getItemInBucket(trackId, clipId);
        if (listener != null && clip != null) {
            int clipIdx = getClipIndex(clip);
            listener.onClipTouch(view, event, clipIdx, seekUs);
        }
    }

    /**
     * Returns the signed distance pixel − anchor to whichever of three anchors is nearest.
     * Example: pixel 300 with anchors 250, 320, 500 gives 50, -20, -200, so -20 is returned. A
     * strict < keeps the earlier anchor on ties. Without a host, snapAnchor is −centerY because
     * the scale is 0.
     */
    float getClipOffsetDistance(float pixel) {
        float snapAnchor = getPixelsPerSecond() - EditorDimens.getCenterY();
        float insertAnchor = layoutDelegate.getClipStartOffset(pixel);
        float trimAnchor = layoutDelegate.getClipEndOffset(pixel);
        float nearestDistance = Float.MAX_VALUE;

        // Order sets tie priority: snap anchor, then clip start, then clip end.
        float[] anchors = new float[]{snapAnchor, insertAnchor, trimAnchor};
        for (int i = 0; i < anchors.length; i++) {
            float anchor = anchors[i];
            float currentDistance = pixel - anchor;
            boolean replaceCurrent = Math.abs(currentDistance) < Math.abs(nearestDistance);
            if (replaceCurrent) {
                nearestDistance = currentDistance;
            }
        }
        return nearestDistance;
    }

    /**
     * Rejects targets past the last bucket. Otherwise it updates the clip's time from the offset,
     * moves it if its position changed, relinks neighbours and notifies the data source. The
     * listener hears onClipMoved whether or not the move was accepted. Returns whether the move
     * was applied.
     */
    boolean onClipDragged(View view, int currentTrackIndex, int currentClipIndex, int selectedTrackId, int selectedClipId, float offset, float scale) {
        boolean performDrag = true;
        int maxInsertIndex = dataSource.getCapacity();
        ClipInfo currentClip = dataSource.getItemInBucket(currentTrackIndex, currentClipIndex);

        // Example with capacity 3: selectedTrackId 3 is rejected, 2 is accepted.
        if (maxInsertIndex >= 0 && selectedTrackId > maxInsertIndex - 1) {
            performDrag = false;
        } else {
            if (currentClip != null) {
                // Times are reset from the drag offset before the item is moved.
                conversionTimeProvider.resetTimestampAfterDragging(currentClip, offset);
            }
            if (currentTrackIndex != selectedTrackId || currentClipIndex != selectedClipId) {
                // Skipped when the clip is dropped where it started.
                dataSource.moveItem(currentTrackIndex, currentClipIndex, selectedTrackId, selectedClipId);
            }

            if (currentClip != null) {
                // Link the moved clip with its new neighbours
                ClipInfo leftItem = dataSource.getItemInBucket(currentClip.getLayerIndex(), currentClip.getTrackIndex() - 1);
                ClipInfo rightItem = dataSource.getItemInBucket(currentClip.getLayerIndex(), currentClip.getTrackIndex() + 1);
                ItemUtils.linkNeighbors(leftItem, currentClip, rightItem);
            }

            // Called even when currentClip is null, with the old and new positions.
            dataSource.onItemUpdated(currentClip, currentTrackIndex, currentClipIndex, selectedTrackId, selectedClipId);
        }
        // Listener is informed even for rejected moves, so it can restore the view.
        if (listener != null && currentClip != null) {
            listener.onClipMoved(view, currentClip, currentTrackIndex, currentClipIndex, selectedTrackId, selectedClipId);
        }
        return performDrag;
    }

    /**
     * Snaps whichever edge of a moving clip is nearer an anchor; ties go to the left edge.
     * Example: left -5 and right 3 give 3.
     */
    float getNearestOffset(float scrollX, float distanceX) {
        float leftDistance = getClipOffsetDistance(scrollX);
        float rightDistance = getClipOffsetDistance(distanceX);
        return Math.abs(rightDistance) < Math.abs(leftDistance) ? rightDistance : leftDistance;
    }

    void onClipClicked(View view, int trackId, int clipId) {
        ClipInfo clip = dataSource.getItemInBucket(trackId, clipId);
        if (listener != null && clip != null) {
            int clipIdx = getClipIndex(clip);
            listener.onClipClick(view, clipIdx);
        }
    }

    public long calculateEndBoundTime(ClipInfo currentClip, ClipInfo nextClip, boolean resetIfExceeded) {
        // The data source's total duration is passed as the outer limit for the end bound.
        return conversionTimeProvider.calculateEndBoundTime(currentClip, nextClip, getTotalDuration(), resetIfExceeded);
    }

    /**
     * Visible clips are computed at the current playback position from getTimeState.
     */
    public void notifyVisibleClips(View view) {
        if (listener != null) {
            PlaybackController timeState = getTimeState();
            List<ClipInfo> clips = collectVisibleClips(timeState.position);
            listener.onVisibleClipsChanged(view, clips, timeState.position);
        }
    }

    /**
     * Real clips are laid out against the track length; otherwise placeholders are laid out
     * against the cached segment size. If neither exists, drawRect is left unchanged.
     */
    public void computeDrawRect(Rect drawRect, int trackId, int clipId) {
        final ClipInfo prevClip = dataSource.getItemInBucket(trackId, clipId - 1);
        final ClipInfo currentClip = dataSource.getItemInBucket(trackId, clipId);
        final ClipInfo nextClip = dataSource.getItemInBucket(trackId, clipId + 1);
        final ClipInfo prevPlaceholder = dataSource.getCachedItem(trackId, clipId - 1);
        final ClipInfo currentPlaceholder = dataSource.getCachedItem(trackId, clipId);
        final ClipInfo nextPlaceholder = dataSource.getCachedItem(trackId, clipId + 1);
        // The value passed to layoutClip is the total duration, not a playback position.
        final long seekUs = getTotalDuration();
        if (currentClip != null) {
            ItemUtils.layoutClip(prevClip, currentClip, nextClip, drawRect, clipId, getTrackLength(trackId), seekUs);
        } else if (currentPlaceholder != null) {
            ItemUtils.layoutClip(prevPlaceholder, currentPlaceholder, nextPlaceholder, drawRect, clipId, getSegmentSize(trackId), seekUs);
        }
    }

    void onViewAttached(View view) {
        if (listener != null) {
            listener.onClipAttached(view);
        }
    }

    /**
     * Uses real clips when the bucket is non-empty, else the cached bucket; the count passed
     * matches whichever list was chosen.
     */
    public float[] getTimelinePoints(int segment, float zeroPage) {
        List<ClipInfo> trackClips = dataSource.getBucket(segment);
        List<ClipInfo> cachedTrackClips = dataSource.getCachedBucket(segment);
        return ItemUtils.computeTimelinePoints(context,
                trackClips != null && trackClips.size() > 0 ? trackClips : cachedTrackClips,
                zeroPage,
                trackClips != null && trackClips.size() > 0 ? getTrackLength(segment) : getSegmentSize(segment),
                getTotalDuration());
    }

    public void onViewStateChanged(View view, ViewState viewState) {
        if (listener != null) {
            listener.onStateChanged(view, viewState);
        }
    }

    public long calculateStartBoundTime(ClipInfo currentClip, ClipInfo prevClip, boolean resetIfExceeded) {
        return conversionTimeProvider.calculateStartBoundTime(currentClip, prevClip, resetIfExceeded);
    }

    /**
     * Needs both a clip and a listener: the provider moves the chosen edge by inset, the listener
     * is told, and the new start or end time is returned. Otherwise it logs and returns -1 without
     * touching the clip.
     */
    long seekToClip(View view, int trackId, int clipId, float inset, boolean seekToStartTime) {
        final ClipInfo currentClip = dataSource.getItemInBucket(trackId, clipId);
        if (currentClip != null && this.listener != null) {
            // Holds the flat data-source index, not a track number.
            int trackIndex = getClipIndex(currentClip);
            if (seekToStartTime) {
                conversionTimeProvider.updateTimeAfterSeekStart(currentClip, inset);
            } else {
                conversionTimeProvider.updateTimeAfterSeekEnd(currentClip, inset);
            }
            this.listener.onSeekToClip(view, trackIndex, seekToStartTime);
            return seekToStartTime ? currentClip.getTimelineStart() : currentClip.getTimelineEnd();
        }
        Logger3.log(tag, StringDecoder2.decode("", "") + currentClip);
        return -1;
    }

    /**
     * Get the index to insert the current clip by time.
     */
    int findInsertIndex(int segment, long insertStart, long insertEnd, final ClipInfo inserted) {
        // Walks the bucket in order and returns the position before the first clip the range ends
        // at or before, or -1 if it overlaps any other clip. Example with clips 0–1,000,000 and
        // 2,000,000–3,000,000: inserting 1,200,000–1,800,000 returns 1, and 1,500,000–2,500,000
        // returns -1. Touching edges are allowed on both sides. A null or empty bucket gives 0.
        List<ClipInfo> clips = dataSource.getBucket(segment);
        if (clips != null && clips.size() > 0) {
            boolean selfPresent = false;
            for (int index = 0; index < clips.size(); index++) {
                ClipInfo currentClip = clips.get(index);
                // The clip being placed never blocks itself.
                if (currentClip == inserted) {
                    selfPresent = true;
                    continue;
                }
                if (insertStart < currentClip.getTimelineStart()) {
                    if (insertEnd <= currentClip.getTimelineStart()) {
                        // Subtracts one when the inserted clip sits earlier in the list, since
                        // removing it shifts later indices down.
                        return index - (selfPresent ? 1 : 0);
                    } else {
                        return -1;
                    }
                } else if (insertStart < currentClip.getTimelineEnd()) {
                    return -1;
                }
            }
            // The range lies after every clip, so it goes at the end, again not counting the clip
            // itself.
            return clips.size() - (selfPresent ? 1 : 0);
        }
        return 0;
    }

    void onClipSelected(View view, int trackId, int clipId, boolean selected) {
        ClipInfo clip = dataSource.getItemInBucket(trackId, clipId);
        if (listener != null && clip != null) {
            int clipIdx = getClipIndex(clip);
            listener.onClipSelected(view, clipIdx, selected);
        }
    }

    void onClipFling(View view, int trackId, int clipId, float distanceX, float distanceY, boolean added) {
        ClipInfo clip = dataSource.getItemInBucket(trackId, clipId);
        if (listener != null && clip != null) {
            int clipIdx = getClipIndex(clip);
            listener.onClipFling(view, distanceX, distanceY, clipIdx, added);
        }
    }

    @Nullable
    Drawable getBackgroundDrawable(RecyclerView.ViewHolder owner, ClipInfo clip) {
        return layoutDelegate.getBackgroundDrawable(owner, clip);
    }

    /**
     * Converts the pixel inset to a time delta and reports a new edge time without changing the
     * clip. The start is floored at 0 and the end at the clip's start. Example: start 2,000,000
     * with delta -3,000,000 reports 0.
     */
    void onClipResized(View view, int trackId, int clipId, float inset, boolean before) {
        ClipInfo clip = dataSource.getItemInBucket(trackId, clipId);
        if (clip != null && listener != null) {
            int clipIdx = getClipIndex(clip);
            long timeUs = offsetToTimestamp(inset);
            if (before) {
                listener.onClipTimeChanged(view, clipIdx, Math.max(0, clip.getTimelineStart() + timeUs));
            } else {
                listener.onClipTimeChanged(view, clipIdx, Math.max(clip.getTimelineStart(), clip.getTimelineEnd() + timeUs));
            }
        } else
            Logger3.log(tag, StringDecoder2.decode("", "") + clip);
    }

    public ClipInfo getClipAt(int index) {
        return dataSource.getItemAt(index);
    }

    void onClipTouchUp(View view, MotionEvent motionEvent, int trackId, int clip) {
        ClipInfo clipInfo = dataSource.getItemInBucket(trackId, clip);
        if (listener != null && clipInfo != null) {
            int clipIdx = getClipIndex(clipInfo);
            listener.onClipTouchUp(view, motionEvent, clipIdx);
        }
    }

    /**
     * The offset is measured from the centre line, converted to a time delta and added to the
     * playback position. The first clip containing that time, bounds inclusive, is returned, so at
     * a shared edge the earlier clip wins.
     */
    ClipInfo findClipAtPosition(int trackId, float offset) {
        PlaybackController timeState = getTimeState();
        float diffUs = CellItemHelper.offsetConvertTimestampUs(offset - EditorDimens.getCenterY());
        float seekUs = timeState.position + diffUs;
        List<ClipInfo> clips = dataSource.getBucket(trackId);
        if (clips != null) {
            for (int clipId = 0; clipId < clips.size(); clipId++) {
                final ClipInfo clip = clips.get(clipId);
                if (seekUs >= clip.getTimelineStart() && seekUs <= clip.getTimelineEnd()) {
                    return clip;
                }
            }
        }
        return null;
    }

    void onClipScroll(View view, int trackId, int clipId, float distanceX, float distanceY) {
        ClipInfo clip = dataSource.getItemInBucket(trackId, clipId);
        if (listener != null && clip != null) {
            int clipIdx = getClipIndex(clip);
            listener.onClipScroll(view, distanceX, distanceY, clipIdx);
        }
    }

    ClipInfo getClipItem(int trackId, int clipId) {
        return dataSource.getItemInBucket(trackId, clipId);
    }

    public void onClipDetached(View view) {
        if (listener != null) {
            listener.onClipDetached(view);
        }
    }

    public void notifyTimeUpdated(View view, long seekUs) {
        if (listener != null) {
            listener.onTimeUpdated(view, seekUs);
        }
    }

    public int getClipOffset(int trackId) {
        // The data source offset is truncated to int.
        return (int) dataSource.getOffset(trackId);
    }

    void onClipTouchMove(View view, MotionEvent motionEvent, int trackId, int clipId) {
        ClipInfo clip = dataSource.getItemInBucket(trackId, clipId);
        if (listener != null && clip != null) {
            int clipIdx = getClipIndex(clip);
            listener.onTouchMove(view, motionEvent, clipIdx);
        }
    }

    /**
     * Recomputes the host holder's position on every call from its track's timeline start plus its
     * offset, writing into the holder. lastPosition follows only when the gap exceeds 100,000.
     * Example: last 1,000,000 and new 1,050,000 leaves it unchanged; new 1,200,000 updates it.
     */
    PlaybackController getTimeState() {
        if (trackHost == null) {
            return defaultTimeState;
        }
        PlaybackController item = trackHost.getLayoutHolder();
        if (item != null) {
            item.position = TrackTimeline.getInstance(context).getStartTime(item.trackIndex) + item.offset;
            if (Math.abs(item.lastPosition - item.position) > 100000) {
                item.lastPosition = item.position;
            }
        } else {
            item = defaultTimeState;
        }
        return item;
    }

    void onClipProgress(View view, float distanceX) {
        if (listener != null) {
            listener.onClipProgress(view, distanceX);
        }
    }

    @Dimension
    public float getPixelsPerSecond() {
        // The host's scale doubles as the snap anchor base in getClipOffsetDistance.
        return trackHost != null ? trackHost.getScale() : 0;
    }

    void onClipScaleChanged(View view, float scaleFactor) {
        if (listener != null) {
            listener.onClipScale(view, scaleFactor);
        }
    }

    @Nullable
    ClipInfo getLastClip() {
        // Returns whatever the data source reports as its current item.
        return dataSource.getCurrentItem();
    }

    void onClipCollapsed(View view) {
        if (listener != null) {
            listener.onClipCollapsed(view);
        }
    }

    @Dimension
    float getSliderScale() {
        return EditorDimens.getMinOffset();
    }

    void onClipExpanded(View view, boolean animated) {
        if (listener != null) {
            listener.onClipExpanded(view, animated);
        }
    }

    @Nullable
    ViewGroup getTrackContainer() {
        return trackHost != null ? trackHost.getParentView() : null;
    }

    /**
     * True when seekUs reaches back to or before the left neighbour's end, or clipUs reaches the
     * right neighbour's start, bounds inclusive. Example: a left neighbour ending at 2,000,000
     * with seekUs 2,000,000 returns true.
     */
    boolean isTimeWithinClip(long seekUs, long clipUs, int trackId, int clipId) {
        ClipInfo leftClip = getClipItem(trackId, clipId - 1);
        ClipInfo rightClip = getClipItem(trackId, clipId + 1);
        boolean resultFound = leftClip != null && seekUs <= leftClip.getTimelineEnd();
        return resultFound || (rightClip != null && clipUs >= rightClip.getTimelineStart());
    }

    int getDisabledColor(ClipInfo clip) {
        return layoutDelegate.getDisabledColor(clip);
    }

    /**
     * The delegate is released first. The overlay and frame callbacks are then cleared through the
     * host, which does nothing without a host, and finally motion-event splitting is re-enabled on
     * the container. The delegate fields stay set afterwards.
     */
    public void release() {
        layoutDelegate.release();
        setSelectionCallback(null);
        setTrackInfo(null);

        if (getTrackContainer() != null) {
            getTrackContainer().setMotionEventSplittingEnabled(true);
        }
    }

    @Dimension
    float getSliderSpacing() {
        return EditorDimens.getCropHandleOffset();
    }

    void removeListChangedCallback(ChangeListener itemListChangedCallback) {
        // A null callback is ignored and nothing is logged.
        if (itemListChangedCallback != null) {
            layoutDelegate.removeOnListChangedCallback(itemListChangedCallback);
            Logger3.log(tag, StringDecoder2.decode("", ""));
        }
    }

    @ColorInt
    int getDraggedColor(ClipInfo clip) {
        return layoutDelegate.getDraggedColor(clip);
    }

    void setSelectionCallback(TimelineBaseView callback) {
        // Without a host the callback is silently dropped.
        if (trackHost != null) {
            trackHost.setOverlayListener(callback);
        }
    }

    @ColorInt
    int getEllipticalColor(ClipInfo clip) {
        return layoutDelegate.getEllipticalColor(clip);
    }

    void setTrackInfo(ExternalTimeline trackFrameCallback) {
        if (trackHost != null) {
            trackHost.setFrameCallback(trackFrameCallback);
        }
    }


    // The names the panel and its cells use for the helper's parts.

    long getTotalDurationUs() {
        return getTotalDuration();
    }

    float getMinSliderWidth() {
        return getMinSliderSize();
    }

    boolean getStartBound(ClipInfo clip, float offset) {
        return isStartBoundReached(clip, offset);
    }

    boolean getEndBound(ClipInfo clip, float offset) {
        return isEndBoundReached(clip, offset);
    }

    long offsetToTimestampUs(float pixel) {
        return offsetToTimestamp(pixel);
    }

    float timestampUsToOffset(long timeUs) {
        return timeToPixel(timeUs);
    }

    float timestampToOffset(long timeUs) {
        return timeToPixel(timeUs);
    }

    RecyclerView getLinkedRecyclerView() {
        return getRecyclerView();
    }

    int getDraggingColor(ClipInfo clip) {
        return getDraggedColor(clip);
    }

    int getDraggingBorderColor(ClipInfo clip) {
        return getSelectedColor(clip);
    }

    int getNewTrackColor(ClipInfo clip) {
        return getEllipticalColor(clip);
    }

    int getSelectionColor(ClipInfo clip) {
        return getSelectedColor(clip);
    }

    /**
     * Falls back to the selected colour when the delegate provides no paint for the holder.
     */
    int getTitleColor(RecyclerView.ViewHolder holder, ClipInfo clip) {
        Paint paint = getTextPaint(holder);
        return paint != null ? paint.getColor() : getSelectedColor(clip);
    }

    Drawable getBackgroundStyle(RecyclerView.ViewHolder holder, ClipInfo clip) {
        return getBackgroundDrawable(holder, clip);
    }

    Paint getHandleStyle(RecyclerView.ViewHolder holder) {
        return getTextPaint(holder);
    }

    Drawable getStartIcon(RecyclerView.ViewHolder holder, ClipInfo clip) {
        return getIconDrawable(holder, clip);
    }

    Drawable getEndIcon(RecyclerView.ViewHolder holder, ClipInfo clip) {
        return getKeyFrameDrawable(holder, clip);
    }

    /**
     * kind carries the same meaning as in getClipRect.
     */
    RectF getOffsetRect(int trackId, int clipId, int kind) {
        return getClipRect(trackId, clipId, kind);
    }

    float getMoveSnapOffset(float start, float end) {
        // Moving snaps whichever edge is nearer, while trimming below snaps a single edge.
        return getNearestOffset(start, end);
    }

    float getTrimSnapOffset(float edge) {
        return getClipOffsetDistance(edge);
    }

    /** Milliseconds between two steps of the vertical auto-scroll while dragging. */
    long getAutoScrollInterval() {
        return getDragThresholdPx();
    }

    /** How far (pixels) a clip is dragged vertically before it leaves its track. */
    float getDetachThreshold() {
        return getDragThresholdPx2();
    }

    /** One step of the vertical auto-scroll: the height of a track row. */
    float getVerticalScrollStep() {
        return getCellHeight();
    }

    float getCellHeight() {
        // Icon height plus thumbnail padding above and below.
        return EditorDimens.getSmallIconSize() + 2 * EditorDimens.getThumbnailPadding();
    }

    float getInsetOffset() {
        return EditorDimens.getThumbnailPadding();
    }

    float getVerticalInset() {
        return 2 * EditorDimens.getThumbnailPadding();
    }

    ClipInfo getItem(int trackId, int clipId) {
        return getClipItem(trackId, clipId);
    }

    ClipInfo findItemAt(int trackId, float offset) {
        return findClipAtPosition(trackId, offset);
    }

    /**
     * Takes prevClip first but passes it second, matching calculateStartBoundTime's order.
     */
    long getPrevBoundary(ClipInfo prevClip, ClipInfo clip, boolean resetIfExceeded) {
        return calculateStartBoundTime(clip, prevClip, resetIfExceeded);
    }

    /**
     * Same argument swap for the end bound.
     */
    long getNextBoundary(ClipInfo nextClip, ClipInfo clip, boolean resetIfExceeded) {
        return calculateEndBoundTime(clip, nextClip, resetIfExceeded);
    }

    boolean isWithinOriginalRange(long startUs, long endUs, int trackId, int clipId) {
        return isTimeWithinClip(startUs, endUs, trackId, clipId);
    }

    boolean moveClip(View view, int trackId, int clipId, int toTrackId, int toClipId, float offset, float scale) {
        return onClipDragged(view, trackId, clipId, toTrackId, toClipId, offset, scale);
    }

    void onClipRefreshedAt(View view, int trackId, int clipId) {
        // A refresh is reported to the listener as a selection with selected = true.
        onClipSelected(view, trackId, clipId, true);
    }

    void onClipTap(View view, MotionEvent event, int trackId, int clipId) {
        // A tap is reported at the current playback position.
        onClipTouch(view, event, trackId, clipId, getTimeState().position);
    }

    void onClipTrimming(View view, int trackId, int clipId, float offset, boolean leftHandle) {
        onClipResized(view, trackId, clipId, offset, leftHandle);
    }

    /** A trim handle was pressed: the clip is clicked. */
    void onHandleClicked(View view, int trackId, int clipId, int x, int y, boolean leftHandle) {
        onClipClicked(view, trackId, clipId);
    }

    /** The slider moved by a scroll while dragged. */
    void onSliderMoved(View view, int trackId, int clipId, int x, int y) {
        onClipScroll(view, trackId, clipId, x, y);
    }

    /** Ends a trim by the offset: moves the clip's edge there and returns the edge's time. */
    long trimClip(View view, int trackId, int clipId, float offset, boolean leftHandle) {
        // Moves the clip's edge as well as notifying; onTrimFinished only notifies.
        return seekToClip(view, trackId, clipId, offset, leftHandle);
    }

    /** A trim ended: the playhead goes to the edge that was moved. */
    void onTrimFinished(View view, int trackId, int clipId, boolean leftHandle) {
        // Reports the seek with the clip's flat index without changing its times.
        ClipInfo clip = dataSource.getItemInBucket(trackId, clipId);
        if (clip != null && listener != null) {
            listener.onSeekToClip(view, getClipIndex(clip), leftHandle);
        }
    }

    void onSeek(View view, long timeUs) {
        notifyTimeUpdated(view, timeUs);
    }

    void onTracksScrolled(View view) {
        notifyVisibleClips(view);
    }

    void scheduleVisibleRefresh(View view) {
        // Posted to the view's message queue, so the visible set is computed after the current
        // UI-thread work finishes.
        view.post(() -> notifyVisibleClips(view));
    }

    void onScrollStateUpdated(View view, VisibleRangeInfo info) {
        // Recomputes the visible clips from the playback position alone; the range info is not
        // read.
        notifyVisibleClips(view);
    }

    void setLayoutDelegate(LayoutDelegate delegate) {
        // Has effect only while no delegate is set yet.
        setDelegate(delegate);
    }
}
