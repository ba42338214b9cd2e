/*
 * Provides a range seek bar for trimming an audio clip. It paints a background colour, the
 * waveform of the clip's cut range, bars along the top and bottom of the selection, rounded
 * handles with bitmaps and a white play cursor. Positions come from fields of RangeSeekBar:
 * controlWidth, horizontalPadding, scrollOffset, and the progress values for the left, right and
 * middle positions. The waveform is fetched from ShapeRenderer.renderer whenever drawExtra runs,
 * and it is released with the same file name and cut bounds when the view is detached.
 * setAudioClipInfo must be called before any waveform appears, and it also sets the zoom and limit
 * factors.
 */
package com.milelia.screenrecorder.video.widget;

import androidx.core.view.ViewCompat;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import unnamed.AudioClip;
import unnamed.DrawableIds4;
import unnamed.MediaFileUtils;
import unnamed.RangeSeekBar;
import unnamed.ShapeRenderer;
import unnamed.WaveformDrawer;

public class AudioCutSeekBar extends RangeSeekBar {

    private byte[] waveformData;
    private AudioClip clipInfo;

    private final Bitmap rightHandleBitmap;
    private final Bitmap leftHandleBitmap;

    private final WaveformDrawer waveformRenderer;
    private final RectF waveformRect = new RectF();

    private int backgroundColor;
    /**
     * Start and end indices into waveformData for the part of the waveform currently on screen.
     */
    private final long[] visibleRange = {0, 0};

    private final int trackHeight;
    private final int handleWidth;
    private final int cursorWidth;

    public AudioCutSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets RangeSeekBar's sizing fields in dp; thumbPadding is half a handle width and the left
     * handle bitmap serves as the base thumb bitmap.
     */
    public AudioCutSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        cursorWidth = MediaFileUtils.dpToPx(context, 3);
        waveformRenderer = new WaveformDrawer(context, true);

        barHeight = MediaFileUtils.dpToPx(context, 3);
        cornerRadius = MediaFileUtils.dpToPx(context, 8);
        handleWidth = MediaFileUtils.dpToPx(context, 20);
        trackHeight = MediaFileUtils.dpToPx(context, 48);
        thumbPadding = handleWidth / 2;
        thumbBound = MediaFileUtils.dpToPx(context, 14);
        horizontalPadding = MediaFileUtils.dpToPx(context, 20);

        leftHandleBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds4.audioHandleLeft);
        rightHandleBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds4.audioHandleRight);
        thumbBitmap = leftHandleBitmap;
    }

    /**
     * Places the cursor at middleProgress of the area between the paddings, shifted by
     * scrollOffset. With controlWidth 1000, padding 40 and middleProgress 0.5, that is 460 + 40 -
     * scrollOffset. It returns when the unclamped cursor lies wholly off-screen, before clamping.
     */
    private void drawCursor(Canvas canvas) {
        float areaWidth = controlWidth - horizontalPadding * 2f;
        int centerX = (int) (middleProgress * areaWidth) + horizontalPadding - scrollOffset;
        float minX = (int) (leftProgress * areaWidth) + horizontalPadding - scrollOffset;
        float maxX = (int) (rightProgress * areaWidth) + horizontalPadding - scrollOffset;

        if (centerX - cursorWidth / 2f > getMeasuredWidth() || cursorWidth / 2f + centerX < 0) {
            return;
        }

        // Keep the play cursor inside the selected range.
        if (centerX < minX) {
            centerX = (int) minX;
        } else if (centerX > maxX) {
            centerX = (int) maxX;
        }

        // The track is centred vertically, and the cursor fills the space between the top and
        // bottom bars.
        float top = (getMeasuredHeight() - trackHeight) / 2f;
        paint.setColor(Color.WHITE);
        canvas.drawRect(centerX - cursorWidth / 2f, top + barHeight, centerX + cursorWidth / 2f, top + trackHeight - barHeight, paint);
    }

    /**
     * Needs a non-empty waveformData, which drawExtra checks. The waveform rectangle spans
     * barRect's width and the height inset by the bar thickness.
     */
    private void drawWaveform(Canvas canvas) {
        canvas.save();

        updateBarRect();
        updateVisibleRange();

        waveformRenderer.setWaveform(waveformData);
        waveformRenderer.setDimensions((int) visibleRange[0], (int) visibleRange[1]);

        waveformRect.set(0, barHeight, barRect.width(), getHeight() - barHeight);
        waveformRenderer.draw(canvas, waveformRect);

        canvas.restore();
    }

    /**
     * Converts the scrolled pixel offset into waveform indices in proportion to the track width
     * without its paddings. With 1000 samples, controlWidth 2040, padding 20 and scrollOffset 520,
     * the start is 500 px, which gives index 250. A visible width of 400 px adds 200, so the end
     * index is 450. Both indices are clamped to the last index.
     */
    private void updateVisibleRange() {
        long visibleWidth = barRect.width();
        long trackWidth = controlWidth;

        float visibleStart = Math.max(scrollOffset - horizontalPadding, 0);

        long startIdx = (int) (visibleStart * waveformData.length / (trackWidth - horizontalPadding * 2));
        startIdx = startIdx >= waveformData.length ? waveformData.length - 1 : startIdx;

        long endIdx = (long) (startIdx + ((float) waveformData.length * visibleWidth / (float) (trackWidth - horizontalPadding * 2)));
        endIdx = endIdx >= waveformData.length ? waveformData.length - 1 : endIdx;

        visibleRange[0] = startIdx;
        visibleRange[1] = endIdx;
    }

    @Override
    protected void drawOverlay(Canvas canvas, int startPos, int endPos) {
        // Clips the selection to the visible window and draws nothing when it is empty there.
        int left = Math.max(startPos - scrollOffset, 0);
        int right = Math.min(endPos - scrollOffset, getMeasuredWidth());
        if (right - left <= 0) return;

        float top = (getMeasuredHeight() - trackHeight) / 2f;
        float bottom = top + trackHeight;

        paint.setColor(barColor);
        canvas.drawRect(left, top, right, top + barHeight, paint);
        canvas.drawRect(left, bottom - barHeight, right, bottom, paint);
    }

    @Override
    protected void drawThumb(Canvas canvas, int position, boolean isLeft) {
        int x = position - scrollOffset;
        // A handle is drawn unless it lies beyond the screen by more than half its width or
        // thumbBound, whichever is larger.
        int extraPadding = Math.max(handleWidth / 2, thumbBound);

        if (x + extraPadding < 0 || x - extraPadding > getMeasuredWidth()) return;

        paint.setColor(Color.WHITE);
        float top = (getMeasuredHeight() - trackHeight) / 2f;
        // The left handle extends left of its position and the right handle extends right, so both
        // stay outside the selected span.
        float left = isLeft ? x - handleWidth : x;
        float right = !isLeft ? x + handleWidth : x;

        canvas.drawRoundRect(left, top, right, top + trackHeight, cornerRadius, cornerRadius, paint);

        Bitmap bitmap = isLeft ? leftHandleBitmap : rightHandleBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            // The handle bitmap is centred in the handle rectangle and in the view height; a null
            // or recycled bitmap is skipped.
            float drawX = (left + right) / 2f - bitmap.getWidth() / 2f;
            float drawY = getMeasuredHeight() / 2f - bitmap.getHeight() / 2f;
            canvas.drawBitmap(bitmap, drawX, drawY, null);
        }
    }

    @Override
    protected void drawExtra(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        if (clipInfo == null) return;

        // Fetched on every drawExtra call from the clip's file name, cut range, original duration,
        // and original duration plus track start.
        waveformData = ShapeRenderer.renderer.extractWaveform(clipInfo.getFileName(), clipInfo.getCutStart(),
                clipInfo.getCutEnd(), clipInfo.getOriginalDuration(), clipInfo.getOriginalDuration() + clipInfo.getTrackStart());

        if (waveformData != null && waveformData.length > 0) {
            drawWaveform(canvas);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (clipInfo != null) {
            // Released with the same file name and cut bounds used for extractWaveform.
            ShapeRenderer.renderer.releaseWaveform(clipInfo.getFileName(), clipInfo.getCutStart(), clipInfo.getCutEnd());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The cursor is drawn after the base drawing so it stays on top.
        drawCursor(canvas);
    }

    public void setAudioClipInfo(AudioClip info) {
        this.clipInfo = info;
        // info must be non-null because it is dereferenced at once. For example, a clip duration
        // of 2,300,000 gives a zoomInScale of 1.5 + 2.3/2.3 = 2.5.
        long clipDuration = clipInfo.getCutEnd() - clipInfo.getCutStart();
        zoomInScale = 1.5f + (clipDuration / 1000000f) / 2.3f;
        // The guard avoids dividing by zero; a duration of 2,000,000 gives a rightLimitFactor of
        // 0.05.
        if (clipDuration > 0) {
            rightLimitFactor = 100000f / clipDuration;
        }
    }

    public void setColor(int color) {
        this.backgroundColor = color;
        // postInvalidateOnAnimation redraws on the next animation frame rather than immediately.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setProgress(float progress) {
        // The value is stored without clamping; drawCursor keeps the cursor inside the selection.
        this.middleProgress = progress;
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
