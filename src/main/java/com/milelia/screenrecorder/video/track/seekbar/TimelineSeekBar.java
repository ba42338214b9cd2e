/*
 * Drives a horizontal RecyclerView timeline of clip cells, turning the scroll position into a clip
 * index and time and turning a clip index and time back into a scroll position. Cell layouts are
 * built by TimelineLayoutBuilder, pushed into ClipTrackAdapter by syncTimeState, and drawn by an
 * item decoration that paints the clip renderer, the thumbnail overlay, the marker overlay and the
 * optional ruler lines. Each scroll sends its dx to those layers and to an optional external
 * timeline, and user drags also report clip and time through SeekBarListenerDispatcher. Pinch zoom
 * runs in three steps: the scale-begin callback records an anchor and a baseline scale, each scale
 * step in trim mode rescales every layer, and the scale-end callback rebuilds the layout, jumps
 * back to the anchor and blocks touch for 200 ms before it finishes. Shared mutable state includes
 * pixelsPerSecond, the static PaintHelper.scale and CellItemHelper's per-second render size.
 */
package com.milelia.screenrecorder.video.track.seekbar;

import androidx.core.view.ViewCompat;
import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.customview.view.AbsSavedState;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.base.bean.GlitchTimeInfo;
import com.milelia.screenrecorder.base.widget.FixedLinearLayoutManager;
import com.milelia.screenrecorder.video.widget.TimeRulerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.AnimatorHolder;
import unnamed.CellLayout;
import unnamed.SeekTarget;
import unnamed.ClipTrackAdapter;
import unnamed.DensityUtils;
import unnamed.DragScrollTouchListener;
import unnamed.EditorDimens;
import unnamed.ExternalTimeline;
import unnamed.ThumbnailRequests;
import unnamed.GestureHelper;
import unnamed.ImageLoadOptions;
import unnamed.ThumbnailLoader;
import unnamed.Logger3;
import unnamed.MediaFileUtils;
import unnamed.MediaItem;
import unnamed.PaintHelper;
import unnamed.PinchGestureDetector;
import unnamed.PinchListenerAdapter;
import unnamed.PlaceholderListener;
import unnamed.PlaybackController;
import unnamed.TrackLine;
import unnamed.RecyclerSnapper;
import unnamed.ScaleHelper;
import unnamed.Sizeable;
import unnamed.StringDecoder2;
import android.util.IntProperty;
import unnamed.TextItem3;
import unnamed.TimelineBaseView;
import unnamed.TimelineListener;
import unnamed.TimelineOverlay;
import unnamed.Trace;
import unnamed.TrackTimeline;
import unnamed.VideoClip;

/**
 * Horizontal, RecyclerView-based timeline of clip thumbnails that supports scrolling,
 * pinch zoom, clip selection and trimming, and forwards its events to {@link ItemEventListener}s.
 */
