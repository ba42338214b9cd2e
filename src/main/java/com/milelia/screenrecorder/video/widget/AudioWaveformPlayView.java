/*
 * Shows a scrolling audio waveform with a fixed cursor at the horizontal centre and one rounded
 * bar for each sixth of a second. Progress, from 0 to 1, sets which frame sits under the cursor,
 * and the bars to the left are drawn in the played colour. PCM bytes arrive in 60-second segments
 * through putSegment. onDraw asks SegmentNeededListener for missing segments and the next one, and
 * it reports whether the segment under the playback position is loaded. Horizontal drags change
 * progress and are reported through SeekListener. setDurationUs discards all segments, request
 * marks and the normalisation level.
 */
package com.milelia.screenrecorder.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import unnamed.MediaFileUtils;

public class AudioWaveformPlayView extends View {

    /**
     * Receives a change in whether the segment at the playback position is loaded, posted to the
     * view's message queue.
     */
    public interface LoadingListener {
        void onLoadingChanged(boolean loading);
    }

    /**
     * onSeekStart fires once the drag passes the touch slop, onSeekProgress with each new clamped
     * progress, and onSeekEnd on release or cancel.
     */
    public interface SeekListener {
        void onSeekStart();

        void onSeekProgress(float progress);

        void onSeekEnd(float progress);
    }

    public interface SegmentNeededListener {
        /**
         * Each index is requested at most once until setDurationUs resets the request marks; the
         * bounds are clipped to the duration.
         */
        void onSegmentNeeded(int segmentIndex, long startUs, long endUs);
    }

    private static final int FPS = 6;
    // Waveform data is loaded in segments of 60 seconds each.
    private static final long SEGMENT_DURATION_US = 60_000_000L;

    /**
     * 1,000,000 / 6 truncates to 166,666 µs per bar.
     */
    private static long getFrameDurationUs() {
        return (long) (1_000_000.0 / FPS);
    }

    /**
     * Frame 7 maps to 1,166,666 µs.
     */
    private static long frameToUs(int frameIndex) {
        return (long) (frameIndex * 1_000_000.0 / FPS);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final Map<Integer, byte[]> segmentData = new HashMap<>();
    /**
     * Indices already handed to the listener; a segment stays marked even if its data never
     * arrives.
     */
    private final Set<Integer> requestedSegments = new HashSet<>();

    private long durationUs;
    private float progress;
    /**
     * Normalisation level taken from the first segment stored after a reset; 0 means bars draw at
     * minimum height.
     */
    private float maxAmplitude;

    private float barWidth;
    private float barSpacing;
    private float barRadius;
    private float cursorStroke;
    private float cursorRadius;
    private float minBarHeight;

    private boolean loading;

    private LoadingListener loadingListener;
    private SeekListener seekListener;
    private SegmentNeededListener segmentListener;

    private float dragStartX;
    private float dragStartProgress;
    private boolean dragging;
    private int touchSlop;

    public AudioWaveformPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions(context);
    }

    private void initDimensions(Context context) {
        barWidth = MediaFileUtils.dpToPx(context, 4);
        barSpacing = MediaFileUtils.dpToPx(context, 10);
        barRadius = MediaFileUtils.dpToPx(context, 2);
        cursorStroke = MediaFileUtils.dpToPx(context, 4);
        cursorRadius = MediaFileUtils.dpToPx(context, 2);
        minBarHeight = MediaFileUtils.dpToPx(context, 2);

        barPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setColor(0xFFFFFFFF);
        cursorPaint.setShadowLayer(MediaFileUtils.dpToPx(context, 2), 0, 0, 0x80000000);

        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) return;

        float centerX = width / 2f;
        float centerY = height / 2f;
        // Bars reach at most a quarter of the height above and below centre; the cursor reaches
        // 33%.
        float maxBarH = height * 0.5f / 2;
        float cursorH = height * 0.66f / 2;

