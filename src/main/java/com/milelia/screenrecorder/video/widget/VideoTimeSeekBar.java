/*
 * Draws a strip of video thumbnails with trim handles or split markers over it, and turns
 * single-finger drags into progress values that it reports to an OnSeekBarChangeListener.
 * operationType picks the mode: 0 masks the strip outside the two handles, 1 masks the part
 * between them, and 2 shows a split cursor plus the stored split points. onDraw starts a
 * BackgroundTask that fetches one thumbnail per tile through ThumbnailLoader into the map of the
 * current mode, and each arrival schedules a redraw. Touch handling runs hitTestThumb on down,
 * then updateProgress on each move and on release, and copies every result into indicatorProgress.
 * Nothing is drawn and no touch is consumed until a MediaItem is set, since time values come from
 * it.
 */
package com.milelia.screenrecorder.video.widget;

import unnamed.ThumbnailLoader;
import androidx.core.view.ViewCompat;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import unnamed.BackgroundTask;
import unnamed.DensityUtils;
import unnamed.DrawableIds4;
import unnamed.ImageLoadListener;
import unnamed.ImageLoadOptions;
import unnamed.Logger3;
import unnamed.MatrixCalculator;
import unnamed.MediaItem;
import unnamed.StringDecoder2;
import unnamed.StyleableIds;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

public class VideoTimeSeekBar extends View {
    private static final String LOG_TAG = StringDecoder2.decode("", "");
    /**
     * Static, so every instance shares this rectangle; layoutFrameRect rewrites it right before
     * each clip and frameMatrix call, so its value holds only while one tile is drawn.
     */
    private static final RectF frameRect = new RectF();
    /**
     * Tile size in pixels; frameWidth also decides how many tiles fit and so how much video time
     * each tile covers.
     */
    private int frameWidth = 0;
    private int frameHeight = 0;
    private OnSeekBarChangeListener listener;
    private float downX;
    private float lastTouchX;
    /**
     * Progress values are fractions of the strip, 0 at the left padding and 1 at the right;
     * touch-derived values are clamped to 0..1 by xToProgress, while the public setters store
     * whatever they are given.
     */
    private float startProgress = 0.0f;
    private float endProgress = 1.0f;
    private float splitProgress = 0.5f;
    private float indicatorProgress = 0.0f;
    // 0 and 1 are the trim modes, 2 is the split mode
    private int operationType = 0;
    /**
     * Split points as progress fractions; addSplit keeps them ascending, which getSplitSeparator
     * relies on, while setSplits stores the order it receives.
     */
    private List<Float> splits = new ArrayList<>();
    private MatrixCalculator matrixCalculator = new MatrixCalculator();
    /**
     * Paint flag 1 is Paint.ANTI_ALIAS_FLAG.
     */
    private final Paint splitLinePaint = new Paint(1);
    private final Paint framePaint = new Paint(1);
    private final Paint borderPaint = new Paint(1);
    private final Paint indicatorPaint = new Paint(1);
    private final Paint maskPaint = new Paint(1);
    private MediaItem media;
    private final Comparator<Float> comparator = (Float f, Float f2) -> {
        return f.compareTo(f2);
    };
    // Loaded frames of the split mode and of the trim modes, keyed by frame index
    private final Map<Integer, Bitmap> splitFrames = new ArrayMap<>();
    /**
     * The loading task writes these maps while drawing reads them, so every access goes through
     * the map's own monitor.
     */
    private final Map<Integer, Bitmap> trimFrames = new ArrayMap<>();
    private int extraSpacing;
    private Drawable leftHandleDrawable;
    private Drawable rightHandleDrawable;
    private Drawable splitCursorDrawable;
    private float handleTopOffset;
    private float handleWidth;
    private float splitCursorWidth;
    private float handleHeight;
    private float horizontalPadding;
    private float touchThreshold;
    private float borderWidth;
    private float splitLineWidth;
    private float splitLineInset;
    private float indicatorWidth;
    private float indicatorInset;
    /**
     * Current drag target, using the codes returned by hitTestThumb; -1 means not yet decided.
     */
    private int touchTarget;
    private boolean dragging;
    /**
     * Only cancelFrameLoading clears this field, so a finished task stays referenced and onDraw
     * starts no second task until it is cancelled.
     */
    private BackgroundTask<Void, Integer, Boolean> frameLoadTask;

    /**
     * Callbacks get the same target codes as hitTestThumb; onFrameLoaded gets a tile index, or -1
     * for an update without one.
     */
    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(VideoTimeSeekBar videoTimeSeekBar, int touchTarget);

