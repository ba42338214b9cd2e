/*
 * Compound slider that inflates a SeekBar and a text label, then maps a signed range onto the
 * SeekBar's zero-based progress by adding |minValue|. The label shows the shifted progress,
 * through a TextFormatter when one is set, and is centred over the thumb. Unless alwaysShowText is
 * on, the label fades in when a drag starts and fades out when it ends. Touches are swallowed for
 * multi-finger gestures or while seeking is off. After each attach, a one-shot PaddingAdjuster
 * waits for the first global layout where both views have a size, then sets bottom padding and
 * positions the label.
 */
package com.milelia.screenrecorder.video.utils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import unnamed.AnimationEndListener;
import unnamed.DrawableIds4;
import unnamed.LayoutIds;
import unnamed.PixelUtils;
import unnamed.SeekBarTinter;
import unnamed.StyleableIds;
import unnamed.ColorIds2;
import unnamed.StringDecoder2;
import unnamed.ViewIds;

public class SeekBarWithTextView extends RelativeLayout
        implements ViewTreeObserver.OnGlobalLayoutListener {

    private SeekBar seekBar;
    private TextView labelView;
    private int minValue;
    private boolean seekable = true;
    private int maxValue;
    private boolean alwaysShowText;
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    private TextFormatter textFormatter;
    /**
     * A value of -1 means no reserved height; PaddingAdjuster only changes padding when this is
     * positive.
     */
    private int reservedHeight = -1;
    /**
     * One-shot task created on attach, run and cleared on the first layout with real sizes, and
     * dropped on detach.
     */
    private Runnable pendingLayout;

    public SeekBarWithTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews must run first, because readAttributes needs the inflated SeekBar and label.
        initViews(context);
        readAttributes(attrs, 0);
    }

    private void fadeOutLabel() {
        if (!alwaysShowText) {
            AlphaAnimation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(100);
            // fillAfter holds alpha 0 until the end listener clears the animation.
            animation.setFillAfter(true);
            animation.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    labelView.clearAnimation();
                }
            });
            labelView.startAnimation(animation);
            // A running animation keeps an INVISIBLE child drawn, so the fade still plays after
            // this call.
            labelView.setVisibility(View.INVISIBLE);
        }
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        if (this.seekBar == null)
            return;
        // Each optional attribute below is applied only when present, so the inflated layout's
        // values otherwise stay.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.m2, defStyle, 0);

        boolean showText = typedArray.getBoolean(StyleableIds.n2, false);
        this.alwaysShowText = showText;
        if (labelView != null) {
            if (showText)
                labelView.setVisibility(View.VISIBLE);
            else labelView.setVisibility(View.INVISIBLE);
        }
        Drawable backgroundDrawable = typedArray.getDrawable(StyleableIds.o2);
        if (backgroundDrawable != null)
            seekBar.setBackground(backgroundDrawable);

        Drawable progressDrawable = typedArray.getDrawable(StyleableIds.p2);
        if (progressDrawable != null) {
            seekBar.setProgressDrawable(progressDrawable);
        }

        if (typedArray.hasValue(StyleableIds.x2)) {
            int seekbarThumbTint = typedArray.getColor(StyleableIds.x2, Color.WHITE);
            SeekBarTinter.tintSeekBar(seekBar, seekbarThumbTint);
        }
        if (typedArray.hasValue(StyleableIds.t2)) {
            int textColor = typedArray.getColor(StyleableIds.t2, Color.WHITE);
            labelView.setTextColor(textColor);
        }
        if (typedArray.hasValue(StyleableIds.v2)) {
            int textSize = typedArray.getDimensionPixelSize(StyleableIds.v2, 14);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (typedArray.hasValue(StyleableIds.r2)) {
            int textBgDrawable = typedArray.getResourceId(StyleableIds.r2, DrawableIds4.i3);
            labelView.setBackgroundResource(textBgDrawable);
        }
        int textWidth = typedArray.getDimensionPixelSize(StyleableIds.w2, PixelUtils.dp(getContext(), 32));
        int textHeight = typedArray.getDimensionPixelSize(StyleableIds.u2, PixelUtils.dp(getContext(), 32));
        int bottomMargin = typedArray.getDimensionPixelSize(StyleableIds.s2, 0);
        // The label gets fresh params that carry only width, height (32dp each by default) and the
        // bottom margin, replacing the layout's own params.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                textWidth, textHeight);
        RelativeLayout.LayoutParams params = new LayoutParams(layoutParams);
        params.bottomMargin = bottomMargin;
        labelView.setLayoutParams(params);

        if (typedArray.hasValue(StyleableIds.q2)) {
            reservedHeight = typedArray.getDimensionPixelSize(StyleableIds.q2, -1);
        }
        typedArray.recycle();
    }

    private boolean blockTouch(View v, MotionEvent event) {
        // Returning true consumes the event before the SeekBar sees it. This blocks drags with two
        // or more pointers and all touches while seekable is false.
        return event.getPointerCount() > 1 || !seekable;
    }

    private void setCurrentDeferred(int progress) {
        setCurrentInternal(progress);
    }

    private void fadeInLabel() {
        if (!this.alwaysShowText) {
            // The view's alpha multiplies the animation's alpha, and setCurrentInternal and
            // setRange leave it at 0. It must be reset to 1, or the fade-in would stay invisible.
            labelView.setAlpha(1.0f);
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(100);
            animation.setFillBefore(true);
            animation.setFillAfter(true);
            animation.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    labelView.clearAnimation();
                }
            });
            labelView.startAnimation(animation);
            labelView.setVisibility(View.VISIBLE);
        }
    }

    private void updateLabelText() {
        if (textFormatter == null) {
            labelView.setText(String.format(StringDecoder2.decode("",""), getProgress()));
        } else {
            labelView.setText(textFormatter.formatProgress(getProgress()));
        }
        positionLabel();
    }

    private void positionLabel() {
        int max = seekBar.getMax();
        // A zero max would divide by zero below, so positioning is skipped.
        if (max == 0) return;
        int left = seekBar.getLeft() + seekBar.getPaddingStart();
        int maxOffset = (seekBar.getRight() - seekBar.getPaddingEnd()) - left;
        int pos = seekBar.getProgress();

        // Thumb x is the padded track span scaled by progress/max. Left 20, span 180 and progress
        // 50 of 100 give 90 + 20 = 110, and a 40px label is placed at x 90 to centre it.
        int thumbX = maxOffset * pos / max + left;
        int centeredX = thumbX - labelView.getWidth() / 2;
        labelView.setX(centeredX);
    }

    private void setCurrentInternal(int progress) {
        // Stores the signed value shifted by |minValue|: with minValue -50, progress -10 becomes
        // raw 40.
        seekBar.setProgress(progress + Math.abs(minValue));
        updateLabelText();
        if (!alwaysShowText) {
            // A programmatic change updates the label text without showing the label.
            labelView.setAlpha(0.0f);
        }
    }

    public int getMax() {
        return seekBar.getMax();
    }

    public int getMinValue() {
        return minValue;
    }

    public int getProgress() {
        // Inverse of setCurrentInternal: raw 40 with minValue -50 reads back as -10.
        return seekBar.getProgress() - Math.abs(minValue);
    }

    public void initViews(Context context) {
        // attachToRoot true puts the inflated views inside this RelativeLayout, so the lookups
        // below search its children.
        LayoutInflater.from(context).inflate(LayoutIds.U0, this, true);
        seekBar = findViewById(ViewIds.U4);
        labelView = findViewById(ViewIds.W4);
        SeekBarWithTextView _this = this;
        seekBar.setOnTouchListener(_this::blockTouch);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Programmatic changes are ignored here because setCurrentInternal already updates
                // the label. Only user drags are relabelled and forwarded.
                if (!fromUser) return;
                _this.updateLabelText();
                if (seekBarListener != null) {
                    // The client receives the shifted progress, not the raw value i.
                    seekBarListener.onProgressChanged(seekBar, getProgress(), fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (seekBarListener != null) {
                    seekBarListener.onStartTrackingTouch(seekBar);
                }
                _this.fadeInLabel();
                positionLabel();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBarListener != null) {
                    seekBarListener.onStopTrackingTouch(seekBar);
                }
                updateLabelText();
                fadeOutLabel();
            }
        });


        if (seekBar != null) {
            SeekBarTinter.tintSeekBar(seekBar, context.getResources().getColor(ColorIds2.b));
        }


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh adjuster on every attach recomputes padding and label position after a reattach.
        pendingLayout = new PaddingAdjuster();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pendingLayout = null;
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }


    @Override
    public void onGlobalLayout() {
        int seekBarWidth = seekBar.getWidth();
        int seekBarHeight = seekBar.getHeight();
        int labelWidth = labelView.getWidth();
        int labelHeight = labelView.getHeight();
        // Views report zero size before their first layout. Waiting for all four sizes lets
        // positionLabel centre the label with its real width.
        if (seekBarWidth > 0 && seekBarHeight > 0 && labelWidth > 0 && labelHeight > 0) {
            if (pendingLayout != null) {
                pendingLayout.run();
                // Cleared after one run, so later layouts do nothing, while the listener stays
                // registered until detach.
                pendingLayout = null;
            }
        }
    }

    public void setRange(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        // The raw max spans both sides of zero: a range of -50..50 gives max 100.
        seekBar.setMax(maxValue + Math.abs(minValue));
        updateLabelText();
        if (!alwaysShowText)
            labelView.setAlpha(0.0f);
    }

    public void setAlwaysShowText(boolean alwaysShowText) {
        this.alwaysShowText = alwaysShowText;
        if (labelView != null) {
            // Only alpha changes; the label's visibility stays as readAttributes or the last fade
            // left it.
            if (alwaysShowText) {
                labelView.setAlpha(1.0f);
            } else {
                labelView.setAlpha(0.0f);
            }
        }
    }

    public void setEnable(boolean enable) {
        seekBar.setEnabled(enable);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        this.seekBarListener = onSeekBarChangeListener;
    }

    public void setProgressDrawable(Drawable drawable) {
        if (seekBar != null && drawable != null) {
            seekBar.setProgressDrawable(drawable);
        }
    }

    public void setSeekAble(boolean enableProgressChange) {
        // Unlike setEnable, this only gates touches through blockTouch and leaves the SeekBar's
        // enabled look unchanged.
        seekable = enableProgressChange;
    }

    public void setSeekBarCurrent(int progress) {
        SeekBarWithTextView _this = this;
        // Off the main thread, the update is posted to this view's queue, so the SeekBar and label
        // change only on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setCurrentInternal(progress);
        } else {
            _this.post(() -> _this.setCurrentDeferred(progress));
        }
    }

    public void setSeekBarHeight(int height) {
        if (seekBar == null) {
            return;
        }
        ViewGroup.LayoutParams p = seekBar.getLayoutParams();
        p.height = height;
        seekBar.setLayoutParams(p);
    }

    public void setSeekBarMax(int max) {
        // Sets the raw max directly, without the |minValue| offset that setRange adds.
        seekBar.setMax(max);
    }

    public void setSeekBarTextListener(TextFormatter textFormatter) {
        this.textFormatter = textFormatter;
    }

    public interface TextFormatter {
        String formatProgress(int progress);
    }

    private class PaddingAdjuster implements Runnable {
        @Override
        public void run() {
            if (reservedHeight > 0 && seekBar.getHeight() > 0) {
                // Bottom padding is the reserved height minus half the track's content height.
                // Height 48 with 8px top and bottom padding gives content 32, and a reserved
                // height of 40 gives 40 - 16 = 24.
                int contentHeight = seekBar.getHeight() - seekBar.getPaddingBottom() - seekBar.getPaddingTop();
                int paddingBottom = reservedHeight - (contentHeight / 2);
                seekBar.setPadding(seekBar.getPaddingLeft(), seekBar.getPaddingTop(), seekBar.getPaddingRight(), paddingBottom);
            }

            // Runs even when no padding change applies, so the label is placed once sizes are
            // known.
            SeekBarWithTextView.this.positionLabel();
        }
    }
}