        if (durationUs > 0) {
            // For example, 90 s gives 540 frames, with a minimum of 1.
            int totalFrames = Math.max(1, Math.round(durationUs / 1_000_000f * FPS));
            float slotW = barWidth + barSpacing;
            // Fractional frame index under the cursor; progress 0.5 with 540 frames gives 269.5.
            float scrollFrames = progress * (totalFrames - 1);

            // One extra frame is drawn on each side. With width 1080 and slots of 14 px, 540/14 ≈
            // 38.57, so frames 229 to 310 are drawn before clamping to the timeline.
            int firstFrame = (int) Math.floor(scrollFrames + (0 - centerX) / slotW) - 1;
            int lastFrame = (int) Math.ceil(scrollFrames + (width - centerX) / slotW) + 1;
            firstFrame = Math.max(0, firstFrame);
            lastFrame = Math.min(totalFrames - 1, lastFrame);

            Set<Integer> missingSegments = null;
            long frameDuration = getFrameDurationUs();

            for (int i = firstFrame; i <= lastFrame; i++) {
                long frameUs = frameToUs(i);
                // Frame 400 starts at 66,666,666 µs, which falls in segment 1.
                int segIdx = (int) (frameUs / SEGMENT_DURATION_US);
                byte[] data = segmentData.get(segIdx);

                // A frame whose segment is absent leaves a gap and queues a request for that
                // segment.
                if (data == null) {
                    if (missingSegments == null) missingSegments = new HashSet<>();
                    missingSegments.add(segIdx);
                    continue;
                }

                long segStart = segIdx * SEGMENT_DURATION_US;
                // The last segment may be shorter than 60 s, and computeRms scales indices against
                // this real length.
                long segEnd = Math.min(segStart + SEGMENT_DURATION_US, durationUs);

                float frameRms = computeRms(data, segStart, segEnd, frameUs, frameUs + frameDuration);
                float amplitude = maxAmplitude > 0 ? frameRms / maxAmplitude : 0;
                if (amplitude > 1f) amplitude = 1f;

                // The minimum height keeps silent or unnormalised frames visible.
                float barH = Math.max(minBarHeight, amplitude * maxBarH);
                float barX = centerX + (i - scrollFrames) * slotW;

                barPaint.setColor(i <= scrollFrames ? 0xFF78569E : 0xFF474A4D);
                barRect.set(
                        barX - barWidth / 2f,
                        centerY - barH,
                        barX + barWidth / 2f,
                        centerY + barH
                );
                canvas.drawRoundRect(barRect, barRadius, barRadius, barPaint);
            }

            // Prefetch the segment following the visible range.
            int nextSegExclusive = (int) (frameToUs(lastFrame) / SEGMENT_DURATION_US) + 1;
            if (nextSegExclusive * SEGMENT_DURATION_US < durationUs
                    && !segmentData.containsKey(nextSegExclusive)) {
                if (missingSegments == null) missingSegments = new HashSet<>();
                missingSegments.add(nextSegExclusive);
            }
            requestSegments(missingSegments);

            long currentPosUs = (long) (progress * durationUs);
            // Progress 1 would point at a segment past the end, so it is pulled back one
            // microsecond: 90,000,000 µs becomes 89,999,999, which is segment 1.
            long safePosUs = currentPosUs >= durationUs ? durationUs - 1 : currentPosUs;
            int playSegIdx = (int) (safePosUs / SEGMENT_DURATION_US);
            setLoading(!segmentData.containsKey(playSegIdx));
        }

        // The cursor is drawn last and even when no duration is set.
        barRect.set(
                centerX - cursorStroke / 2f,
                centerY - cursorH,
                centerX + cursorStroke / 2f,
                centerY + cursorH
        );
        canvas.drawRoundRect(barRect, cursorRadius, cursorRadius, cursorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (durationUs <= 0) return super.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStartX = event.getX();
                dragStartProgress = progress;
                dragging = false;
                // Stops the parent from intercepting the gesture, so a scrolling container does
                // not take the drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;

            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - dragStartX;
                if (!dragging) {
                    // Movement within the slop is consumed without seeking, so a tap does not move
                    // the playback position.
                    if (Math.abs(dx) < touchSlop) return true;
                    dragging = true;
                    if (seekListener != null) seekListener.onSeekStart();
                }
                // Progress is recomputed from the drag start rather than added step by step, so
                // rounding does not build up.
                float newProgress = progressFromDelta(dx);
                setProgress(newProgress);
                if (seekListener != null) seekListener.onSeekProgress(newProgress);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (seekListener != null) seekListener.onSeekEnd(progress);
                }
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Dragging right moves toward earlier audio. With 540 frames and 14 px slots, dx = +140 shifts
     * 10 frames, lowering progress by 10/539 ≈ 0.0186, clamped to 0..1. A single frame leaves
     * progress unchanged.
     */
    private float progressFromDelta(float dx) {
        int totalFrames = Math.max(1, Math.round(durationUs / 1_000_000f * FPS));
        if (totalFrames <= 1) return dragStartProgress;
        float slotW = barWidth + barSpacing;
        float framesDelta = dx / slotW;
        return Math.max(0, Math.min(1, dragStartProgress - framesDelta / (totalFrames - 1)));
    }

