/*
 * Seek bar that draws a ruler under its thumb: a track line across the padded width, one evenly
 * spaced tick per indicator label, and each label below its tick. Tick positions are worked out
 * lazily in onDraw once the width is known, and again when new labels arrive. The same pass
 * derives each tick's progress value and a tolerance of half a tick step. indexForProgress and
 * snapToTick use those windows, and ticks at or left of the thumb are drawn in the active colour.
 */
package com.milelia.screenrecorder.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import unnamed.ColorIds2;
import unnamed.DebugLog3;
import unnamed.DisplayUtils;
import unnamed.StringDecoder2;

public class RuleSeekbar extends AppCompatSeekBar {

    private int activeColor;
    private int inactiveColor;
    private int trackColor;
    private int textColor;

    private int textSize;
    private int textHalfSize;
    private int textOffset;

    private int lineWidth;
    private int tickWidth;
    private int tickHeight;

    private Paint trackPaint;
    private Paint textPaint;

    /**
     * Cached x of each tick; null means it is rebuilt on the next computeTickPositions call.
     */
    private float[] tickPositions;
    private String[] indicatorTexts = new String[]{StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), StringDecoder2.decode("", "")};

    /**
     * Progress value of each tick: its index times the integer step.
     */
    private int[] tickValues;
    /**
     * Track pixels per progress unit, used to place the thumb's x when colouring ticks.
     */
    private float pixelsPerProgress;
    /**
     * Half a tick step; a progress within this distance of a tick belongs to that tick.
     */
    private int tolerance;
    private int maxValue;
    private int trackWidth;
    private int measuredHeight;

    public RuleSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle(context);
    }

    private void initStyle(Context context) {
        this.trackPaint = new Paint();
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textColor = getResources().getColor(ColorIds2.text_color);
        this.trackColor = getResources().getColor(ColorIds2.track_color);
        this.inactiveColor = getResources().getColor(ColorIds2.inactive_color);
        this.activeColor = getResources().getColor(ColorIds2.active_color);
        this.trackPaint.setColor(this.trackColor);
        this.textPaint.setColor(this.textColor);
        this.textSize = DisplayUtils.spToPx(context, 12);
        this.textHalfSize = this.textSize / 2;
        this.textPaint.setTextSize((float) this.textSize);
        this.lineWidth = DisplayUtils.dpToPx(context, 1.0f);
        this.tickWidth = DisplayUtils.dpToPx(context, 1.0f);
        this.trackPaint.setStrokeWidth((float) this.lineWidth);
        this.tickHeight = DisplayUtils.dpToPx(context, 5.0f);
        // The label baseline sits five tick heights below the track centre.
        this.textOffset = this.tickHeight * 5;
    }

    private void computeTickValues() {
        String[] strArr = this.indicatorTexts;
        if (strArr != null) {
            int tickCount = strArr.length;
            this.tickValues = new int[tickCount];
            // Integer division gives the step: max 100 with 5 labels gives step 25, tolerance 12,
            // and values 0, 25, 50, 75, 100.
            int step = (int) (((float) (getMax() / (tickCount - 1))) * 1.0f);
            this.tolerance = (int) (((float) step) / 2.0f);
            for (int index = 0; index < tickCount; index++) {
                this.tickValues[index] = index * step;
            }
        }
    }

    private void computeTickPositions() {
        if (this.tickPositions == null && this.indicatorTexts != null) {
            this.maxValue = getMax();
            // Takes the left padding twice, so equal left and right padding is assumed.
            this.trackWidth = getMeasuredWidth() - (getPaddingLeft() * 2);
            int tickCount = this.indicatorTexts.length;
            // Ticks are spread evenly: width 500 with left padding 50 gives a 400 track and, for 5
            // labels, x at 50, 150, 250, 350 and 450 before the end insets.
            float spacing = (((float) this.trackWidth) * 1.0f) / ((float) (tickCount - 1));
            this.tickPositions = new float[tickCount];
            float halfLine = ((float) this.lineWidth) / 2.0f;
            for (int index = 0; index < tickCount; index++) {
                this.tickPositions[index] = ((float) getPaddingLeft()) + (((float) index) * spacing);
                // End ticks move inward by half the line width so they are not cut off at the
                // track ends.
                if (index == 0) {
                    float[] fArr = this.tickPositions;
                    fArr[index] = fArr[index] + halfLine;
                } else if (index == tickCount - 1) {
                    float[] fArr2 = this.tickPositions;
                    fArr2[index] = fArr2[index] - halfLine;
                }
            }
            this.pixelsPerProgress = (((float) this.trackWidth) * 1.0f) / ((float) this.maxValue);
            computeTickValues();
        }
    }

    public int indexForProgress(int progress) {
        int index = 0;
        // Returns 0 before ticks exist or when the step rounds to 0, as with max 3 and 5 labels.
        if (this.tickValues == null || this.tolerance == 0) {
            return 0;
        }
        int tickCount = this.tickValues.length;

        for (int x = 0; x < tickCount; x++) {
            int tickValue = this.tickValues[x];
            DebugLog3.logQuiet(StringDecoder2.decode("", "") + tickValue + StringDecoder2.decode("", "") + this.tolerance + StringDecoder2.decode("", "") + progress);
            // Adjacent windows meet and the first match wins. With step 25 and tolerance 12,
            // progress 60 falls in 38..62 and gives index 2, while 63 gives index 3. A progress
            // beyond every window yields 0.
            if (progress >= tickValue - this.tolerance && progress <= tickValue + this.tolerance) {
                index = x;
                break;
            }
        }
        return index;
    }

    public int snapToTick(int progress) {
        int selectedValue = progress;
        if (this.tickValues == null || this.tolerance == 0) {
            return selectedValue;
        }
        int tickCount = this.tickValues.length;
        for (int selected = 0; selected < tickCount; selected++) {
            int tickValue = this.tickValues[selected];
            DebugLog3.logQuiet(StringDecoder2.decode("", "") + tickValue + StringDecoder2.decode("", "") + this.tolerance + StringDecoder2.decode("", "") + progress);
            // Uses the same windows as indexForProgress but returns the tick's value, so 60
            // becomes 50.
            if (progress >= tickValue - this.tolerance && progress <= tickValue + this.tolerance) {
                selectedValue = tickValue;
                break;
            }
        }
        return selectedValue;
    }

    protected synchronized void onDraw(Canvas canvas) {
        int index;
        this.trackPaint.setColor(this.trackColor);
        this.trackPaint.setStrokeWidth((float) this.lineWidth);
        float y = ((float) getMeasuredHeight()) / 2.0f;
        // The track is a bar two line widths tall, centred vertically across the padded width.
        canvas.drawRect((float) getPaddingLeft(), y - ((float) this.lineWidth), (float) (getMeasuredWidth() - getPaddingLeft()), y + ((float) this.lineWidth), this.trackPaint);
        computeTickPositions();
        float barHeight;
        if (y == 0.0f) {
            this.measuredHeight = getMeasuredHeight();
            barHeight = ((float) this.measuredHeight) / 2.0f;
        } else {
            barHeight = y;
        }
        if (this.tickPositions != null) {
            int tickCount = this.tickPositions.length;
            for (index = 0; index < tickCount; index++) {
                // Thumb x from progress: with 4 pixels per unit and left padding 50, progress 50
                // gives 250, so the tick at 250 and those left of it turn active.
                int progressX = ((int) (this.pixelsPerProgress * ((float) getProgress()))) + getPaddingLeft();
                float tickX = this.tickPositions[index];
                if (((float) progressX) >= tickX) {
                    this.trackPaint.setColor(this.activeColor);
                } else {
                    this.trackPaint.setColor(this.inactiveColor);
                }
                this.textPaint.setColor(this.inactiveColor);
                canvas.drawRoundRect(tickX - ((float) this.tickWidth), barHeight - (((float) this.tickHeight) / 2.0f), tickX + ((float) this.tickWidth), (((float) this.tickHeight) / 2.0f) + barHeight, 0.0f, 0.0f, this.trackPaint);
                // The first label starts at its tick, the last ends at its tick, and middle ones
                // are centred, keeping end labels inside the track.
                if (index == 0) {
                    canvas.drawText(this.indicatorTexts[index], tickX, ((float) this.textOffset) + barHeight, this.textPaint);
                } else if (index == this.indicatorTexts.length - 1) {
                    canvas.drawText(this.indicatorTexts[index], tickX - this.textPaint.measureText(this.indicatorTexts[index]), ((float) this.textOffset) + barHeight, this.textPaint);
                } else {
                    float textSize = this.textPaint.measureText(this.indicatorTexts[index]) / 2.0f;
                    canvas.drawText(this.indicatorTexts[index], tickX - textSize, ((float) this.textOffset) + barHeight, this.textPaint);
                }
            }
        }
        // Base drawing runs last, so the thumb is painted over the ruler.
        super.onDraw(canvas);
    }

    public void setCurrentProgress(String progress) {
        if (this.indicatorTexts != null) {
            int tickCount = this.indicatorTexts.length;
            for (int x = 0; x < tickCount; x++) {
                if (TextUtils.equals(progress, this.indicatorTexts[x])) {
                    // Moves to the tick whose label equals the string, using the same integer step
                    // as computeTickValues; no match leaves progress as it was.
                    setProgress((getMax() / (tickCount - 1)) * x);
                    return;
                }
            }
        }
    }

    public void setIndicatorText(String[] text) {
        if (text != null) {
            this.indicatorTexts = text;
            // Clearing the cache makes computeTickPositions rebuild positions, values and
            // tolerance for the new label count.
            this.tickPositions = null;
            computeTickPositions();
            invalidate();
        }
    }
}