        void onFrameLoaded(VideoTimeSeekBar videoTimeSeekBar, int index);

        void onStopTrackingTouch(VideoTimeSeekBar videoTimeSeekBar, int touchTarget, float progress);

        void onProgressChanged(VideoTimeSeekBar videoTimeSeekBar, int touchTarget, float progress);
    }

    public VideoTimeSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    private void init(Context context, AttributeSet attributeSet) {
        // Fallback sizes are dp values converted to pixels, since unit 1 is
        // TypedValue.COMPLEX_UNIT_DIP.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, StyleableIds.VideoTimeSeekBar);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int color = obtainStyledAttributes.getColor(StyleableIds.VideoTimeSeekBar_splitLineColor, -24576);
        int color2 = obtainStyledAttributes.getColor(StyleableIds.VideoTimeSeekBar_frameColor, -24576);
        int color3 = obtainStyledAttributes.getColor(StyleableIds.VideoTimeSeekBar_borderColor, -24576);
        int color4 = obtainStyledAttributes.getColor(StyleableIds.VideoTimeSeekBar_indicatorColor, -1);
        int color5 = obtainStyledAttributes.getColor(StyleableIds.VideoTimeSeekBar_maskColor, Integer.MIN_VALUE);
        this.frameWidth = obtainStyledAttributes.getDimensionPixelSize(StyleableIds.VideoTimeSeekBar_frameWidth, (int) TypedValue.applyDimension(1, 44.0f, displayMetrics));
        this.frameHeight = obtainStyledAttributes.getDimensionPixelSize(StyleableIds.VideoTimeSeekBar_frameHeight, (int) TypedValue.applyDimension(1, 44.0f, displayMetrics));
        this.horizontalPadding = obtainStyledAttributes.getDimensionPixelSize(StyleableIds.VideoTimeSeekBar_horizontalPadding, (int) TypedValue.applyDimension(1, 16.0f, displayMetrics));
        this.touchThreshold = obtainStyledAttributes.getDimensionPixelSize(StyleableIds.VideoTimeSeekBar_touchThreshold, (int) TypedValue.applyDimension(1, 10.0f, displayMetrics));
        this.borderWidth = obtainStyledAttributes.getDimensionPixelSize(StyleableIds.VideoTimeSeekBar_borderWidth, (int) TypedValue.applyDimension(1, 4.0f, displayMetrics));
        this.splitLineWidth = obtainStyledAttributes.getDimensionPixelSize(StyleableIds.VideoTimeSeekBar_splitLineWidth, (int) TypedValue.applyDimension(1, 2.0f, displayMetrics));
        this.splitLineInset = obtainStyledAttributes.getDimensionPixelSize(StyleableIds.VideoTimeSeekBar_splitLineInset, (int) TypedValue.applyDimension(1, 1.0f, displayMetrics));
        this.indicatorWidth = obtainStyledAttributes.getDimensionPixelSize(StyleableIds.VideoTimeSeekBar_indicatorWidth, (int) TypedValue.applyDimension(1, 4.0f, displayMetrics));
        this.indicatorInset = obtainStyledAttributes.getDimensionPixelSize(StyleableIds.VideoTimeSeekBar_indicatorInset, (int) TypedValue.applyDimension(1, 4.0f, displayMetrics));
        // All attribute reads must happen before this recycle.
        obtainStyledAttributes.recycle();
        // These sizes are fixed in dp and cannot be set from XML.
        this.extraSpacing = DensityUtils.dpToPx(context, 4.0f);
        this.handleWidth = DensityUtils.dpToPx(context, 15.0f);
        this.splitCursorWidth = DensityUtils.dpToPx(context, 18.0f);
        this.leftHandleDrawable = ContextCompat.getDrawable(context, DrawableIds4.trim_handle_left);
        this.rightHandleDrawable = ContextCompat.getDrawable(context, DrawableIds4.trim_handle_right);
        this.splitCursorDrawable = ContextCompat.getDrawable(context, DrawableIds4.split_cursor);
        this.splitLinePaint.setColor(color);
        this.indicatorPaint.setColor(color4);
        this.indicatorPaint.setShadowLayer(3.0f, 0.0f, 1.0f, Color.parseColor(StringDecoder2.decode("", "")));
        this.borderPaint.setColor(color3);
        // Strokes straddle the rectangle edge, so onDraw's outlines, placed half a border width
        // from top and bottom, end flush with the view edges.
        this.borderPaint.setStrokeWidth(this.borderWidth);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.framePaint.setColor(color2);
        this.maskPaint.setColor(color5);
    }

    /**
     * Maps a view x to progress across the area inside horizontalPadding, clamped to 0..1; e.g.
     * width 1000 and padding 50 give 0 at x 50, 0.5 at x 500 and 1 at x 950 or beyond.
     */
    private float xToProgress(float f) {
        return clampUnit((f - this.horizontalPadding) / (getWidth() - this.horizontalPadding * 2.0f));
    }

    /**
     * Turns a touch x into a progress for the given target and stores it for the handles and the
     * split cursor; callers put the returned value into indicatorProgress.
     */
    private float updateProgress(int target, float f) {
        float progress = xToProgress(f);
        // Smallest gap allowed between the handles: 100 ms of playback as a fraction of the strip.
        float minProgressDifference = getMinProgressDifference();
        // Indicator: mode 0 clamps it into start..end; in mode 1 a touch strictly inside
        // start..end is replaced by the current indicatorProgress, and if that also lies strictly
        // inside, startProgress is returned instead.
        if (target == 4) {
            int type = this.operationType;
            if (type == 0) {
                if (progress < this.startProgress) {
                    return this.startProgress;
                }
                if (progress > this.endProgress) {
                    return this.endProgress;
                }
            }
            if (type == 1) {
                if (progress > this.startProgress && progress < this.endProgress) {
                    progress = this.indicatorProgress;
                    if (!(progress <= this.startProgress) && !(progress >= this.endProgress)) {
                        return this.startProgress;
                    }
                }
            }
            return progress;
        }
        // Start handle never passes endProgress; in mode 0 it also stays one minimum gap below the
        // end, e.g. end 0.6 and gap 0.01 cap it at 0.59, and in mode 1 it stays at least one gap
        // above 0.
        if (target == 0) {
            float min = Math.min(this.endProgress, progress);
            int type = this.operationType;
            if (type == 0) {
                return this.startProgress = Math.min(min, this.endProgress - minProgressDifference);
            }
            if (type == 1) {
                return this.startProgress = Math.max(min, minProgressDifference);
            }
        }
        // End handle mirrors the start: never below startProgress, at least one gap above it in
        // mode 0, at most 1 minus the gap in mode 1; in mode 2 both handle targets fall through
        // and store nothing.
        if (target == 2) {
            float max = Math.max(this.startProgress, progress);
            int type = this.operationType;
            if (type == 0) {
                return this.endProgress = Math.max(max, this.startProgress + minProgressDifference);
            }
            if (type == 1) {
                return this.endProgress = Math.min(max, 1.0f - minProgressDifference);
            }
        }
        // The split cursor takes the clamped progress as is; the 100 ms spacing is checked only
        // later in addSplit.
        if (target == 3) {
            this.splitProgress = progress;
        }
        // Target -1, unknown codes and handle targets in mode 2 return the clamped progress
        // without storing it.
        return progress;
    }

    private float progressToX(float f) {
        return (getWidth() - 2.0f * this.horizontalPadding) * f + this.horizontalPadding;
    }

    /**
     * Like progressToX but also inset by borderWidth on each side, keeping positions inside the
     * outline; used for the trim-mode indicator and for mode 1's mask and handles.
     */
    private float progressToInnerX(float f) {
        return (getWidth() - this.borderWidth * 2.0f - 2.0f * this.horizontalPadding) * f + this.horizontalPadding + this.borderWidth;
    }

    /**
     * Milliseconds covered by one tile: inner width over frameWidth, as a float, gives the tile
     * count, e.g. 900 px of 100 px tiles over a 90000 ms clip gives 10000 ms per tile.
     */
    private long getFrameOffset() {
        float frameCount = (getWidth() - this.horizontalPadding * 2.0f) / this.frameWidth;
        return (long) (getVideoDurationMillis() / frameCount);
    }

    /**
     * Trim modes measure the whole original clip, split mode the current trimmed range; the
     * MediaItem times are divided by 1000 to get milliseconds, so they are in microseconds.
     * Returns -1 without media.
     */
    private long getVideoDurationMillis() {
        if (media == null) {
            Logger3.log(LOG_TAG, StringDecoder2.decode("", ""));
            return -1L;
        }
        return this.operationType != 2 ? (media.getOriginalEndTime() - media.getOriginalStartTime()) / 1000L : (media.getEndTime() - media.getStartTime()) / 1000L;
    }

    /**
     * 100 ms of playback scaled by speed, as a fraction: a 10000 ms clip gives 0.01 at speed 1 and
     * 0.02 at speed 2. Dereferences media, so it must be set.
     */
    private float getMinProgressDifference() {
        return 100.0f / (getVideoDurationMillis() / media.getSpeed());
    }

    private int getVideoRotation() {
        MediaItem clip = media;
        return clip != null ? clip.getRotation() : 0;
    }

    private float getTriggeringThreshold() {
        return this.touchThreshold * 2.0f;
    }

    /**
     * The inner width is cut to int and integer-divided, then one is added: 900 px of 100 px tiles
     * gives 10, and 950 px also gives 10, the last tile cut short by layoutFrameRect.
     */
    private int getTotalFrameCount() {
        return (int) (getWidth() - this.horizontalPadding * 2.0f) / this.frameWidth + 1;
    }

    // Source time of the given frame index in microseconds
    private long getFrameTimeUs(int type, int index) {
        long startTime;
        long frameOffset;
        // Both branches use the same per-tile offset and differ only in the base time, the
        // original start in trim modes and the trimmed start in split mode; e.g. start 0, 10000 ms
        // per tile and index 3 give 30000000.
        if (type != 2) {
            startTime = media.getOriginalStartTime();
            frameOffset = getFrameOffset();
        } else {
            startTime = media.getStartTime();
            frameOffset = getFrameOffset();
        }
        return startTime + frameOffset * index * 1000L;
    }

    /**
     * Empties both maps under their locks; any throwable raised while clearing is swallowed.
     */
    private void clearFrames() {
        try {
            synchronized (this.splitFrames) {
                this.splitFrames.clear();
            }
            synchronized (this.trimFrames) {
                this.trimFrames.clear();
            }
        } catch (Throwable ignored) {
        }
    }

    // Returns 0 for the start handle, 2 for the end handle, 3 for the split cursor, 4 for the indicator, -1 if undecided
    private int hitTestThumb(float f) {
        // Direction of movement since the down event, used only to break a tie when both handles
        // are in reach.
        float signum = Math.signum(f - this.downX);
        if (this.operationType == 2) {
            if (isWithinTouchThreshold(progressToX(this.splitProgress), f)) {
                return 3;
            }
        } else {
            float startX = progressToX(this.startProgress);
            float endX = progressToX(this.endProgress);
            // With both handles in reach, leftward motion picks the start handle and rightward
            // motion the end handle; with no motion yet it returns -1, so the next move event runs
            // the hit test again.
            if (isWithinTouchThreshold(startX, f) && isWithinTouchThreshold(endX, f)) {
                return signum < 0.0f ? 0 : signum > 0.0f ? 2 : -1;
            } else if (isWithinTouchThreshold(startX, f)) {
                return 0;
            } else if (isWithinTouchThreshold(endX, f)) {
                return 2;
            }
        }
        // A touch away from every handle zone, or off the split cursor in mode 2, drags the
        // indicator.
        return 4;
    }

    private boolean isWithinTouchThreshold(float f, float f2) {
        // The zone reaches twice touchThreshold on each side, 20 dp either way with the 10 dp
        // default.
        return f2 >= f - getTriggeringThreshold() && f2 <= f + getTriggeringThreshold();
    }

    /**
     * Compares two progress values in playback milliseconds: a 10000 ms clip at speed 1 maps 0.5
     * and 0.505 to 5000 and 5050, only 50 ms apart, so they count as the same.
     */
    private boolean isMillisDifferent(float f, float f2) {
        return Math.abs(clockMillis(f) - clockMillis(f2)) >= 100L;
    }

    /**
     * onTouchEvent has already checked that listener is set; a decided target is announced and
     * then moved at once, so the thumb jumps to the finger.
     */
    private void dispatchTouchDown(float f) {
        int target = hitTestThumb(f);
        this.touchTarget = target;
        if (target != -1) {
            this.listener.onStartTrackingTouch(this, target);
            dispatchThumbMove(f);
        }
    }

    private float clampUnit(float f) {
        return Math.max(0.0f, Math.min(f, 1.0f));
    }

    private long clockMillis(float f) {
        return (long) (f * getVideoDurationMillis() / media.getSpeed());
    }

    /**
     * Goes into the map of the mode current at call time; a failed load stores null under its
     * index, which counts in getCurrentFrameCount while drawFrames skips it.
     */
    private void putFrame(int i, Bitmap bitmap) {
        if (this.operationType != 2) {
            synchronized (this.trimFrames) {
                this.trimFrames.put(i, bitmap);
            }
        } else {
            synchronized (this.splitFrames) {
                this.splitFrames.put(i, bitmap);
            }
        }
    }

    /**
     * Fits the bitmap to frameWidth by frameHeight via MatrixCalculator, then moves it to the tile
     * corner, so layoutFrameRect must already have run for this tile.
     */
    private Matrix frameMatrix(Bitmap bitmap) {
        Matrix matrix = this.matrixCalculator.computeMatrix(this.frameWidth, this.frameHeight, bitmap.getWidth(), bitmap.getHeight());
        matrix.postTranslate(frameRect.left, frameRect.top);
        return matrix;
    }

    /**
     * Dropping the reference lets onDraw or setOperationType start a new task.
     */
    private void cancelFrameLoading() {
        BackgroundTask<Void, Integer, Boolean> task = this.frameLoadTask;
        if (task != null) {
            task.cancel(true);
            this.frameLoadTask = null;
        }
    }

    /**
     * The final position for the current target, which may be -1 if no thumb was decided, still
     * lands in indicatorProgress and is reported.
     */
    private void handleTouchUp(float f) {
        if (this.listener != null) {
            float progress = this.indicatorProgress = updateProgress(this.touchTarget, f);
            this.listener.onStopTrackingTouch(this, this.touchTarget, progress);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void drawFrames(Canvas canvas) {
        // Missing or recycled bitmaps leave their tile empty.
        for (int i = 0; i < getTotalFrameCount(); i++) {
            Bitmap frame = getFrame(i);
            if (frame != null && !frame.isRecycled()) {
                layoutFrameRect(i);
                canvas.save();
                // The clip crops the short last tile and any overflow of the fitted bitmap.
                canvas.clipRect(frameRect);
                canvas.drawBitmap(frame, frameMatrix(frame), this.framePaint);
                canvas.restore();
            }
        }
    }

    private Bitmap getFrame(int i) {
        if (this.operationType != 2) {
            synchronized (this.trimFrames) {
                return this.trimFrames.get(i);
            }
        }
        synchronized (this.splitFrames) {
            return this.splitFrames.get(i);
        }
    }

    private RectF getClipRect() {
        return new RectF(this.horizontalPadding, this.borderWidth, getWidth() - this.horizontalPadding, getHeight() - this.borderWidth);
    }

    private void drawIndicator(Canvas canvas) {
        float x;
        // Split mode places the indicator across the full inner width; trim modes inset it by the
        // border so it stays within the outline.
        if (this.operationType == 2) {
            x = progressToX(clampUnit(this.indicatorProgress));
        } else {
            x = progressToInnerX(clampUnit(this.indicatorProgress));
        }
        float width = this.indicatorWidth;
        float inset = this.indicatorInset;
        // A rounded bar centred on x, inset from top and bottom by indicatorInset, which also
        // serves as the corner radius.
        canvas.drawRoundRect(x - (width / 2.0f), inset, x + (width / 2.0f), getHeight() - inset, inset, inset, this.indicatorPaint);
    }

    private void startFrameLoading() {
        (this.frameLoadTask = new BackgroundTask<Void, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                if (isCancelled()) {
                    Logger3.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    return Boolean.FALSE;
                }
                // operationType and getTotalFrameCount are read again on every pass, so a change
                // of mode or width during loading changes which times are fetched.
                for (int i = 0; i < VideoTimeSeekBar.this.getTotalFrameCount() && !isCancelled(); i++) {
                    long frameTimeUs = VideoTimeSeekBar.this.getFrameTimeUs(VideoTimeSeekBar.this.operationType, i);
                    ImageLoadOptions options = new ImageLoadOptions().setTag(VideoTimeSeekBar.this.media.getFilePath()).setDuration(frameTimeUs)
                            .setPriority(VideoTimeSeekBar.this.frameWidth).setErrorResId(VideoTimeSeekBar.this.frameHeight)
                            .setUseCache(true).setAnimated(false)
                            .setCircular(VideoTimeSeekBar.this.media.isImage() || VideoTimeSeekBar.this.media.isGif());
                    // Effectively final copy of i, needed inside the anonymous listener.
                    final int index = i;
                    // A returned bitmap and both listener callbacks each store the frame and
                    // publish its index.
                    Bitmap bitmap = ThumbnailLoader.getInstance().loadFrame(VideoTimeSeekBar.this.getContext().getApplicationContext(), options, new ImageLoadListener() {
                        @Override
                        public void onLoadFailed(ImageLoadOptions imageLoadOptions, Throwable th) {
                            VideoTimeSeekBar.this.putFrame(index, null);
                            publishProgress(new Integer[]{index});
                        }

                        @Override
                        public void onResourceReady(ImageLoadOptions imageLoadOptions, Bitmap frame) {
                            // A frame that arrives after the view is detached is dropped, not
                            // stored.
                            if (!VideoTimeSeekBar.this.isAttachedToWindow()) {
                                return;
                            }
                            VideoTimeSeekBar.this.putFrame(index, frame);
                            publishProgress(new Integer[]{index});
                        }
                    });
                    if (bitmap != null) {
                        VideoTimeSeekBar.this.putFrame(i, bitmap);
                        publishProgress(new Integer[]{i});
                    }
                }
                return Boolean.TRUE;
            }

            @Override
            protected void onProgressUpdate(Integer... numArr) {
                super.onProgressUpdate(numArr);
                if (VideoTimeSeekBar.this.listener != null) {
                    // Reports the published index, or -1 for an empty update, then schedules a
                    // redraw so the tile shows.
                    VideoTimeSeekBar.this.listener.onFrameLoaded(VideoTimeSeekBar.this, (numArr == null || numArr.length <= 0) ? -1 : numArr[0].intValue());
                }
                ViewCompat.postInvalidateOnAnimation(VideoTimeSeekBar.this);
            }
        }).execute();
    }

    /**
     * Pads the split list with bounds: index -1 reads as 0 and any index past the end reads as 1.
     */
    private float getSplitAt(List<Float> list, int i) {
        if (i < 0) {
            return 0.0f;
        }
        if (i >= list.size()) {
            return 1.0f;
        }
        return list.get(i).floatValue();
    }

    public float getSplitProgress() {
        return this.splitProgress;
    }

    /**
     * n splits give n + 1 segments: splits 0.3 and 0.7 yield 0..0.3, 0.3..0.7 and 0.7..1, and no
     * splits yield just 0..1.
     */
    public List<SplitSegment> getSplitSeparator() {
        List<SplitSegment> arrayList = new ArrayList<>();
        for (int i = 0; i < this.splits.size() + 1; i++) {
            float start = getSplitAt(this.splits, i - 1);
            float end = getSplitAt(this.splits, i);
            arrayList.add(new SplitSegment(start, end));
        }
        return arrayList;
    }

    public List<Float> getSplits() {
        return new ArrayList<>(this.splits);
    }

    public float getStartProgress() {
        return this.startProgress;
    }

    /**
     * After this, the redraw finds no tiles and no task, so onDraw starts loading again once media
     * is set.
     */
    public void resetFrames() {
        cancelFrameLoading();
        clearFrames();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Accepts splitProgress only in mode 2 and only when it is at least 100 ms of playback from
     * both ends and from every stored split; whatever the outcome, splitProgress ends at 0.
     */
    public boolean addSplit() {
        if (this.operationType != 2) {
            Logger3.log(LOG_TAG, StringDecoder2.decode("", ""));
            return false;
        }
        if (isMillisDifferent(this.splitProgress, 0.0f) && isMillisDifferent(this.splitProgress, 1.0f)) {
            for (int i = 0; i < this.splits.size(); i++) {
                float split = this.splits.get(i).floatValue();
                if (!isMillisDifferent(this.splitProgress, split)) {
                    this.splitProgress = 0.0f;
                    ViewCompat.postInvalidateOnAnimation(this);
                    Logger3.log(LOG_TAG, StringDecoder2.decode("", "") + this.splitProgress + StringDecoder2.decode("", "") + split);
                    return false;
                }
            }
            // Sorting after each insert keeps the list ascending for getSplitSeparator.
            this.splits.add(Float.valueOf(this.splitProgress));
            this.splitProgress = 0.0f;
            Collections.sort(this.splits, this.comparator);
            ViewCompat.postInvalidateOnAnimation(this);
            return true;
        }
        this.splitProgress = 0.0f;
        ViewCompat.postInvalidateOnAnimation(this);
        Logger3.log(LOG_TAG, StringDecoder2.decode("", "") + this.splitProgress);
        return false;
    }

    /**
     * Returns the cursor and the indicator to the middle of the strip.
     */
    public void clearSplits() {
        this.splits.clear();
        this.splitProgress = 0.5f;
        this.indicatorProgress = 0.5f;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Same as resetFrames without the redraw, so it does not itself lead onDraw to reload.
     */
    public void releaseResources() {
        cancelFrameLoading();
        clearFrames();
    }

    public float getEndProgress() {
        return this.endProgress;
    }

    public int getOperationType() {
        return this.operationType;
    }

    public float getIndicatorProgress() {
        return this.indicatorProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn and no loading starts until a MediaItem is set.
        if (this.media == null) {
            return;
        }
        if (getCurrentFrameCount() < getTotalFrameCount() && this.frameLoadTask == null) {
            startFrameLoading();
        }
        // Until the first tile entry arrives, masks, handles and indicator are all withheld.
        if (getCurrentFrameCount() <= 0) {
            return;
        }
        drawFrames(canvas);
        // In split mode the indicator goes under the split lines and cursor; trim modes draw it
        // last, over the handles.
        if (this.operationType == 2) {
            drawIndicator(canvas);
        }
        float startX = progressToX(this.startProgress);
        float endX = progressToX(this.endProgress);
        // Mode 0 masks outside start..end and outlines the range between; when start is at or past
        // end, the outline runs from a quarter border left of start to a quarter border right of
        // end.
        if (this.operationType == 0) {
            canvas.drawRect(this.horizontalPadding, this.borderWidth, startX, getHeight() - this.borderWidth, this.maskPaint);
            canvas.drawRect(endX, this.borderWidth, getWidth() - this.horizontalPadding, getHeight() - this.borderWidth, this.maskPaint);
            if (startX >= endX) {
                float border = this.borderWidth;
                canvas.drawRect(startX - (border / 4.0f), border / 2.0f, endX + (border / 4.0f), getHeight() - (this.borderWidth / 2.0f), this.borderPaint);
            } else {
                canvas.drawRect(startX, this.borderWidth / 2.0f, endX, getHeight() - (this.borderWidth / 2.0f), this.borderPaint);
            }
        }
        // Mode 1 uses border-inset positions, masks between start and end, and outlines the two
        // outer parts, each adjusted by half a border when its handle reaches the strip edge.
        if (this.operationType == 1) {
            startX = progressToInnerX(this.startProgress);
            endX = progressToInnerX(this.endProgress);
            canvas.drawRect(startX, this.borderWidth, endX, getHeight() - this.borderWidth, this.maskPaint);
            if (startX <= this.horizontalPadding) {
                float border = this.borderWidth;
                canvas.drawRect(this.horizontalPadding, border / 2.0f, startX + (border / 2.0f), getHeight() - (this.borderWidth / 2.0f), this.borderPaint);
            } else {
                canvas.drawRect(this.horizontalPadding, this.borderWidth / 2.0f, startX, getHeight() - (this.borderWidth / 2.0f), this.borderPaint);
            }
            if (endX >= getWidth() - this.horizontalPadding) {
                canvas.drawRect(endX, this.borderWidth / 2.0f, (getWidth() - this.horizontalPadding) - (this.borderWidth / 2.0f), getHeight() - (this.borderWidth / 2.0f), this.borderPaint);
            } else {
                canvas.drawRect(endX, this.borderWidth / 2.0f, getWidth() - this.horizontalPadding, getHeight() - (this.borderWidth / 2.0f), this.borderPaint);
            }
        }
        // Computed once, from the height at the first draw; later size changes keep the old value.
        if (this.handleHeight <= 0.0f) {
            this.handleHeight = getHeight() - this.handleTopOffset * 2.0f;
        }
        // Mode 0 places the handles outside the range between them, left of start and right of
        // end.
        if (this.operationType == 0) {
            this.leftHandleDrawable.setBounds((int) (startX - this.handleWidth), (int) this.handleTopOffset, (int) startX, (int) (this.handleHeight + this.handleTopOffset));
            this.leftHandleDrawable.draw(canvas);
            this.rightHandleDrawable.setBounds((int) endX, (int) this.handleTopOffset, (int) (endX + this.handleWidth), (int) (this.handleHeight + this.handleTopOffset));
            this.rightHandleDrawable.draw(canvas);
        } else if (this.operationType == 1) {
            this.leftHandleDrawable.setBounds((int) (endX - this.handleWidth), (int) this.handleTopOffset, (int) endX, (int) (this.handleHeight + this.handleTopOffset));
            this.leftHandleDrawable.draw(canvas);
            this.rightHandleDrawable.setBounds((int) startX, (int) this.handleTopOffset, (int) (startX + this.handleWidth), (int) (this.handleHeight + this.handleTopOffset));
            this.rightHandleDrawable.draw(canvas);
        }
        if (this.operationType != 2) {
            drawIndicator(canvas);
        }
        if (this.operationType == 2) {
            // Each split is a thin bar centred on its position, and the cursor drawable, centred
            // on splitProgress, is drawn over them.
            for (int i = 0; i < this.splits.size(); i++) {
                float splitX = progressToX(this.splits.get(i).floatValue());
                float lineWidth = this.splitLineWidth;
                canvas.drawRect(splitX - (lineWidth / 2.0f), this.splitLineInset, splitX + (lineWidth / 2.0f), getHeight() - this.splitLineInset, this.splitLinePaint);
            }
            float cursorX = progressToX(this.splitProgress);
            float halfWidth = this.splitCursorWidth / 2.0f;
            this.splitCursorDrawable.setBounds((int) (cursorX - halfWidth), (int) this.indicatorInset, (int) (cursorX + halfWidth), (int) (getHeight() - this.indicatorInset));
            this.splitCursorDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Gestures with two or more pointers are consumed and ignored.
        if (motionEvent.getPointerCount() >= 2) {
            return true;
        }
        // Without listener or media the event is not consumed and passes to the parent.
        if (this.listener == null || this.media == null) {
            return false;
        }
        float x = motionEvent.getX();
        int actionMasked = motionEvent.getActionMasked();
        // Action codes follow MotionEvent: 0 down, 2 move, 1 up, 3 cancel.
        if (actionMasked == 0) {
            this.lastTouchX = x;
            this.downX = x;
            this.dragging = true;
            dispatchTouchDown(x);
        } else if (actionMasked == 2) {
            // A tie left undecided on down is retried with the new x, whose offset from downX now
            // gives a direction.
            if (this.touchTarget == -1) {
                dispatchTouchDown(x);
            } else {
                dispatchThumbMove(x);
            }
            this.lastTouchX = x;
        } else if (actionMasked == 1 || actionMasked == 3) {
            this.lastTouchX = 0.0f;
            this.dragging = false;
            handleTouchUp(x);
        }
        return true;
    }

    /** True while a thumb is held. */
    public boolean isDragging() {
        // A finger resting on an undecided tie does not count.
        return dragging && touchTarget != -1;
    }

    /**
     * These setters store values unclamped and only schedule a redraw; they do not notify the
     * listener.
     */
    public void setEndProgress(float f) {
        this.endProgress = f;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setIndicatorProgress(float f) {
        this.indicatorProgress = f;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Keeps tiles already loaded; resetFrames discards them so the next draw reloads.
     */
    public void setMediaClip(MediaItem mediaClip) {
        this.media = mediaClip;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener seekBarChangeListener) {
        this.listener = seekBarChangeListener;
    }

    public void setOperationType(int type) {
        // The new load is posted to run after this call, by which time operationType holds the new
        // mode; each mode keeps its own map, so switching back shows its earlier tiles at once.
        cancelFrameLoading();
        post(() -> {
            startFrameLoading();
        });
        this.operationType = type;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setSplitProgress(float f) {
        this.splitProgress = f;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Copies the list as given, without sorting, though getSplitSeparator expects ascending order.
     */
    public void setSplits(List<Float> list) {
        this.splits = new ArrayList<>(list);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setStartProgress(float f) {
        this.startProgress = f;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Counts entries of the current mode's map, including null entries from failed loads.
     */
    private int getCurrentFrameCount() {
        if (this.operationType != 2) {
            synchronized (this.trimFrames) {
                return this.trimFrames.size();
            }
        }
        synchronized (this.splitFrames) {
            return this.splitFrames.size();
        }
    }

    /**
     * Lays out tile position inside the border vertically, with the right edge cut at the inner
     * bound: padding 25, 100 px tiles and width 1000 put tile 9 at 925 to 975.
     */
    private void layoutFrameRect(int position) {
        float left = frameRect.left = this.horizontalPadding + position * this.frameWidth;
        frameRect.top = this.borderWidth;
        frameRect.right = Math.min(left + this.frameWidth, getWidth() - this.horizontalPadding);
        frameRect.bottom = getHeight() - this.borderWidth;
    }

    /**
     * Moves the current target, mirrors the result into indicatorProgress, reports it and redraws.
     */
    private void dispatchThumbMove(float f) {
        if (this.listener != null) {
            float progress = this.indicatorProgress = updateProgress(this.touchTarget, f);
            this.listener.onProgressChanged(this, this.touchTarget, progress);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