    /**
     * Maps the frame's time window onto byte indices in proportion to the segment length. For 6000
     * bytes over 60 s, 1,000,000 to 1,166,666 µs maps to bytes 100 to 116. Bytes are unsigned
     * 8-bit centred on 128. At least one byte is read, and a window past the data or made only of
     * zero bytes returns 0.
     */
    private float computeRms(byte[] data, long segStart, long segEnd, long frameStartUs, long frameEndUs) {
        long segDuration = segEnd - segStart;
        if (segDuration <= 0) return 0;

        int dataLen = data.length;
        int start = (int) ((frameStartUs - segStart) * dataLen / segDuration);
        int end = (int) ((frameEndUs - segStart) * dataLen / segDuration);
        start = Math.max(0, start);
        end = Math.min(dataLen, Math.max(start + 1, end));

        double sum = 0;
        int count = 0;
        for (int i = start; i < end; i++) {
            // Zero bytes are treated as missing samples.
            int v = data[i] & 0xFF;
            if (v == 0) continue;
            v -= 128;
            sum += v * (double) v;
            count++;
        }
        return count > 0 ? (float) Math.sqrt(sum / count) : 0;
    }

    /**
     * Computes the RMS of every frame in the segment and returns the 95th percentile rather than
     * the maximum, so the loudest 5% of frames clip at full height. A full 60 s segment has 360
     * frames. With no duration set, a full segment length is assumed.
     */
    private float computeSegmentLevel(byte[] data, int segIdx) {
        long segStart = segIdx * SEGMENT_DURATION_US;
        long segEnd = durationUs > 0
                ? Math.min(segStart + SEGMENT_DURATION_US, durationUs)
                : segStart + SEGMENT_DURATION_US;
        long frameDuration = getFrameDurationUs();
        int frameCount = (int) Math.max(1, (segEnd - segStart) / frameDuration);
        float[] rmsValues = new float[frameCount];
        for (int i = 0; i < frameCount; i++) {
            long startUs = segStart + i * frameDuration;
            rmsValues[i] = computeRms(data, segStart, segEnd, startUs, startUs + frameDuration);
        }
        float level = percentile(rmsValues, 0.95f);
        return level > 0 ? level : 0;
    }

    /**
     * Nearest-rank percentile on a sorted copy, so the caller's array keeps its order. For 360
     * values at 0.95, index 341 is taken. Callers always pass at least one value.
     */
    private static float percentile(float[] values, float pct) {
        float[] copy = values.clone();
        Arrays.sort(copy);
        int idx = (int) Math.ceil(pct * copy.length) - 1;
        if (idx < 0) idx = 0;
        if (idx >= copy.length) idx = copy.length - 1;
        return copy[idx];
    }

    private void requestSegments(Set<Integer> segments) {
        if (segments == null || segmentListener == null) return;
        for (int seg : segments) {
            if (requestedSegments.contains(seg)) continue;
            long startUs = seg * SEGMENT_DURATION_US;
            if (startUs >= durationUs) continue;
            long endUs = Math.min(startUs + SEGMENT_DURATION_US, durationUs);
            // Marked before the callback, so a listener that triggers a redraw at once does not
            // cause a duplicate request.
            requestedSegments.add(seg);
            segmentListener.onSegmentNeeded(seg, startUs, endUs);
        }
    }

    /**
     * Notifies only on a change and posts the notification, so the listener never runs inside
     * onDraw; the listener is checked again when the message is delivered.
     */
    private void setLoading(boolean value) {
        if (value == loading) return;
        loading = value;
        if (loadingListener != null) {
            post(() -> notifyLoading(value));
        }
    }

    private void notifyLoading(boolean value) {
        if (loadingListener != null) loadingListener.onLoadingChanged(value);
    }

    /**
     * Null or empty data is ignored, and the same index replaces earlier data. Only the first
     * segment stored after a reset sets maxAmplitude, so later segments are scaled against it.
     */
    public void putSegment(int segmentIndex, byte[] pcm) {
        if (pcm == null || pcm.length == 0) return;
        segmentData.put(segmentIndex, pcm);
        if (maxAmplitude <= 0) {
            maxAmplitude = computeSegmentLevel(pcm, segmentIndex);
        }
        invalidate();
    }

    /**
     * Resets only when the value changes, so the same duration set again keeps the loaded
     * segments.
     */
    public void setDurationUs(long durationUs) {
        if (this.durationUs != durationUs) {
            this.durationUs = durationUs;
            segmentData.clear();
            requestedSegments.clear();
            maxAmplitude = 0;
            invalidate();
        }
    }

    public void setOnLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setOnSeekListener(SeekListener listener) {
        this.seekListener = listener;
    }

    public void setOnSegmentNeededListener(SegmentNeededListener listener) {
        this.segmentListener = listener;
    }

    /**
     * Clamps to 0..1 and redraws only on a real change.
     */
    public void setProgress(float progress) {
        float clamped = Math.max(0, Math.min(1, progress));
        if (clamped != this.progress) {
            this.progress = clamped;
            invalidate();
        }
    }
}
