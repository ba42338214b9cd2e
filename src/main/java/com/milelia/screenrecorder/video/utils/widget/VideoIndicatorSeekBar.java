/*
 * Draws a seek bar whose track carries a dot at each boundary between consecutive clips.
 * layoutIndicators turns clip durations, less the overlap stored for each preceding clip, into x
 * positions and caches the measured width. onDraw paints the track and the dots before the
 * standard seek bar drawing, and setMeasuredWidth keeps a usable width by falling back to a
 * persisted preference. layoutIndicators needs a measured view, because it reads getMeasuredWidth.
 */
package com.milelia.screenrecorder.video.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import unnamed.PrefsHelper2;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorIds2;
import unnamed.DensityUtils;
import unnamed.StringDecoder2;
import unnamed.TrackTimeline;
import unnamed.VideoClip;

public class VideoIndicatorSeekBar extends AppCompatSeekBar {
    public static final String widthPrefKey = StringDecoder2.decode("", "");

    private int indicatorStroke;
    private int indicatorRadius;
    private Paint paint;
    /**
     * Source of overlap data for neighbouring clips, read by index in getSegmentStart.
     */
    private TrackTimeline segmentStore;
    private int indicatorColor;
    private float halfStroke;
    private int measuredWidthCache;
    /**
     * X coordinates computed by layoutIndicators; the last entry is the end of the timeline.
     */
    private ArrayList<Float> indicatorPositions;

    public VideoIndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.indicatorPositions = new ArrayList<>();
        this.indicatorStroke = (int) DensityUtils.dpToPxFloat(getContext(), 6.0f);
        this.indicatorRadius = (int) DensityUtils.dpToPxFloat(getContext(), 2.0f);
        // Half the 6 dp stroke doubles as the track's corner radius and as the horizontal offset
        // of every dot.
        this.halfStroke = this.indicatorStroke / 2.0f;
        this.paint = new Paint();
        this.segmentStore = TrackTimeline.getInstance(context);
        this.indicatorColor = Color.parseColor(StringDecoder2.decode("", ""));
    }

    /**
     * Looks up the clip before the given index in the TrackTimeline store, not in the list passed
     * to layoutIndicators, and returns its overlap value; index 0 or a missing item yields 0.
     */
    private long getSegmentStart(int index) {
        VideoClip prev = this.segmentStore.getItem(index - 1);
        return prev != null ? prev.getOverlapInfo().getValue() : 0;
    }

    /**
     * Returns the cached measured width, or 0 when the list is null or empty and the existing dots
     * are left untouched. Worked example: width 1000 and paddingLeft 50 give a usable width of
     * 900; clips lasting 4000 and 6000 with an overlap of 500 on the first, over a total of 9500,
     * give 4000/9500*900 + 50 + halfStroke for the first dot and 950 + halfStroke for the end.
     */
    public int layoutIndicators(List<? extends VideoClip> segments, long totalDuration) {
        int totalWidth = 0;
        if (segments != null && !segments.isEmpty()) {
            totalWidth = this.measuredWidthCache = getMeasuredWidth();
            // Padding is subtracted as twice the left padding, so the layout assumes equal left
            // and right padding.
            totalWidth -= getPaddingLeft() * 2;
            this.indicatorPositions.clear();
            float accumulatedDuration = 0.0f;
            for (int i = 0; i < segments.size(); i++) {
                VideoClip segment = segments.get(i);
                // A single clip stores only its end position, and onDraw draws dots only for more
                // than one entry, so it shows no dot.
                if ( segments.size() == 1) {
                    this.indicatorPositions.add((float) totalWidth);
                } else {
                    long segmentStart = getSegmentStart(i);
                    // The running total adds each clip's timeline duration and subtracts the
                    // overlap of the clip before it, so the shared portion is not counted twice.
                    accumulatedDuration = segment.getTimelineDuration() + accumulatedDuration - segmentStart;
                    float indicatorX = ((accumulatedDuration * 1.0f / totalDuration) * totalWidth) + getPaddingLeft() + this.halfStroke;
                    this.indicatorPositions.add(indicatorX);
                }
            }
            invalidate();
            return this.measuredWidthCache;
        }
        return totalWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is a rounded bar two indicator radii tall, spanning from the left padding to
        // the same inset on the right.
        this.paint.setColor(getResources().getColor(ColorIds2.seekBarTrack));
        this.paint.setStrokeWidth((float) this.indicatorStroke);
        float centerY = getMeasuredHeight() / 2.0f;
        canvas.drawRoundRect((float) getPaddingLeft(), centerY - this.indicatorRadius, getMeasuredWidth() - getPaddingLeft(), centerY + this.indicatorRadius, this.halfStroke, this.halfStroke, this.paint);

        this.paint.setColor(this.indicatorColor);
        this.paint.setAntiAlias(true);
        if (this.indicatorPositions.size() > 1) {
            int count = 0;
            // The last position marks the end of the timeline and gets no dot.
            for (Float posX : this.indicatorPositions) {
                count++;
                if (count == this.indicatorPositions.size()) {
                    break;
                }
                canvas.drawCircle(posX, centerY, this.indicatorRadius, this.paint);
            }
        }
        // The standard seek bar is drawn last so its progress and thumb sit on top of the track
        // and the dots.
        super.onDraw(canvas);
    }

    /**
     * Acts only while no positive width is cached. It prefers the measured width, then the
     * argument, then the stored preference, and stores any nonzero result. For example, an
     * unmeasured view given 720 caches and saves 720.
     */
    public void setMeasuredWidth(int width) {
        if (this.measuredWidthCache <= 0) {
            int computedWidth = getMeasuredWidth();
            if (computedWidth > 0) {
                this.measuredWidthCache = computedWidth;
            } else if (width > 0) {
                this.measuredWidthCache = width;
            } else {
                this.measuredWidthCache = PrefsHelper2.getIntWithDefault(widthPrefKey, 0);
            }
            if (this.measuredWidthCache != 0) {
                PrefsHelper2.putInt3(widthPrefKey, this.measuredWidthCache);
            }
        }
    }
}