public class TimelineSeekBar extends RecyclerView implements TimelineListener,
    com.milelia.screenrecorder.video.track.seekbar.TimelineClipRenderer.TrackListener, FixedLinearLayoutManager.OnLayoutCompletedListener,
    RecyclerView.OnItemTouchListener {
  private final String logTag = StringDecoder2.decode("", "");
  /**
   * Message codes. WHAT_FRAME makes the main handler refresh the adapter item at msg.arg1.
   * WHAT_CHANGE_TIME ends the touch block that beginZoom sets.
   */
  private static final int WHAT_FRAME = 1000;
  private static final int WHAT_CHANGE_TIME = 1001;
  private Context context;
  /**
   * Set to true when seekScrollListener sees a drag begin. Cleared by a touch down, by
   * handleBackPressed and by endScrub.
   */
  private boolean userScrolling = false;
  /**
   * True while the animateSeekTo animation runs, and copied to the external timeline. While it is
   * set, touches are swallowed and new seeks are refused.
   */
  private boolean smoothScrolling = false;
  private ClipTrackAdapter adapter;
  private TimelineLayoutBuilder timeMapper;
  private PlaceholderListener placeholderListener;
  private FixedLinearLayoutManager layoutManager;
  private RecyclerSnapper positionHelper;
  private ScaleHelper pinchDetector;
  private GestureHelper gestureDetector;
  private TrackThumbnailOverlay clipTrack;
  private TimelineOverlay zoomLinkedIcon;
  private SavedState savedState;
  private ExternalTimeline externalTimeline;
  private TrackLine publicTrackLine;
  private CellTrackHelper overlayController;
  private Paint paint;
  private TimelineBaseView denseLine;
  private TimelineClipRenderer trackController;
  private TimeRulerView timeRulerView;
  private DragScrollTouchListener touchHelper;

  /**
   * Baseline render size for converting scroll distance into time in getCurrentUsInfo, and the
   * divisor of the zoom factor in applyZoom. It is refreshed when a pinch begins and again when
   * zoom state is reset.
   */
  private float pixelsPerSecond;
  private float lastTouchX;
  private float lastTouchY;
  /**
   * Sum of dx since the last idle state. seekScrollListener compares it with
   * EditorDimens.getMaxPreviewSize() to decide whether a move counts as scrolling.
   */
  private float scrollDistance;
  private float offsetX;
  private float msPerFrame;
  private boolean showFilterMark;
  /**
   * The last isFromNext value from onClipSelected. onClipTimeChangeEnd uses it to choose which
   * clip end to scroll to.
   */
  private boolean reverseScroll;

  /**
   * Half of the shorter screen side. Subtracting it from the scroll offset gives the offset that
   * the ruler lines use.
   */
  private int centerOffset;
  /**
   * Clip that was under the center when a pinch began; -1 when no pinch is recorded. anchorTimeUs
   * holds the matching time, and beginZoom scrolls back to this pair after rebuilding.
   */
  private int anchorClipIndex = -1;
  private boolean allowDoubleResetZoom = true;
  private long anchorTimeUs;

  /**
   * Handler on workerThread. It only serves the delayed WHAT_CHANGE_TIME that beginZoom sends.
   */
  private Handler workerHandler;
  private final HandlerThread workerThread = new HandlerThread(
      StringDecoder2.decode("", ""));
  private SeekBarListenerDispatcher eventDispatcher = new SeekBarListenerDispatcher();
  /**
   * Time each scroll state (0 idle, 1 dragging, 2 settling) was last entered. The access-ordered
   * map lets elapsedSinceScrollState measure how long a drag has lasted.
   */
  private Map<Integer, Long> scrollStateTimes = new LinkedHashMap<>(10, 0.75f, true);
  /**
   * Volatile because the worker handler clears it from its own thread while the main thread reads
   * it in shouldBlockTouch.
   */
  private volatile boolean ignoreAllTouchEvent = false;
  /**
   * Marker from the last seekToTime. seekToTimeWithScroll skips the scroll when the marker already
   * matches the requested clip and time; clearPendingSeek drops it.
   */
  private TimelineMarker seekPlan;
  private boolean enableSelectIndex;
  private long currentTime;
  private int strokeWidth;
  /**
   * When set, its size() replaces the current clip index in the events sent to listeners (see
   * resolveClipIndex).
   */
  private Sizeable findIndexDelegate;
  private Pair<List<GlitchTimeInfo>, List<GlitchTimeInfo>> glitchEffectPair;

  /**
   * Runs on the main looper, so adapter notifications and resetZoomState happen on the UI thread
   * whichever thread sent the message.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case WHAT_FRAME:
          int modelIndex = msg.arg1;
          if (adapter != null) adapter.notifyItemChanged(modelIndex);
          break;
        case WHAT_CHANGE_TIME:
          ignoreAllTouchEvent = false;
          resetZoomState();
          break;
      }
    }
  };

  /**
   * Every registered scroll listener except defaultScrollListener. The fling blocker and
   * scrollWithPost check it to learn whether seekScrollListener is currently attached.
   */
  private final List<RecyclerView.OnScrollListener> extraScrollListeners =
      new ArrayList<>();

  /**
   * Returning true marks the fling as handled, so RecyclerView does not fling. Flings therefore
   * happen only while seekScrollListener is registered, that is, during a user seek gesture.
   */
  private final RecyclerView.OnFlingListener flingBlocker = new RecyclerView.OnFlingListener() {
    @Override public boolean onFling(int velocityX, int velocityY) {
      return !extraScrollListeners.contains(seekScrollListener);
    }
  };

  /**
   * Attached for the view's whole life (clearOnScrollListeners adds it back). It keeps every drawn
   * layer in step with each scroll, whether or not the user is seeking.
   */
  private final RecyclerView.OnScrollListener defaultScrollListener =
      new RecyclerView.OnScrollListener() {
        @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
          super.onScrollStateChanged(recyclerView, newState);
          eventDispatcher.dispatchScrollStateChanged(recyclerView, newState);
          Trace.log(
              StringDecoder2.decode("", ""),
              StringDecoder2.decode("", "") + newState);
          // Each state change preloads thumbnails for the cells that come just after the visible
          // ones.
          getNextVisibleCell();
        }

        @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);
          eventDispatcher.dispatchScrolled(recyclerView, dx, dy);
          // Computed before the layers move, so all three ruler views get the same offset for this
          // frame.
          float lineOffset = getDenseLineOffset();
          // The renderer gets dx only while it reports scrolling or playing; the thumbnail overlay
          // gets every dx.
          if (trackController.isScrollingOrPlaying()) {
            trackController.onScrolled(dx);
          }
          clipTrack.onScrolled(dx);
          clipTrack.refresh();
          if(zoomLinkedIcon != null) {
            zoomLinkedIcon.refresh();
          }
          if(denseLine != null) denseLine.setOffset(lineOffset);
          if(publicTrackLine != null) publicTrackLine.setOffset(lineOffset);
          if(timeRulerView != null) timeRulerView.setOffset(lineOffset);
        }
      };

  /**
   * Attached while a seek gesture is active and removed when the scroll goes idle. It turns scroll
   * movement into time-dragged, time-changed and time-started events for the current clip and
   * time.
   */
  private final RecyclerView.OnScrollListener seekScrollListener =
      new RecyclerView.OnScrollListener() {
        @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
          // Recorded before the settling early return, so settling times are also available to
          // elapsedSinceScrollState.
          scrollStateTimes.put(newState, System.currentTimeMillis());
          // Settling (2) sends no state event; only the start of a drag and the return to idle are
          // reported.
          if (newState == 2) return;

          PlaybackController targetInfo = getCurrentUsInfo();
          if (targetInfo == null) {
            Logger3.debug(StringDecoder2.decode("", ""),
                StringDecoder2.decode("", ""));
            return;
          }
          if (newState == 1) {
            userScrolling = true;
            eventDispatcher.dispatchTimeDragged(
                TimelineSeekBar.this, targetInfo.clipIndex, targetInfo.timeUs);
          } else if (newState == 0) {
            scrollDistance = 0;
            // Removing itself on idle makes the listener last for one gesture. The next drag must
            // register it again, and flings stay blocked until then.
            removeOnScrollListener(this);
            eventDispatcher.dispatchTimeStarted(
                TimelineSeekBar.this, targetInfo.clipIndex, targetInfo.timeUs);
          }
        }

        @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          if (dx == 0 && dy == 0) return;
          // The external timeline is synced before the position lookup, so it follows the scroll
          // even when no clip and time can be resolved.
          notifyExternalScroll(dx, dy);
          PlaybackController targetInfo = getCurrentUsInfo();
          if (targetInfo == null) {
            Logger3.debug(StringDecoder2.decode("", ""),
                StringDecoder2.decode("", ""));
            return;
          }
          scrollDistance += dx;
          boolean isScrolling = false;
          int state = getScrollState();
          // Example: a drag that began 200 ms ago and has moved past the max preview size counts
          // as scrolling, but the same distance after 400 ms does not. While settling, only the
          // distance test applies.
          if (state == 2 || state == 1) {
            boolean scrollOverSize = Math.abs(scrollDistance) >= EditorDimens.getMaxPreviewSize();
            isScrolling = scrollOverSize;
            if (state == 1) {
              // If the dragging state was never recorded, this is 0, which passes the 300 ms
              // check.
              Long stateTime = elapsedSinceScrollState(state);
              isScrolling = scrollOverSize && !(stateTime > 300);
            }
          }
          eventDispatcher.dispatchTimeChanged(
              TimelineSeekBar.this, targetInfo.clipIndex, targetInfo.timeUs, dx, isScrolling);
        }
      };

  /**
   * Connects the pinch detector to the three zoom steps. endZoomGesture prepares the anchor and
   * baseline, applyZoom rescales, and beginZoom settles the result.
   */
  private class ZoomListener extends PinchListenerAdapter {
    @Override public void onScaleBegin(PinchGestureDetector scaleDetector) {
      endZoomGesture();
    }

    @Override public void onScale(MotionEvent e, float scaleFactor, float focusX, float focusY) {
      applyZoom(scaleFactor);
    }

    @Override public void onScaleEnd(PinchGestureDetector scaleDetector) {
      beginZoom();
    }
  }

  /**
   * Tap, double-tap and long-press handling. Each callback maps the touch point to the adapter
   * position of the child view under it.
   */
  private class GestureHandler extends GestureDetector.SimpleOnGestureListener {

    private RecyclerView.ViewHolder findViewHolder(float x, float y) {
      View child = findChildViewUnder(x, y);
      return (child == null) ? null : getChildViewHolder(child);
    }

    @Override public boolean onDoubleTap(MotionEvent e) {
      RecyclerView.ViewHolder holder = findViewHolder(e.getX(), e.getY());
      if (holder != null) {
        // Clamped to 0 so a holder without a bound position (-1) still maps to the first cell.
        int adapterPosition = Math.max(holder.getAdapterPosition(), 0);
        handleDoubleTapIndex(adapterPosition);
      }
      return true;
    }

    @Override public void onLongPress(MotionEvent e) {
      RecyclerView.ViewHolder holder = findViewHolder(e.getX(), e.getY());
      if (holder != null) {
        // A long press fires only away from trim handles and markers, and only while gestures are
        // enabled; endZoomGesture disables them during a pinch.
        if (!isOnSelectableTrack(e) && hitTestCell(e) < 0 && gestureDetector.isEnabled()) {
          int adapterPosition = Math.max(holder.getAdapterPosition(), 0);
          handleLongPressIndex(adapterPosition);
        }
      }

      if (zoomLinkedIcon.isRefreshing()) {
        zoomLinkedIcon.clearHighlight();
      }
    }

    @Override public boolean onSingleTapConfirmed(MotionEvent e) {
      RecyclerView.ViewHolder holder = findViewHolder(e.getX(), e.getY());
      if (!isOnSelectableTrack(e)) {
        // Taps on a selected clip's handle are ignored here; the touch handlers route them to
        // handleClipTouch instead.
        int index = (holder == null) ? -1 : holder.getAdapterPosition();
        handleTapDown(e, holder, index);
      }
      return true;
    }
  }

  public TimelineSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupView(context);
  }

  /**
   * Example: a scroll offset of 1500 and a centerOffset of 540 give 960. Results below 0 are
   * clamped to 0. When the live offset is negative, a positive saved offset from state restore is
   * used instead, which keeps the rulers in place before the first layout.
   */
  private float getDenseLineOffset() {
    float scrolledOffset = getCurrentScrolledOffset();
    float realOffset = scrolledOffset - centerOffset;
    float clamp = 0;
    if (realOffset < 0) {
      if (savedState != null && savedState.scrollOffset > 0) {
        realOffset = savedState.scrollOffset - centerOffset;
      }
    }
    return Math.max(clamp, realOffset);
  }

  /**
   * These wrappers send renderer events to listeners only in edit mode. The range-committed
   * wrapper below checks scrub mode instead and also drops any cached seek marker.
   */
  private void dispatchSelectIndex(int index, boolean isFromNext) {
    if (trackController.isEditMode()) {
      eventDispatcher.dispatchSelected(this, index, isFromNext);
    }
  }

  private void stopAllScrolling() {
    stopScroll();
    if (externalTimeline != null) {
      externalTimeline.halt();
    }
  }

  private void dispatchLongPressStart(int index) {
    if (trackController.isEditMode()) {
      eventDispatcher.dispatchItemPressed(this, index);
    }
  }

  private void dispatchDragEnd(int index) {
    if (trackController.isEditMode()) {
      eventDispatcher.dispatchItemReleased(this, index);
    }
  }

  private void dispatchDragMove(int index) {
    if (trackController.isEditMode()) {
      eventDispatcher.dispatchItemClicked(this, index);
    }
  }

  private void dispatchTimeChange(int oldIndex, long oldTime, long newTime) {
    if (trackController.isEditMode()) {
      eventDispatcher.dispatchRangeChanged(this, oldIndex, oldTime, newTime);
    }
  }

  private void dispatchTimeChangeEnd(int oldIndex, long oldTime, long newTime) {
    if (trackController.isScrubMode()) {
      clearPendingSeek();
      eventDispatcher.dispatchRangeCommitted(this, oldIndex, oldTime, newTime);
    }
  }

  /** Whether the timeline moves because the user drags it (not because it follows playback). */
  public boolean isScrolledByUser() {
    return userScrolling;
  }

  /** Back pressed: a pinch or drag in progress is ended; true when there was one. */
  public boolean handleBackPressed() {
    if (trackController.isTouchActive()) {
      finishZoom();
      return true;
    }
    if (userScrolling) {
      userScrolling = false;
      stopAllScrolling();
      return true;
    }
    return false;
  }

  /**
   * Does nothing unless a zoom is settling (touch active). It restores the scale state, ends zoom
   * on the renderer and on every layer, and forgets the anchor clip.
   */
  private void finishZoom() {
    if (trackController.isTouchActive()) {
      resetZoomState();
      trackController.onZoomEnd();
      trackController.setTouchActive(false);
      pauseLayers();
      anchorClipIndex = -1;
    }
  }

  /**
   * In draggable mode the renderer first gets the current ruler offset so the bound clip's handles
   * line up. Position scales on the marker overlay are then cleared, and listeners receive the new
   * index with the resolved clip index.
   */
  private void applySelectIndex(int index) {
    if (trackController.isDraggable()) {
      trackController.setOffset(getDenseLineOffset());
      trackController.bindClip(index);
      if (zoomLinkedIcon != null) {
        zoomLinkedIcon.setSelectedIndex(index);
      }
    }

    if (clipTrack != null) {
      clipTrack.setSelectedIndex(index);
      clipTrack.refresh();
    }

    if (zoomLinkedIcon != null) {
      zoomLinkedIcon.setPositionScales(null);
    }

    int selectIndex = resolveClipIndex();
    eventDispatcher.dispatchItemMoved(this, index, selectIndex);
  }

  /**
   * Stopping and then restarting the renderer's playback state makes it pick up the new scroll
   * position after a programmatic jump.
   */
  private void resetTrackState() {
    trackController.onPlaybackStop();
    trackController.onPlaybackStart();
  }

  /**
   * Resets the global paint scale to 1 and takes the current render size as the new baseline.
   * Gestures that endZoomGesture disabled are turned back on. In trim mode, listeners are told the
   * anchor clip is attached again.
   */
  private void resetZoomState() {
    clearPendingSeek();
    PaintHelper.scale = 1;
    pixelsPerSecond = CellItemHelper.getPerSecondRenderSize();
    if (trackController.isTrimMode()) {
      eventDispatcher.dispatchItemAttached(this, anchorClipIndex);
    }
    gestureDetector.setEnabled(true);
  }

  /**
   * Sends one zoom factor to every optional layer. The marker overlay also receives the renderer's
   * offset map, so its markers follow the clips while they are scaled.
   */
  private void applyScale(float scale) {
    if (externalTimeline != null) {
      externalTimeline.zoomTo(scale);
    }

    if (clipTrack != null) {
      clipTrack.setScale(scale);
    }

    if (zoomLinkedIcon != null) {
      zoomLinkedIcon.setPositionScales(trackController.getOffsetMap());
      zoomLinkedIcon.setScale(scale);
    }

    if (denseLine != null) {
      denseLine.setScale(scale);
    }

    if (publicTrackLine != null) {
      publicTrackLine.setScale(scale);
    }

    if(timeRulerView != null) {
      timeRulerView.refreshScale();
    }
  }

  /**
   * Outside scrub mode, or when the renderer is inactive, zoom-time position scales are dropped
   * before the ruler views are moved to the current offset.
   */
  private void updateRulerOffsets() {
    if (trackController.isScrubMode() || !trackController.isActive()) {
      zoomLinkedIcon.setPositionScales(null);
    }

    float denseLineOffset = getDenseLineOffset();
    if (denseLine != null) {
      denseLine.setOffset(denseLineOffset);
      denseLine.refresh();
    }

    if (publicTrackLine != null) {
      publicTrackLine.setOffset(denseLineOffset);
      publicTrackLine.refresh();
    }

    if(timeRulerView != null) {
      timeRulerView.setOffset(denseLineOffset);
    }
  }

  private void pauseLayers() {
    if (externalTimeline != null) {
      externalTimeline.endZoom();
    }
    if (clipTrack != null) {
      clipTrack.onZoomEnd();
    }
    if (zoomLinkedIcon != null) {
      zoomLinkedIcon.onZoomEnd();
    }
    if (denseLine != null) denseLine.onZoomEnd();
    if (publicTrackLine != null) {
      publicTrackLine.onZoomEnd();
    }
  }

  /**
   * Starts zoom on every layer. The return value is the external timeline's answer and is true
   * when there is no external timeline; endZoomGesture starts renderer zoom only when it is true.
   */
  private boolean resumeLayers() {
    boolean isPlaying = true;
    if (externalTimeline != null) {
      isPlaying = externalTimeline.beginZoom();
    }
    clipTrack.onZoomStart();
    if (zoomLinkedIcon != null) {
      zoomLinkedIcon.setPositionScales(trackController.getOffsetMap());
      zoomLinkedIcon.onZoomStart();
    }
    if (denseLine != null) denseLine.onZoomStart();
    if (publicTrackLine != null) {
      publicTrackLine.onZoomStart();
    }
    return isPlaying;
  }

  /**
   * The delegate's size, when set, takes the place of the clip under the center.
   */
  private int resolveClipIndex() {
    return (findIndexDelegate != null) ? findIndexDelegate.size() : getCurrentClipIndex();
  }

  /**
   * The x value is shifted by the renderer's animation offset before the hit tests. The selected
   * clip wins over the cell under the point, and text cells or empty space give -1.
   */
  private int findItemAt(float x, float y) {
    x = x + trackController.getAnimOffset();
    if (trackController.hitTestSelection(x, y)) {
      return trackController.getSelectedIndex();
    }

    int position = positionHelper.getChildPositionAt(x, y);
    if (position != -1) {
      TextItem3 clip = adapter.getClipAt(position);

      if (clip != null && !clip.hasText()) {
        return clip.layer;
      }
    }
    return -1;
  }

  private int hitTestCell(MotionEvent e) {
    float x = e.getX();
    float y = e.getY();
    final int markerIndex = zoomLinkedIcon.findMarkerAt(x, y);
    return markerIndex;
  }

  /**
   * The cell's start in scroll pixels: the adapter's width sum before the position plus the
   * snapper's start distance. getCurrentScrolledOffset and the seek distance math rely on it.
   */
  private float cellStartX(int adapterPos) {
    return adapter.getOffsetBefore(adapterPos) + positionHelper.getStartDistance();
  }

  private boolean isSeekEnabled(MotionEvent e) {
    return trackController.isEditMode();
  }

  /**
   * True only when the renderer is active, the point is on a trim handle and some clip is
   * selected.
   */
  private boolean isOnSelectableTrack(MotionEvent e) {
    float x = e.getX();
    float y = e.getY();
    boolean handles = trackController.isActive()
        ? trackController.hitTestHandle(x, y)
        : false;
    final int eff = trackController.getSelectedIndex();
    return handles && eff > -1;
  }

  /**
   * Jump threshold of four times the center Y. Example: with a center Y of 60, a distance of 240
   * or more is a jump.
   */
  private boolean exceedsSlop(float distance) {
    final float maxAvailable = EditorDimens.getCenterY() * 4f;
    return Math.abs(distance) >= maxAvailable;
  }

  /**
   * Setup order matters: the adapter and layout manager come first because the overlays and
   * renderer attach to this view, and the decoration below reads them on every draw.
   */
  private void setupView(Context context) {
    this.context = context;
    // Lets cells draw into the padding, so the first and last cells can scroll to the center.
    setClipToPadding(false);
    // No item animator, so notifyItemChanged and notifyDataSetChanged redraw cells at once without
    // cross-fades.
    setItemAnimator(null);
    positionHelper = new RecyclerSnapper(this);
    overlayController = new CellTrackHelper(context, this);
    timeMapper = new TimelineLayoutBuilder(context);
    touchHelper = new DragScrollTouchListener(context, seekScrollListener);
    adapter = new ClipTrackAdapter(context, timeMapper);
    setAdapter(adapter);
    layoutManager = new FixedLinearLayoutManager(context, HORIZONTAL, false);
    layoutManager.setOnLayoutCompletedListener(this);
    setLayoutManager(layoutManager);
    initZoomLinked();
    initTrackControllers();
    setOnFlingListener(flingBlocker);
    addOnScrollListener(defaultScrollListener);

    msPerFrame = 1000f / MediaFileUtils.dpToPx(context, 30);
    paint = new Paint();
    strokeWidth = (int) DensityUtils.dp2px(context, 1.0f);
    // Layers are drawn in this order, so each later one paints on top: renderer (only when
    // active), thumbnails, dense line, markers, public track line.
    addItemDecoration(
        new RecyclerView.ItemDecoration() {
          @Override public void onDrawOver(
              Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            if (trackController.isActive()) {
              trackController.draw(c);
            }
            clipTrack.draw(c);
            if (denseLine != null) {
              denseLine.draw(c);
            }
            if (zoomLinkedIcon != null) {
              zoomLinkedIcon.draw(c);
            }
            if (publicTrackLine != null) {
              publicTrackLine.draw(c);
            }
          }
        });

    gestureDetector = new GestureHelper(context, new GestureHandler());
    pinchDetector = new ScaleHelper(context, new ZoomListener());

    pixelsPerSecond = CellItemHelper.getPerSecondRenderSize();
    // Half of the shorter screen side, so the center is the same in portrait and landscape.
    centerOffset = MediaFileUtils.getMinScreenSide(getContext()) / 2;
    addOnItemTouchListener(this);
    // Must run after the handlers above exist. HandlerThread.getLooper needs the thread to be
    // started first.
    startWorkerThread();
  }

  private void startWorkerThread() {
    workerThread.start();
    workerHandler = new Handler(workerThread.getLooper()) {
      @Override public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
          // The flag is cleared on the worker thread, but finishZoom is posted to the main looper
          // because it touches views.
          case WHAT_CHANGE_TIME:
            ignoreAllTouchEvent = false;
            mainHandler.post(this::resetZoomOnMain);
            break;
        }
      }

      private void resetZoomOnMain() {
        finishZoom();
      }
    };
  }

  /**
   * True while this view or the external timeline is animating a seek. Touch handling swallows
   * events during that time.
   */
  private boolean hasPendingScroll() {
    return (externalTimeline != null && externalTimeline.isSmoothScrolling() || smoothScrolling);
  }

  private void setSmoothScrollingFlag(boolean isSmooth) {
    smoothScrolling = isSmooth;
    if (externalTimeline != null) {
      externalTimeline.setSmoothScrolling(isSmooth);
    }
  }

  /**
   * 구간 맵 갱신 후 현재 타간 위치로 정렬.
   */
  private void resetAndSeek(int index, long timestampUs) {
    // The render size is reset before the layout is rebuilt, so the cells are measured at the
    // reset width when the view seeks back to the given position.
    CellItemHelper.resetPerSecondRenderSize();
    syncTimeState();
    clearPendingSeek();
    seekToTime(index, timestampUs);
  }

  /**
   * On double tap, if reset is allowed and the render size differs from
   * EditorDimens.getPanelTopInset(), the zoom goes back to that value while the current clip and
   * time stay under the center.
   */
  private void applyZoomIfChanged() {
    if (allowDoubleResetZoom && CellItemHelper.getPerSecondRenderSize() != EditorDimens.getPanelTopInset()) {
      PlaybackController targetInfo = getCurrentUsInfo();
      if (targetInfo == null) return;
      resetAndSeek(targetInfo.clipIndex, targetInfo.timeUs);
      if (externalTimeline != null) {
        externalTimeline.resetScale();
      }
      pixelsPerSecond = EditorDimens.getPanelTopInset();
    }
  }

  private void initZoomLinked() {
    zoomLinkedIcon = new TimelineOverlay(context, this);
    zoomLinkedIcon.attach(this);
    zoomLinkedIcon.refresh();
  }

  /**
   * Snaps so the cell holding the clip and time sits at the vertical center. Then the remaining
   * horizontal distance, the target left minus the snapped cell's start, is sent only to the
   * external timeline.
   */
  private void scrollToTime(int index, long timestampUs) {
    if (index < 0) {
      return;
    }

    final CellLayout result = new CellLayout();
    result.cells = adapter.getClipsSnapshot();
    result.positions = adapter.getGroupMap();

    // locateCell returns at least three ints. The first is the adapter position, the second is
    // subtracted from the center Y, and the third is the target's start in scroll pixels.
    final int[] targetOffset = timeMapper.locateCell(result, index, timestampUs);
    if (targetOffset == null || targetOffset.length < 3) {
      return;
    }

    final int targetIndex = targetOffset[0];
    final int targetTop = -targetOffset[1];
    final int offsetWithCenter = (int) (targetTop + EditorDimens.getCenterY());

    layoutManager.scrollToPositionWithOffset(
        targetIndex, offsetWithCenter);

    final int targetSnapPos = positionHelper.getSnapPosition();
    final int targetLeft = targetOffset[2];
    final float currentStart =
        cellStartX(
            targetSnapPos);
    final int targetDistance = (int) (targetLeft - currentStart);

    notifyExternalScroll(targetDistance, 0);
  }

  // Recognizes the synthetic cancel event created by cancelTouchAndStop().
  private boolean isInvalidTouch(MotionEvent e) {
    boolean isRightTouch = e.getAction() == MotionEvent.ACTION_CANCEL;
    // cancelTouchAndStop uses -2.1474836E9F for both coordinates, which passes the <=
    // -1.0737418E9F test. A real cancel carries on-screen coordinates and goes through normal
    // handling.
    boolean invalidOffset =
        e.getX() <= -1.0737418E9F && e.getY() <= -1.0737418E9F;
    return isRightTouch && invalidOffset;
  }

  /**
   * Acts only outside edit and trim mode. It also removes seekScrollListener, so no drag events
   * follow the double tap. Text cells report -1 as the active index.
   */
  private void handleDoubleTapIndex(int adapterPosition) {
    if (!trackController.isEditMode()) {
      if (trackController.isTrimMode()) {
        return;
      }

      applyZoomIfChanged();
      removeOnScrollListener(seekScrollListener);
      TextItem3 clip = adapter.getClip(adapterPosition);
      int clipIndex = resolveClipIndex();
      int activeIndex = -1;
      if (clip != null && !clip.hasText()) {
        activeIndex = clip.layer;
      }
      eventDispatcher.dispatchTouchDown(this, activeIndex, clipIndex);
    }
  }

  /**
   * Outside trim mode a scale step only restarts the pinch preparation and does not rescale.
   */
  public void applyZoom(float scale) {
    if (!trackController.isTrimMode()) {
      endZoomGesture();
      return;
    }

    CellItemHelper.setPerSecondRenderSize(scale);
    // Factor against the baseline stored when the pinch began. Example: a baseline of 100 and a
    // new render size of 150 give 1.5, which goes to the paint scale, the renderer, listeners and
    // every layer.
    float rescaleFactor = CellItemHelper.getPerSecondRenderSize() * 1.0f / pixelsPerSecond;
    PaintHelper.scale = rescaleFactor;
    trackController.setScale(rescaleFactor);
    eventDispatcher.dispatchScaleChanged(rescaleFactor);
    applyScale(rescaleFactor);
  }

  private void notifyExternalScroll(int dx, int dy) {
    if (externalTimeline != null) {
      externalTimeline.syncScroll(dx, dy);
    }
  }

  /**
   * Long press on a non-text cell reports its clip index together with the resolved clip index.
   */
  private void handleLongPressIndex(int adapterPosition) {
    TextItem3 clip = adapter.getClip(adapterPosition);
    if (clip != null && !clip.hasText()) {
      int clipIndex = resolveClipIndex();
      eventDispatcher.dispatchTouchUp(this, clip.layer, clipIndex);
    }
  }

  /**
   * The renderer and the thumbnail overlay each get their own style from createStyle, and both
   * attach to this view for invalidation.
   */
  private void initTrackControllers() {
    trackController = new TimelineClipRenderer(context, this, timeMapper.createStyle(context), timeMapper, positionHelper);
    trackController.attach(this);

    clipTrack = new TrackThumbnailOverlay(context, this, positionHelper, timeMapper.createStyle(context));
    clipTrack.attach(this);
  }

  /**
   * Blocks touch during a layout pass, in edit mode unless the renderer is animating, while a zoom
   * settles, and while the ignore flag is set.
   */
  private boolean shouldBlockTouch() {
    if (isComputingLayout()) return true;
    if (trackController.isEditMode() && !trackController.isAnimating()) {
      return true;
    }
    return trackController.isTouchActive() || ignoreAllTouchEvent;
  }

  private boolean isSeekingActive() {
    return trackController.isEditMode();
  }

  private boolean isSeekHandled(int clipIndex, long timestampUs) {
    return (seekPlan != null) && seekPlan.matchesPosition(clipIndex, timestampUs);
  }

  /**
   * Returns false in edit mode or when the overlay is hidden. Otherwise the event goes to the
   * pinch detector and is consumed when two pointers are down, a pinch is running or trim mode is
   * on.
   */
  private boolean handlePinch(MotionEvent e) {
    if (trackController.isEditMode() || !trackController.isOverlayShown()) {
      return false;
    }
    if (e.getPointerCount() == 2 || pinchDetector.isInProgress() || trackController.isTrimMode()) {
      pinchDetector.onTouchEvent(e);
      return true;
    }
    return false;
  }

  /**
   * Stops any scroll first. A touch in region 3 of the public track line also forwards the raw
   * event. Then a marker hit toggles that marker; otherwise the selection logic runs.
   */
  private void handleTapDown(MotionEvent e, RecyclerView.ViewHolder holder, int index) {
    Logger3.debug(logTag, StringDecoder2.decode("", ""));
    stopAllScrolling();
    if (publicTrackLine != null) {
      // Region 3 is checked as a plain number; no other region value is handled here.
      if (publicTrackLine.getTouchRegion(e) == 3) {
        eventDispatcher.dispatchTouchEvent(e, holder, index);
      }
    }

    int markedIndex = zoomLinkedIcon.findMarkerAt(e.getX(), e.getY());
    if (markedIndex != -1) {
      eventDispatcher.dispatchItemStateChanged(this, markedIndex);
    } else {
      handleUnselectedTap(e, holder, index);
    }
  }

  /**
   * Called on a touch down that hits neither a marker nor a handle. Touching a timeline that is
   * still moving halts it and reports the position it stopped at as a seek.
   */
  private void handleTouchUp(MotionEvent e) {
    userScrolling = false;
    int scrollState = getScrollState();
    stopAllScrolling();
    if (scrollState != 0) {
      PlaybackController usInfo = getCurrentUsInfo();
      if (usInfo != null) {
        eventDispatcher.dispatchTimeSeeked(TimelineSeekBar.this, usInfo.clipIndex, usInfo.timeUs);
      }
    }
  }

  /**
   * In scrub mode a touch on a handle is passed to the renderer; in edit mode it also starts a
   * trim.
   */
  private void handleClipTouch(MotionEvent e) {
    if (trackController.isScrubMode()) {
      float x = e.getX();
      float y = e.getY();
      boolean inHandleArea = trackController.hitTestHandle(x, y);
      if (inHandleArea) {
        trackController.handleTapAt(x, y);
        if (trackController.isEditMode()) {
          trackController.onTrimStart();
        }
      }
    }
  }

  private void handleTouchMove(MotionEvent e) {
    float x = e.getX();
    float y = e.getY();
    // The renderer gets the absolute x and the delta since the last event. lastTouchX is seeded on
    // ACTION_DOWN in onTouchEvent.
    trackController.onDrag(e.getX(), (x - lastTouchX));
    lastTouchX = x;
    lastTouchY = y;
  }

  /**
   * Feeds a cancel straight to RecyclerView's own handler, skipping this class's override, so
   * RecyclerView drops its drag tracking. The coordinates are chosen so isInvalidTouch recognizes
   * the event if it comes back through the listener path.
   */
  public void cancelTouchAndStop() {
    if (externalTimeline != null) {
      externalTimeline.cancelTouch();
    }
    long now = SystemClock.uptimeMillis();
    MotionEvent cancelEvent =
        MotionEvent.obtain(
            now,
            now,
            MotionEvent.ACTION_CANCEL, -2.1474836E9F, -2.1474836E9F,
            0);
    super.onTouchEvent(cancelEvent);
    stopScroll();
  }

  /**
   * The previous selection is read before anything is cleared. The full adapter refresh is posted
   * rather than run at once, so it can be called safely from layout or touch callbacks.
   */
  void commitSelection(boolean isFromNext) {
    int prevIndex = getSelectClipIndex();
    int selectIndex = resolveClipIndex();
    mainHandler.post(this::refreshAdapter);
    trackController.bindClip(-1);
    if (zoomLinkedIcon != null) {
      zoomLinkedIcon.setSelectedIndex(-1);
    }

    if (clipTrack != null) {
      clipTrack.setSelectedIndex(-1);
      clipTrack.refresh();
    }
    eventDispatcher.dispatchSizeUpdated(this, prevIndex, selectIndex, isFromNext);
  }

  /**
   * The clip index of the cell snapped at the center, or -1 when there is none.
   */
  public int getCurrentClipIndex() {
    int actualPos = positionHelper.getSnapPosition();
    TextItem3 item = adapter.getClip(actualPos);
    return (item != null) ? item.layer : -1;
  }

  /**
   * Returns null when there is no cell at the snap position, when the cell has a negative layer,
   * or when the snapper returns Integer.MIN_VALUE for the distance. The local time comes from the
   * distance at the baseline pixelsPerSecond; the global time adds the clip's start offset. The
   * alias fields mirror these values.
   */
  public PlaybackController getCurrentUsInfo() {
    int adapterPosition = positionHelper.getSnapPosition();
    final TextItem3 item = adapter.getClip(adapterPosition);
    if (item == null) {
      return null;
    }
    float curPixelsPerSecond = pixelsPerSecond;
    int startDistance = positionHelper.getDistanceToFinal();
    if (item.layer < 0 || startDistance == Integer.MIN_VALUE) {
      return null;
    }

    long localUs = timeMapper.computeCellTime(item, curPixelsPerSecond, startDistance);
    PlaybackController result = new PlaybackController();
    result.clipIndex = item.layer;
    result.timeUs = localUs;
    result.globalTimeUs = timeMapper.addCellOffset(result.clipIndex, result.timeUs);
    result.trackIndex = result.clipIndex;
    result.offset = result.timeUs;
    result.position = result.globalTimeUs;
    return result;
  }

  /**
   * Returns 0 for a state that was never entered.
   */
  private Long elapsedSinceScrollState(int state) {
    if (!scrollStateTimes.containsKey(state)) {
      return 0L;
    }
    return System.currentTimeMillis() - scrollStateTimes.get(state);
  }

  private void refreshAdapter() {
    adapter.notifyDataSetChanged();
  }

  /**
   * Preloads one screen's worth of cells past the last visible one. Example: visible 4..9 preloads
   * 9..13. Text cells are skipped, and cached loads run without animation.
   */
  private void getNextVisibleCell() {
    int first = layoutManager.findFirstVisibleItemPosition();
    int last = layoutManager.findLastVisibleItemPosition();
    int range = last - first;
    for (int i = last; i < last + range; ++i) {
      TextItem3 item = adapter.getClipAt(i);
      if (item != null && !item.hasText()) {
        final ImageLoadOptions opts = ThumbnailRequests.create(item, null);
        opts.setUseCache(true);
        opts.setAnimated(false);
        ThumbnailLoader.getInstance().load(context, opts,
            ThumbnailLoader.PRELOAD_MODE);
      }
    }
  }

  private void applyTimeRangeOnMain(CellLayout res) {
    applyTimeRange(res);
  }

  private void applyTimeRange(CellLayout res) {
    adapter.setClips(res.cells);
    adapter.setGroupMap(res.positions);
    trackController.refreshClipData();
  }

  private void applyDarken(boolean enable) {
    clipTrack.setShowHighlight(enable);
  }

  private void applyPencil(boolean enable) {
    clipTrack.setShowSecondaryIcon(enable);
  }

  private void applyVolume(boolean enable) {
    clipTrack.setShowProgressLabels(enable);
  }

  /**
   * Used for long jumps. The layout manager jumps straight to the target cell, and on the next
   * main-loop turn the scroll callbacks are replayed with the full distance so the layers and the
   * external timeline catch up. seekScrollListener is included only when it is attached.
   */
  private void scrollWithPost(final int[] offset, final int distance) {
    final float offsetY = EditorDimens.getCenterY() - offset[1];
    layoutManager.scrollToPositionWithOffset(offset[0], (int) offsetY);
    mainHandler.post(
        new Runnable() {
          @Override public void run() {
            defaultScrollListener.onScrolled(TimelineSeekBar.this, distance, 0);
            if (extraScrollListeners.contains(seekScrollListener)) {
              seekScrollListener.onScrolled(TimelineSeekBar.this, distance, 0);
            } else {
              notifyExternalScroll(distance, 0);
            }
          }
        });
  }

  /**
   * Returns null when nothing is snapped or the target cannot be located. The distance is the
   * target start minus the snapped cell's start; a positive value means scrolling forward.
   */
  private SeekTarget computeSeekTarget(int index, long timestampUs) {
    int actualPos = positionHelper.getSnapPosition();
    if (actualPos <= -1 || actualPos >= adapter.getItemCount()) {
      return null;
    }
    int[] offset = computeSeekOffsets(index, timestampUs);
    if (offset == null) {
      return null;
    }
    final SeekTarget target = new SeekTarget();
    target.position = actualPos;
    target.offsets = offset;
    final int cellStart = offset[2];
    final float start = cellStartX(actualPos);
    target.distance = cellStart - start;
    return target;
  }

  private int[] computeSeekOffsets(int clipIndex, long timestampUs) {
    CellLayout target = new CellLayout();
    target.cells = adapter.getClipsSnapshot();
    target.positions = adapter.getGroupMap();
    int[] offset = timeMapper.locateCell(target, clipIndex, timestampUs);
    if (offset == null || offset.length < 3) {
      return null;
    }
    return offset;
  }

  /**
   * A zero distance only refreshes the renderer. Short distances scroll in place. Distances at the
   * slop threshold or above jump, and the renderer is not reset on that path.
   */
  private void scrollToIndexOffset(int[] offset, int distance) {
    if (distance != 0) {
      if (exceedsSlop(distance)) {
        scrollWithPost(offset, distance);
      } else {
        scrollBy(distance, 0);
        notifyExternalScroll(distance, 0);
        resetTrackState();
      }
    } else {
      resetTrackState();
    }
  }

  /**
   * Skips while a smooth scroll is pending. Otherwise a seek goes ahead only when the renderer is
   * animating outside edit mode.
   */
  private boolean shouldSkipSeek() {
    if (hasPendingScroll()) {
      Logger3.debug(logTag, StringDecoder2.decode("", ""));
      return true;
    }
    return !(!trackController.isEditMode()
        && trackController.isAnimating());
  }

  private void scrollByPixels(int dx) {
    if (dx != 0) {
      scrollBy(dx, 0);
      notifyExternalScroll(dx, 0);
    }
    resetTrackState();
  }

  /**
   * Installs an empty listener the first time a seek needs one, so placeholderListener is never
   * null after that.
   */
  private void ensureDefaultListener() {
    if (placeholderListener == null) {
      placeholderListener = new PlaceholderListener() {
      };
    }
  }

  /**
   * Puts the marker's item at an offset derived from centerOffset; invalid markers are ignored.
   */
  private void scrollToPlan(TimelineMarker plan) {
    if (plan == null) {
      return;
    }
    if (!plan.isValid()) {
      return;
    }
    layoutManager.scrollToPositionWithOffset(plan.itemIndex, (int) plan.getRemainingAfter(centerOffset));
  }


  @Override public void onLayoutCompleted2() {

  }

  @Override public void onClipClicked(int index) {
    MediaFileUtils.vibrateView(this);
    dispatchDragMove(index);
  }

  /**
   * The marker overlay follows the selection and its scales. The direction is stored for
   * onClipTimeChangeEnd before the event reaches listeners.
   */
  @Override public void onClipSelected(int activeIndex, boolean isFromNext) {
    if (zoomLinkedIcon != null) {
      zoomLinkedIcon.selectClip(activeIndex, isFromNext);
      zoomLinkedIcon.setPositionScales(trackController.getOffsetMap());
    }
    reverseScroll = isFromNext;
    dispatchSelectIndex(activeIndex, isFromNext);
  }

  @Override public void onClipTimeChanged(int index, long oldTime, long newTime) {
    if (zoomLinkedIcon != null) {
      zoomLinkedIcon.updateClipTime(index, oldTime, newTime);
      zoomLinkedIcon.setPositionScales(trackController.getOffsetMap());
    }

    dispatchTimeChange(index, oldTime, newTime);
  }

  /**
   * Acts only when setEnbleSelectIndex(true) was called. The value -1 clears the selection, and
   * any other value selects that index.
   */
  @Override public void onItemChanged(int what, MediaItem sticker) {
    if (enableSelectIndex) {
      if (what != -1) {
        setSelectIndex(what);
      } else {
        commitSelection(true);
      }
    }
  }

  @Override public void onItemBoundsChanged(int index, RectF rectF) {
    int clipIndex = resolveClipIndex();
    eventDispatcher.dispatchItemBounds(this, rectF, clipIndex);
  }


  /**
   * Rebuilds the cells first so the new duration is in place, then scrolls to the trimmed edge.
   * Going backward targets the previous clip at its duration minus its transition; going forward
   * targets this clip at its duration minus 1. Example: a duration of 5,000,000 targets 4,999,999.
   */
  @Override public void onClipTimeChangeEnd(int clipIndex, long oldTime, long newTime) {
    syncTimeState();

    if (zoomLinkedIcon != null) {
      zoomLinkedIcon.commitClipTime(clipIndex, oldTime, newTime);
      zoomLinkedIcon.setPositionScales(trackController.getOffsetMap());
    }

    CellLayout clipState = new CellLayout();
    clipState.cells = adapter.getClipsSnapshot();
    clipState.positions = adapter.getGroupMap();

    long targetTime = 0;
    int snapIndex = clipIndex;
    if (reverseScroll) {
      VideoClip info =
          TrackTimeline.getInstance(context).getClip(clipIndex - 1);
      if (info != null) {
        targetTime = info.getDuration() - info.getTransition().getDuration();
        snapIndex = clipIndex - 1;
      }
    } else {
      VideoClip info = TrackTimeline.getInstance(context).getClip(clipIndex);
      if (info != null) {
        targetTime = info.getDuration() - 1;
      }
    }
    scrollToTime(snapIndex, targetTime);


    dispatchTimeChangeEnd(clipIndex, oldTime, newTime);
  }

  @Override public void onClipPressed(int index) {
    MediaFileUtils.vibrateView(this);
    dispatchLongPressStart(index);
  }

  /**
   * After a relayout any zoom is ended, and the rulers, handles and thumbnail rects are rebuilt
   * from the new cell positions.
   */
  @Override public void onLayoutUpdated() {
    finishZoom();
    updateRulerOffsets();
    trackController.resetHandles();
    trackController.relayout();
    clipTrack.reloadRects();
    clipTrack.refresh();
  }

  /**
   * Removals, track changes, additions and moves all rebuild the cells and clear the selection,
   * because the old index may now point elsewhere.
   */
  @Override public void onItemRemoved(int index, MediaItem sticker) {
    Logger3.debug(logTag, StringDecoder2.decode("", ""));
    syncTimeState();
    commitSelection(true);
  }

  @Override public void onTracksChanged(List<MediaItem> filters) {
    Logger3.debug(logTag, StringDecoder2.decode("", ""));
    syncTimeState();
    commitSelection(true);
  }

  @Override public void onItemAdded(int index, MediaItem filter) {
    Logger3.debug(logTag, StringDecoder2.decode("", ""));
    syncTimeState();
    commitSelection(true);
  }

  @Override public void onInvalidateRequested(TimelineBaseView view) {
    ViewCompat.postInvalidateOnAnimation(this);
  }

  /**
   * The layout is built on the calling thread, but the adapter is updated only on the main thread.
   * Off-main calls post the result.
   */
  public void syncTimeState() {
    CellLayout res = timeMapper.buildLayout(context, -1);
    if (Looper.myLooper() == Looper.getMainLooper()) {
      applyTimeRange(res);
    } else {
      mainHandler.post(() -> applyTimeRangeOnMain(res));
    }
  }

  @Override public void onClipReleased(int index) {
    MediaFileUtils.vibrateView(this);
    dispatchDragEnd(index);
  }

  @Override public void onItemUpdated(int index, MediaItem sticker) {
    Logger3.debug(logTag, StringDecoder2.decode("", ""));
    syncTimeState();
  }

  @Override public void onItemMoved(MediaItem sticker, int animOffset, int progress) {
    Logger3.debug(logTag, StringDecoder2.decode("", ""));
    syncTimeState();
    commitSelection(true);
  }

  /**
   * Returning true sends the rest of the gesture to onTouchEvent(rv, e), which only feeds the
   * gesture detector; this happens for pinches, pending smooth scrolls and edit mode. Other events
   * return false so RecyclerView keeps scrolling.
   */
  @Override
  public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    if (handlePinch(e)) return true;
    if (isInvalidTouch(e)) return false;
    if (hasPendingScroll()) return true;
    if (isSeekingActive()) return true;
    switch (e.getAction()) {
      case MotionEvent.ACTION_DOWN:
        int cellIdx = hitTestCell(e);
        if (cellIdx >= 0) {
          zoomLinkedIcon.setHighlight(cellIdx, true);
        } else if (isOnSelectableTrack(e)) {
          handleClipTouch(e);
        } else {
          handleTouchUp(e);
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (isSeekEnabled(e)) {
          handleTouchMove(e);
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // If a touch ends without becoming a drag, the synthetic cancel stops any leftover motion
        // and the seek listener is detached.
        if (!userScrolling) {
          Logger3.debug(logTag, StringDecoder2.decode("", ""));
          cancelTouchAndStop();
          removeOnScrollListener(seekScrollListener);
        }
        break;
    }

    return false;
  }

  /**
   * Empty, so a child asking to block interception has no effect on this listener.
   */
  @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

  @Override public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    gestureDetector.onTouchEvent(e);
  }

  @Override public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    // In edit mode, losing focus snaps the renderer to an edge so a half-finished drag does not
    // stay stuck.
    if (trackController.isEditMode()) {
      if (!hasWindowFocus) {
        trackController.snapToEdge();
      }
    }
  }

  /**
   * The saved offset is kept so getCurrentScrolledOffset can fall back on it before any cell is
   * snapped. The rulers are moved to it right away.
   */
  @Override protected void onRestoreInstanceState(Parcelable state) {
    if (!(state instanceof SavedState)) {
      super.onRestoreInstanceState(state);
      return;
    }
    SavedState s = (SavedState) state;
    super.onRestoreInstanceState(s.getSuperState());
    savedState = s;
    Logger3.debug(logTag, StringDecoder2.decode("", "") + s.scrollOffset);

    if (denseLine != null){
      denseLine.setOffset(s.scrollOffset - centerOffset);
    }

    if (publicTrackLine != null) {
      publicTrackLine.setOffset(s.scrollOffset - centerOffset);
    }
    if (timeRulerView != null) {
      timeRulerView.setOffset(s.scrollOffset - centerOffset);
    }
  }

  @Override protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    SavedState ss = new SavedState(superState);
    ss.scrollOffset = getCurrentScrolledOffset();
    Logger3.debug(logTag, StringDecoder2.decode("", "") + ss.scrollOffset);
    return ss;
  }

  /**
   * Registers with the layout builder while attached; the registration is removed on detach.
   */
  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (timeMapper != null) {
      timeMapper.addItem(this);
    }
  }

  /**
   * Releases the renderer and the dense line and stops the worker thread. The public line and the
   * external timeline are not released here.
   */
  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (trackController != null) {
      trackController.release();
    }

    if(denseLine != null) {
      denseLine.release();
    }

    if (workerThread != null) {
      workerThread.quit();
    }

    if (timeMapper != null) {
      timeMapper.removeItem(this);
    }

    if (timeMapper != null) {
      timeMapper.removeItem(this);
    }
  }

  /**
   * True when the first or last item is fully visible. With no items, both sides are -1 and the
   * result is true.
   */
  public boolean isFirstOrLastVisible() {
    int first = layoutManager.findFirstCompletelyVisibleItemPosition();
    int last = layoutManager.findLastCompletelyVisibleItemPosition();
    return first == 0 || last == adapter.getItemCount() - 1;
  }

  public boolean isEditing() {
    return trackController.isEditMode();
  }

  /**
   * Tapping the selected clip again deselects it, and tapping another clip moves the selection.
   * When nothing is selected, the tapped clip becomes selected.
   */
  private void handleUnselectedTap(MotionEvent e, RecyclerView.ViewHolder holder, int index) {
    int targetPos = findItemAt(e.getX(), e.getY());

    if (!trackController.isDraggable() && !clipTrack.hasSelection()) {
      applySelectIndex(targetPos);
    } else {
      int activeIndex =
          trackController.isDraggable() ? trackController.getSelectedIndex()
              : clipTrack.getSelectedIndex();
      boolean shouldCommit = (targetPos == activeIndex);
      if (shouldCommit) {
        commitSelection(true);
      } else {
        applySelectIndex(targetPos);
      }
    }
  }

  /** Deselects the selected clip. */
  public void clearSelection() {
    setSelectIndex(-1);
  }

  /** A scrub of the timeline ended: it stops where it is. */
  public void endScrub() {
    userScrolling = false;
    stopAllScrolling();
    clearPendingSeek();
  }

  public void stopScrolling() {
    stopAllScrolling();
  }

  /** A clip's length changed (trim, speed): the cells are laid out again from the timeline. */
  public void updateClipPosition(int clipIndex, long clipWidth) {
    syncTimeState();
  }

  public void clearPendingSeek() {
    seekPlan = null;
  }

  /**
   * Refused under the same conditions as the other seeks. The marker is cached, so a later
   * seekToTimeWithScroll to the same position does not scroll again.
   */
  public void seekToTime(int clipIndex, long timeUs) {
    if (shouldSkipSeek()) {
      return;
    }

    List<TextItem3> snapshot = adapter.getClipsSnapshot();
    seekPlan = timeMapper.createMarker(snapshot, clipIndex, timeUs);
    ensureDefaultListener();
    scrollToPlan(seekPlan);
    resetTrackState();
  }

  /**
   * Recomputes the target from the current snap position and scrolls by the difference. A request
   * that matches the cached marker only refreshes the renderer.
   */
  public void seekToTimeWithScroll(int index, long msInfo) {
    if (shouldSkipSeek()) {
      return;
    }

    if (isSeekHandled(index, msInfo)) {
      resetTrackState();
      return;
    }

    clearPendingSeek();
    SeekTarget plan = computeSeekTarget(index, msInfo);
    if (plan == null) return;
    int[] offset = plan.offsets;
    int distance = (int) plan.distance;
    scrollToIndexOffset(offset, distance);
  }

  /**
   * Refused while another animated seek is running. If no target can be computed, the listener is
   * still told the animation ended, so callers waiting on it can continue.
   */
  public void animateSeekTo(int index, long pts, Animator.AnimatorListener listener) {
    if (smoothScrolling) {
      Logger3.debug(logTag, StringDecoder2.decode("", ""));
      return;
    }

    clearPendingSeek();
    final SeekTarget plan = computeSeekTarget(index, pts);
    if (plan == null) {
      if (listener != null) {
        listener.onAnimationEnd(AnimatorHolder.EMPTY_ANIMATOR);
      }
      return;
    }

    setSmoothScrollingFlag(true);
    // Animates 0 to the rounded distance over 100 ms. ScrollOffsetProperty turns each frame into
    // the step since the last frame, so the total scroll equals the distance.
    final ObjectAnimator animator =
        ObjectAnimator.ofInt(
            this,
                new ScrollOffsetProperty(
                    StringDecoder2.decode("", "")),
            0,
            Math.round(plan.distance))
            .setDuration(100);
    animator.addListener(
        new AnimatorListenerAdapter() {
          @Override public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            setSmoothScrollingFlag(false);
          }
        });
    if (listener != null) animator.addListener(listener);
    animator.start();
  }

  /**
   * Runs when the pinch ends. With no net change in scale, zoom just finishes. Otherwise the
   * layout is rebuilt at the new size, the anchor is centered, and touch is blocked until
   * WHAT_CHANGE_TIME fires after 200 ms; removing any pending message first restarts that window.
   */
  public void beginZoom() {
    stopScroll();
    float current = CellItemHelper.getPerSecondRenderSize();

    trackController.setTouchActive(true);
    if (pixelsPerSecond == current) {
      finishZoom();
    } else {
      syncTimeState();
      scrollToTime(anchorClipIndex, anchorTimeUs);
      ignoreAllTouchEvent = true;
      workerHandler.removeMessages(WHAT_CHANGE_TIME);
      workerHandler.sendEmptyMessageDelayed(WHAT_CHANGE_TIME, 200);
    }
  }

  /**
   * Starts at 0 for each animation. Example: frame values 0, 30, 80, 120 scroll by 30, 50 and 40.
   */
  private class ScrollOffsetProperty extends IntProperty<View> {
    private int lastValue = 0;

    ScrollOffsetProperty(String name) {
      super(name);
    }

    @Override public Integer get(View object) {
      return lastValue;
    }

    @Override public void setValue(View object, int value) {
      int delta = value - lastValue;
      scrollByPixels(delta);
      lastValue = value;
    }
  }

  /**
   * Runs when a pinch starts. It records the centered clip and time as the anchor and the current
   * render size as the baseline, disables taps and long presses, and starts zoom on the layers.
   * The anchor is reset first, so it stays -1 if no position can be resolved.
   */
  public void endZoomGesture() {
    anchorClipIndex = -1;
    PlaybackController targetInfo = getCurrentUsInfo();
    if (targetInfo == null) {
      Logger3.debug(logTag, StringDecoder2.decode("", ""));
      return;
    }

    if (trackController.isTouchActive()) {
      trackController.setTouchActive(false);
      mainHandler.removeMessages(WHAT_CHANGE_TIME);
    }
    gestureDetector.setEnabled(false);
    pixelsPerSecond = CellItemHelper.getPerSecondRenderSize();
    anchorClipIndex = targetInfo.clipIndex;
    anchorTimeUs = targetInfo.timeUs;
    stopScroll();
    PaintHelper.scale = 1;
    int currentClipIndex = getCurrentClipIndex();
    boolean shouldScroll = resumeLayers();
    if (shouldScroll) {
      trackController.onZoomStart();
      eventDispatcher.dispatchItemDetached(this, currentClipIndex);
    }
  }

  /**
   * The order of checks matters: block and filter first, then the gesture detector sees every
   * event that passes, then pinch and pending scroll may consume the event before the action
   * switch, the drag helper and RecyclerView's own scrolling run.
   */
  @Override public boolean onTouchEvent(MotionEvent ev) {
    if (shouldBlockTouch()) {
      return true;
    }

    if (isInvalidTouch(ev)) return false;

    gestureDetector.onTouchEvent(ev);
    if (handlePinch(ev)) return true;

    if (hasPendingScroll()) return true;
    final int action = ev.getActionMasked();
    final float x = ev.getX();
    final float y = ev.getY();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        lastTouchX = x;
        lastTouchY = y;

        int markedIndex = hitTestCell(ev);
        if (markedIndex >= 0) {
          zoomLinkedIcon.setHighlight(markedIndex, true);
        } else {
          if (isOnSelectableTrack(ev)) {
            handleClipTouch(ev);
            return true;
          } else {
            handleTouchUp(ev);
          }
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (isSeekEnabled(ev)) {
          handleTouchMove(ev);
          return true;
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        lastTouchX = 0;
        lastTouchY = 0;
        // On release, an active marker highlight is cleared. Otherwise, in edit mode, the renderer
        // snaps to an edge and the event is consumed.
        if (zoomLinkedIcon.isRefreshing()) {
          zoomLinkedIcon.clearHighlight();
        } else {
          if (trackController.isEditMode()) {
            trackController.snapToEdge();
            return true;
          }
        }
        break;
    }

    if (touchHelper != null) {
      touchHelper.onTouchEvent(this, ev);
    }
    return super.onTouchEvent(ev);
  }

  /**
   * The ruler is aligned at once so it does not jump on the first scroll.
   */
  public void setTimeRulerView(TimeRulerView rulerView) {
    this.timeRulerView = rulerView;
    if(rulerView != null) {
      rulerView.setOffset(getDenseLineOffset());
    }
  }

  public void setExternalTimeline(ExternalTimeline videoTimeline) {
    externalTimeline = videoTimeline;
  }

  /**
   * Stores the negated ruler offset before the flag changes, and redraws the decorations.
   */
  public void setEnbleShowFilterMark(boolean isShow) {
    setOffsetX(-getDenseLineOffset());
    showFilterMark = isShow;
    invalidateItemDecorations();
  }

  public Pair<List<GlitchTimeInfo>, List<GlitchTimeInfo>> getGlitchEffectPair() {
    return glitchEffectPair;
  }

  public void setOffsetX(float offsetX) {
    this.offsetX = offsetX;
  }

  public void setGlitchEffectPair(Pair<List<GlitchTimeInfo>, List<GlitchTimeInfo>> effectByClipAndGroupId) {
    glitchEffectPair = effectByClipAndGroupId;
    invalidateItemDecorations();
  }

  /**
   * A draggable renderer's selection wins over the thumbnail overlay's; -1 means no selection.
   */
  public int getSelectClipIndex() {
    if (trackController.isDraggable()) {
      return trackController.getSelectedIndex();
    } else if (clipTrack.hasSelection()) {
      return clipTrack.getSelectedIndex();
    }
    return -1;
  }

  public void removeTimelineListener(ItemEventListener listener) {
    eventDispatcher.removeListener(listener);
  }

  public void addTimelineListener(ItemEventListener listener) {
    eventDispatcher.addListener(listener);
  }

  public void setAllowForeDrawable(boolean allowForceDrawable) {
    clipTrack.setAlwaysVisible(allowForceDrawable);
  }
  /**
   * In scrub mode the current selection is cleared before the move permission changes.
   */
  public void setAllowSelected(boolean isAllowDraggable) {
    if (trackController.isScrubMode()) {
      commitSelection(true);
    }
    trackController.setCanMoveClip(isAllowDraggable);
  }

  /**
   * The cell helper is updated at once; the thumbnail overlay change is posted so it runs after
   * any pending layout. The next two setters work the same way.
   */
  public void setShowDarken(boolean enable) {
    overlayController.updateItemDimming(enable);
    post(() -> applyDarken(enable));
  }

  public void setShowPencil(boolean enable) {
    overlayController.setEditMode(enable);
    post(() -> applyPencil(enable));
  }

  public void setShowVolume(boolean enable) {
    overlayController.setLocked(enable);
    post(() -> applyVolume(enable));
  }

  public void setAllowZoomLinkedIcon(boolean allowIcon) {
    zoomLinkedIcon.setHalfSize(allowIcon);
    zoomLinkedIcon.refresh();
  }

  public void setCurrentTime(long currentTimeUs) {
    this.currentTime = currentTimeUs;
  }

  public void setAllowSeek(boolean isAllowSeek) {
    trackController.setShowHandles(isAllowSeek);
  }
  public void setAllowZoom(boolean isAllowZoom) {
    trackController.setShowOverlay(isAllowZoom);
  }

  public void setEnableDrawVolumeTap(boolean isDrawVolume) {
    if (publicTrackLine != null) {
      publicTrackLine.setDrawVolumeTap(isDrawVolume);
    }
  }

  /**
   * Duplicate registrations of tracked listeners are ignored. The default listener is never put in
   * the tracking list, so the list reflects seek-related listeners only.
   */
  @Override public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
    if (extraScrollListeners.contains(listener)) return;
    super.addOnScrollListener(listener);
    if (listener != defaultScrollListener) {
      extraScrollListeners.add(listener);
    }
  }

  /**
   * The default listener is added back after clearing, so the layers keep following scrolls.
   */
  @Override public void clearOnScrollListeners() {
    super.clearOnScrollListeners();
    extraScrollListeners.clear();
    addOnScrollListener(defaultScrollListener);
  }

  @Override public void removeOnScrollListener(RecyclerView.OnScrollListener listener) {
    super.removeOnScrollListener(listener);
    if (listener != defaultScrollListener) {
      extraScrollListeners.remove(listener);
    }
  }

  /**
   * Removing any item touch listener also detaches the seek listener, so no seek events come from
   * a gesture that can no longer be tracked.
   */
  @Override public void removeOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
    super.removeOnItemTouchListener(listener);
    removeOnScrollListener(seekScrollListener);
  }

  /**
   * The old line is released before the swap. The new one attaches and takes the current offset at
   * once; passing null removes the line.
   */
  public void setDenseLine(TimelineBaseView line) {
    if (denseLine != null) {
      denseLine.release();
    }
    denseLine = line;
    if (denseLine != null) {
      denseLine.attach(this);
      denseLine.setOffset(getDenseLineOffset());
    }
  }

  public void setPublicTrackLine(TrackLine line) {
    if (publicTrackLine != null) {
      publicTrackLine.release();
    }
    publicTrackLine = line;
    if (publicTrackLine != null) {
      publicTrackLine.attach(this);
      publicTrackLine.setOffset(getDenseLineOffset());
    }
    invalidateItemDecorations();
  }

  public void setEnbleSelectIndex(boolean isEnable) {
    enableSelectIndex = isEnable;
  }

  /**
   * Negative indexes clear the selection instead of selecting.
   */
  public void setSelectIndex(int index) {
    if (index >= 0) {
      applySelectIndex(index);
    } else {
      commitSelection(true);
    }
  }

  public void setIgnoreAllTouchEvent(boolean enable) {
    this.ignoreAllTouchEvent = enable;
  }

  public void setFindIndexDelegate(Sizeable delegate) {
    this.findIndexDelegate = delegate;
  }

  public void setAllowDoubleResetZoom(boolean allowDoubleResetZoom) {
    this.allowDoubleResetZoom = allowDoubleResetZoom;
  }

  public long getTotalDuration() {
    return overlayController.getConvertedTimestampUs();
  }

  /**
   * Returns the snapped cell's start; with no snapped cell, the saved offset if there is one, else
   * -1.
   */
  public float getCurrentScrolledOffset() {
    int actualPos = positionHelper.getSnapPosition();
    if (actualPos > -1 && actualPos < adapter.getItemCount()) {
      float offset = cellStartX(actualPos);
      return offset;
    } else {
      if (savedState != null && savedState.scrollOffset != -1) {
        return savedState.scrollOffset;
      }
    }
    return -1;
  }

  /**
   * Parcels one float after the superclass state. -1 means no offset was saved.
   */
  static class SavedState extends AbsSavedState {
    float scrollOffset = -1;

    SavedState(Parcelable superState) {
      super(superState);
    }

    SavedState(Parcel source, ClassLoader loader) {
      super(source, loader);
      scrollOffset = source.readFloat();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeFloat(scrollOffset);
    }

    /**
     * ClassLoaderCreator lets the superclass state be read with the view's class loader; the plain
     * overload passes null.
     */
    public static final Parcelable.Creator<SavedState> CREATOR =
        new Parcelable.ClassLoaderCreator<SavedState>() {
          @Override public SavedState createFromParcel(Parcel source, ClassLoader loader) {
            return new SavedState(source, loader);
          }

          @Override public SavedState createFromParcel(Parcel source) {
            return new SavedState(source, null);
          }

          @Override public SavedState[] newArray(int size) {
            return new SavedState[size];
          }
        };
  }

  /**
   * Receives timeline events from SeekBarListenerDispatcher. Callbacks are made on whatever thread
   * the triggering code runs on, which for touch and scroll events is the main thread.
   */
  public interface ItemEventListener {

    void onClipResized(View view, int position, int clipIndex);

    void onTimeRangeChanged(View view, int index, long start, long end);

    void onSelectStateChanged(View view, int index, boolean isSelected);

    void onItemSelected(View view, int index);

    void onItemLongPressed(View view, int index);

    void onItemPressed(View view, int index);

    void onItemDragged(View view, int width, int height, boolean shouldUpdate);

    void onItemOffsetChanged(View view, int index, int clipIndex);

    void onTouchItem(MotionEvent motionEvent, RecyclerView.ViewHolder holder, int delay);

    void onClipMoved(View view, int index, long timeUs, int dx, boolean isScrolling);

    void onClipTrimmed(View view, int index, long startTime, long endTime);

    void onItemStartChanged(View view, int index, long timeUs);

    void onItemEndChanged(View view, int index, long timeUs);

    void onItemTimeChanged(View view, int index, long timeUs);

    void onRectChanged(View view, RectF rectF, int index);

    void onItemMoved(View view, int index, int newIndex);

    void onItemTapped(View view, int index);

    void onItemDeselected(View view, int index);

    void onItemReleased(View view, int index);

    void onZoomChanged(float scale);
  }

}
