/*
 * A horizontal seek bar whose float progress runs from 0 to max, drawn as a track drawable, a
 * thumb, and start and end mark drawables. Touch events go through onDragMove, which turns finger
 * movement into a thumb offset, optionally passed through an Adsorber along with the distance to
 * the nearest snap point, then converts that x to progress. Every progress change ends in
 * applyProgress, which sets the track level, re-lays out the thumb and notifies the listener. Off
 * the main thread, that step is posted through a reused ProgressTask. Snap points come from a
 * class named in XML, or default to two thirds of the track.
 */
package com.fenmelio.android.verticalslidevar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Keep;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import unnamed.Adsorber;
import unnamed.Animations;
import unnamed.SeekBarThumb;
import unnamed.Styleable;

public class AdsorptionSeekBar extends View {
    public AdsorptionSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdsorptionSeekBar(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * Reads sizes from the styled attributes, falling back to dp defaults scaled by display
     * density. During construction the view has no size yet, so the closing setProgress call takes
     * its deferred, posted path.
     */
    public AdsorptionSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        DisplayMetrics density = context.getResources().getDisplayMetrics();
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.AdsorptionSeekBar, defStyleAttr, defStyleRes);
        // These two sizes are passed only to the Adsorber, which is created once here and never
        // replaced.
        int changeOnceSize = a.getDimensionPixelSize(Styleable.AdsorptionSeekBar_changeOnceSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, density));
        int endDp = a.getDimensionPixelSize(Styleable.AdsorptionSeekBar_endDp, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, density));
        this.thumbSize = a.getDimensionPixelSize(Styleable.AdsorptionSeekBar_thumbSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, density));
        this.progressHeight = a.getDimensionPixelSize(Styleable.AdsorptionSeekBar_progressHeight, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, density));
        this.indicatorSize = a.getDimensionPixelSize(Styleable.AdsorptionSeekBar_indicatorSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, density));
        // Defaulting the padding to half the thumb size makes the track run from the thumb center
        // at fraction 0 to the thumb center at fraction 1.
        this.progressPadding = a.getDimensionPixelSize(Styleable.AdsorptionSeekBar_progressPadding, (int) (this.thumbSize / 2f));
        this.adsorbPoints = loadAdsorbPoints(context, a.getString(Styleable.AdsorptionSeekBar_adsorbPercent));
        this.adsorber = new Adsorber(changeOnceSize, endDp);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.startMarkDrawable = a.getDrawable(Styleable.AdsorptionSeekBar_startMark);
        this.endMarkDrawable = a.getDrawable(Styleable.AdsorptionSeekBar_endMark);
        // setThumb always wraps its argument, even null, so thumb is non-null once construction
        // finishes.
        setThumb(a.getDrawable(Styleable.AdsorptionSeekBar_thumb));
        setProgressDrawable(a.getDrawable(Styleable.AdsorptionSeekBar_progressDrawable));
        setMax(a.getFloat(Styleable.AdsorptionSeekBar_max, this.max));
        setProgress(a.getFloat(Styleable.AdsorptionSeekBar_progress, this.progress));
        a.recycle();
    }

    private Drawable endMarkDrawable;
    private Drawable startMarkDrawable;
    /**
     * Only the latest deferred setProgress is kept; the earlier one is removed from the queue
     * before a new one is posted.
     */
    private Runnable pendingProgressTask;
    private OnSeekBarChangeListener seekListener;

    /**
     * Fractions from 0 to 1 of the available width, not of max.
     */
    private float[] adsorbPoints;

    private float max = 100;
    private float progress = 0;
    private float thumbSize;
    private float progressHeight;
    private float indicatorSize;
    private float progressPadding;
    private float downTouchX;
    /**
     * Finger x at the previous touch event; onDragMove uses it to compute the per-event delta.
     */
    private float lastTouchX;

    private Adsorber adsorber;
    private int touchSlop;


    private SeekBarThumb thumb;
    private Drawable progressDrawable;

    /**
     * Armed once the adsorber reports it is not adsorbed. Cleared when it is adsorbed again, so
     * the final animation starts once for each entry into the adsorbed state.
     */
    private boolean pendingAdsorb = false;

    /**
     * Recycled task for off-thread updates. It is null while a posted task is still waiting, and
     * the task restores it after it runs.
     */
    private ProgressTask pendingUpdate;
    private boolean adsorptionEnabled = true;

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (progressDrawable != null) {
            progressDrawable.setHotspot(x, y);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        final int[] state = getDrawableState();

        if (thumb != null && thumb.isStateful()) {
            thumb.setState(state);
        }

        if (progressDrawable != null && progressDrawable.isStateful()) {
            progressDrawable.setState(state);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // The thumb is a wrapper, so its inner drawable is what gets compared. Returning true lets
        // these drawables invalidate and schedule on this view.
        return (thumb != null && who == thumb.getDrawable()) || who == progressDrawable || super.verifyDrawable(who);
    }

    public float[] getAdsortPercent() {
        return adsorbPoints;
    }

    /**
     * The thumb center travels from thumbSize/2 to width - thumbSize/2, and this is the length of
     * that span; width 300 and thumbSize 18 give 282.
     */
    public float getAvailableWidth() {
        return getWidth() - thumbSize;
    }

    public float getMax() {
        return max;
    }

    public float getProgress() {
        return progress;
    }

    public Drawable getProgressDrawable() {
        return progressDrawable;
    }

    /**
     * Returns a new array on each call, or {0, 0} when there is no thumb.
     */
    public float[] getThumbCenter() {
        if (thumb == null) {
            return new float[]{0, 0};
        }
        return new float[]{thumb.getCenterX(), thumb.getCenterY()};
    }

    public float getThumbSize() {
        return thumbSize;
    }

    @Override public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();

        if (progressDrawable != null) {
            progressDrawable.jumpToCurrentState();
        }
    }

    /**
     * The thumb is drawn last so it sits above the track and the marks.
     */
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (progressDrawable != null) {
            progressDrawable.draw(canvas);
        }

        if (startMarkDrawable != null) {
            startMarkDrawable.draw(canvas);
        }

        if (endMarkDrawable != null) {
            // With max 0, progress is clamped to 0, so the ratio is 0/0, which is NaN; the
            // comparison below is then false and the end mark stays hidden.
            float scale = progress / max;
            // The end mark shows only from two thirds of max. With max 100, progress 66 hides it
            // and progress 67 shows it.
            if (scale >= 0.6666667f) {
                endMarkDrawable.draw(canvas);
            }
        }

        if (thumb != null) {
            thumb.draw(canvas);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state was produced by onSaveInstanceState below.
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        // Before layout this goes through the deferred path of setProgress; either way the
        // listener sees fromUser false.
        setProgress(saved.progress);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState saved = new SavedState(super.onSaveInstanceState());

        saved.progress = progress;
        return saved;
    }

    /**
     * Every bound depends on w and h, so all of them are recomputed here from the current progress
     * fraction.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float scale;
        if (max > 0) {
            scale = progress / max;
        } else {
            scale = 0;
        }
        if (thumb != null) {
            layoutThumb(w, h, thumb, scale);
        }
        if (progressDrawable != null) {
            // The track is centered vertically with height progressHeight; h 40 and progressHeight
            // 8 give top 16 and bottom 24.
            progressDrawable.setBounds((int) progressPadding, (int) (h - progressHeight) / 2, (int) (w - progressPadding), (int) (h + progressHeight) / 2);
        }

        // Both marks share the same bounds, and they are set only when both drawables exist.
        if (this.startMarkDrawable != null && this.endMarkDrawable != null) {
            Rect bounds = createThumbRect(w, h);
            this.startMarkDrawable.setBounds(bounds);
            this.endMarkDrawable.setBounds(bounds);
        }
    }

    /**
     * Builds a square of side indicatorSize centered where the thumb center sits at fraction
     * 0.6666667. With w 300, thumbSize 18, indicatorSize 2 and h 40, x is 197, giving left 196,
     * right 198, top 19 and bottom 21.
     */
    private Rect createThumbRect(int w, int h) {
        float availableWidth = w - thumbSize;

        Rect bounds = new Rect();
        float point = 0.6666667f;
        float x = availableWidth * point + thumbSize / 2;
        float y = h / 2f;
        bounds.left = (int) (x - indicatorSize / 2);
        bounds.top = (int) (y - indicatorSize / 2);
        bounds.right = (int) (x + indicatorSize / 2);
        bounds.bottom = (int) (y + indicatorSize / 2);
        return bounds;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            return false;
        }

        // onTouchDown sets lastTouchX before onDragMove runs, so the first delta is 0 and, without
        // adsorption, the thumb does not jump to the tap point. UP applies a last move before
        // stopping; CANCEL does not.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                onDragMove(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                onTouchUp();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                onDragMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onDragMove(event);
                onTouchUp();
                invalidate();
                break;
        }
        // Returning true for every action keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * When false, onDragMove uses the raw finger delta and updateAdsorbState does nothing.
     */
    public void setAdsorptionSupported(boolean supported) {
        adsorptionEnabled = supported;
    }

    public void setMax(float max) {
        // A negative max becomes 0; an unchanged max skips all updates.
        if (max < 0) {
            max = 0;
        }
        if (max != this.max) {
            this.max = max;
            // postInvalidate works from any thread, in line with postUpdate, which handles callers
            // off the main thread.
            postInvalidate();

            // When max shrinks below the current progress, progress is clamped. The new fraction
            // is then reported with fromUser false.
            if (progress > max) {
                this.progress = max;
            }
            postUpdate(this.progress, false);
        }
    }

    public void setOnDrawBackgroundListener(OnDrawBackgroundListener listener) {

    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        seekListener = listener;
    }

    /**
     * Before the view has a size, the work is posted so the thumb is not laid out against zero
     * bounds. Because fromUser is false, the update runs even when the value is unchanged.
     */
    public void setProgress(final float progress) {
        if (getWidth() > 0 && getHeight() > 0) {
            setProgressInternal(progress, false);
        } else {
            if (pendingProgressTask != null) {
                removeCallbacks(pendingProgressTask);
            }

            pendingProgressTask = new Runnable() {
                @Override
                public void run() {
                    setProgressInternal(progress, false);
                }
            };

            post(pendingProgressTask);
        }
    }

    public void setProgressDrawable(Drawable drawable) {
        Drawable old = progressDrawable;
        if (old != drawable) {
            if (old != null) {
                old.setCallback(null);
                // The old drawable is detached so it no longer invalidates or schedules on this
                // view.
                unscheduleDrawable(progressDrawable);
            }

            if (drawable != null) {
                drawable.setCallback(this);

                if (drawable.isStateful()) {
                    drawable.setState(getDrawableState());
                }

                // Before layout these bounds come from a zero size; onSizeChanged sets them again.
                drawable.setBounds((int) progressPadding, (int) (getHeight() - progressHeight) / 2, (int) (getWidth() - progressPadding), (int) (getHeight() + progressHeight) / 2);
            }

            progressDrawable = drawable;

            // Re-applies the current level to the new drawable.
            postUpdate(progress, false);
        }
        postInvalidate();
    }

    public void setThumb(Drawable thumb) {
        if (thumb != null) {
            thumb.setCallback(this);
        }

        // Each call makes a new wrapper. It is positioned on the next onSizeChanged or progress
        // update, not here.
        this.thumb = new SeekBarThumb(thumb);
        invalidate();
    }

    /**
     * Carries one progress value and flag to the main thread; update overwrites them so a single
     * instance can be reused.
     */
    private class ProgressTask implements Runnable {
        private float progress;
        private boolean fromUser;

        public void update(float progress, boolean fromUser) {
            this.progress = progress;
            this.fromUser = fromUser;
        }

        ProgressTask(float progress, boolean fromUser) {
            this.progress = progress;
            this.fromUser = fromUser;
        }

        @Override
        public void run() {
            applyProgress(progress, fromUser);
            // Hands itself back for reuse by the next off-thread postUpdate.
            pendingUpdate = this;
        }
    }

    // Applies directly on the main thread, otherwise posts a (reused) task to it.
    private void postUpdate(float progress, boolean fromUser) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            applyProgress(progress, fromUser);
        } else {
            // Taking the task clears pendingUpdate, so a task still waiting in the queue is not
            // overwritten. A second call before it runs creates a fresh task instead.
            ProgressTask task = pendingUpdate;
            if (task != null) {
                pendingUpdate = null;
                task.update(progress, fromUser);
            } else {
                task = new ProgressTask(progress, fromUser);
            }
            post(task);
        }
    }

    /**
     * Converts progress to a 0..1 fraction, which drives the track level, the thumb position and
     * the listener.
     */
    private void applyProgress(float progress, boolean fromUser) {
        float scale;
        if (max > 0) {
            scale = progress / max;
        } else {
            scale = 0;
        }

        if (this.progressDrawable != null) {
            // Drawable levels span 0 to 10000; progress 25 of max 100 gives 2500.
            int level = (int) (scale * 10000);
            this.progressDrawable.setLevel(level);
            setLayerLevel(android.R.id.progress, level);
        } else {
            // With no track there is nothing to set a level on, so only a redraw is requested; the
            // thumb is still moved by notifyListener.
            invalidate();
        }
        notifyListener(scale, fromUser);
    }

    @Keep
    public interface AdsortPercent {
        float[] percent();
    }

    /**
     * A null or empty name, or any Throwable while loading the class or calling percent(), yields
     * the default single point at 0.6666667.
     */
    private float[] loadAdsorbPoints(Context context, String adsorbString) {
        float[] defaultVal = new float[]{0.6666667f};
        if (!TextUtils.isEmpty(adsorbString)) {
            try {
                return instantiatePercent(context, adsorbString).percent();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return defaultVal;
    }

    /**
     * Loads the named class with the context's class loader. asSubclass throws ClassCastException
     * if the class does not implement AdsortPercent, and getConstructor finds only a public
     * no-argument constructor.
     */
    private static AdsortPercent instantiatePercent(Context context, String adsorbClassName) {
        Class<? extends AdsortPercent> clazz = null;
        try {
            clazz = context.getClassLoader().loadClass(adsorbClassName).asSubclass(AdsortPercent.class);

            Constructor<? extends AdsortPercent> constructor;
            try {
                constructor = clazz.getConstructor();
            } catch (NoSuchMethodException e) {
                try {
                    constructor = clazz.getConstructor();
                } catch (NoSuchMethodException e2) {
                    e2.initCause(e);
                    throw new IllegalStateException("Error creating RemoteConfigModule " + adsorbClassName, e2);
                }
            }
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (InstantiationException e) {
            // Each checked reflection failure is rethrown as a RuntimeException, so the final
            // return null is not reached on these paths.
            throwInstantiationError(clazz, e);
        } catch (IllegalAccessException e) {
            throwInstantiationError(clazz, e);
        } catch (InvocationTargetException e) {
            throwInstantiationError(clazz, e);
        } catch (ClassNotFoundException e) {
            throwInstantiationError(clazz, e);
        }
        return null;
    }

    /**
     * Always throws. When the class was not found, clazz is still null and the message shows null.
     */
    private static void throwInstantiationError(Class<?> clazz, Exception e) {
        throw new RuntimeException("Unable to instantiate RemoteConfigModule implementation for " + clazz, e);
    }

    private void layoutThumb(int w, int h, SeekBarThumb thumb, float fraction) {
        float availableWidth = w - thumbSize;

        // fraction runs from 0 to 1, not up to max. With w 300, thumbSize 18 and 0.5, the thumb
        // spans x 141 to 159, centered at 150.
        float x = availableWidth * fraction;

        // y and bottom center the thumb vertically; h 40 with thumbSize 18 gives 11 to 29.
        float y = (h - thumbSize) / 2f;
        float right = x + thumbSize;
        float bottom = (h + thumbSize) / 2f;

        thumb.setBounds(x, y, right, bottom);
    }

    /**
     * Inverse of layoutThumb: maps a thumb-center x to a progress value. With width 300, thumbSize
     * 18 and max 100, x 150 gives (150 - 9) / 282 = 0.5, so 50. x below 9 gives 0 and x above 291
     * gives max.
     */
    private float progressFromX(float x) {
        float width = getWidth();
        float availableWidth = getAvailableWidth();
        float minX = this.thumbSize / 2f;
        float percent;
        if (x < minX) {
            percent = 0;
        } else if (x > width - minX) {
            percent = 1;
        } else {
            percent = (x - minX) / availableWidth;
        }
        return getMax() * percent;
    }

    private void setProgressInternal(float progress, boolean fromUser) {
        // Clamps to 0..max, so progress 120 with max 100 becomes 100.
        progress = progress >= 0 ? progress : 0;
        progress = progress <= max ? progress : max;
        boolean drawDifferent = progress != this.progress;
        // User drags that leave the value unchanged are dropped; programmatic calls always notify.
        if (drawDifferent || !fromUser) {
            this.progress = progress;
            postUpdate(this.progress, fromUser);
        }
    }

    /**
     * For a LayerDrawable, sets the level on the layer with the given id; if there is no such
     * layer, nothing happens. For any other drawable it sets the level on the drawable itself
     * again.
     */
    private void setLayerLevel(int id, int level) {
        Drawable layer = this.progressDrawable;

        if (layer instanceof LayerDrawable) {
            layer = ((LayerDrawable) layer).findDrawableByLayerId(id);
        }

        if (layer != null) {
            layer.setLevel(level);
        }
    }

    private void notifyListener(float percent, boolean fromUser) {
        if (thumb != null) {
            // Uses the current view size, so before layout the thumb gets zero-sized bounds until
            // onSizeChanged lays it out again.
            layoutThumb(getWidth(), getHeight(), thumb, percent);
            invalidate();
        }
        if (seekListener != null) {
            // The listener receives the stored progress field, not the fraction.
            seekListener.onProgressChanged(this, getProgress(), fromUser);
        }
    }

    /**
     * Without adsorption the thumb moves by the finger's delta and keeps its offset from the
     * finger. With thumb center 100 and the finger moving from 200 to 210, the new center is 110.
     */
    private void onDragMove(MotionEvent event) {
        float currentX = event.getX();
        float thumbCenterX = this.thumb.getCenterX();

        float diff = currentX - lastTouchX;
        float processedX;
        // The nearest snap point is measured from the finger x, while the distance handed to the
        // adsorber is from the thumb center to that point, positive when the thumb is to its
        // right.
        float adsorbX = snapToAdsorb(currentX);
        if (adsorptionEnabled) {
            float naturalX = thumbCenterX - adsorbX;
            processedX = adsorber.computeOffset(diff, naturalX);
        } else {
            processedX = diff;
        }
        lastTouchX = currentX;
        setProgressInternal(progressFromX(thumbCenterX + processedX), true);
        updateAdsorbState();
    }


    /**
     * Runs in two steps: leaving the adsorbed state arms pendingAdsorb, and becoming adsorbed
     * while armed disarms it and starts the animation. Starting out adsorbed therefore triggers
     * nothing.
     */
    private void updateAdsorbState() {
        if (adsorptionEnabled) {
            if (!adsorber.isAdsorbed()) {
                pendingAdsorb = true;
            }
            if (pendingAdsorb && adsorber.isAdsorbed()) {
                pendingAdsorb = false;
                startFinalAdsorb();
            }
        }
    }

    private void startFinalAdsorb() {
        Animations.adsorb(this);
    }

    /**
     * Returns the thumb-center x of the nearest snap point, keeping the earlier point on ties.
     * Width 300, thumbSize 18 and point 0.6666667 give 197. With an empty point array the input
     * position comes back unchanged.
     */
    private float snapToAdsorb(float position) {
        float snappedX = position;
        float minDiff = Float.MAX_VALUE;
        float availableWidth = getAvailableWidth();
        for (float point : adsorbPoints) {
            float centerX = availableWidth * point + thumbSize / 2f;
            float diff = Math.abs(centerX - position);
            if (diff < minDiff) {
                snappedX = centerX;
                minDiff = diff;
            }
        }
        return snappedX;
    }

    private void onTouchDown(MotionEvent event) {
        // setPressed refreshes the drawable state, so stateful thumb and track drawables show
        // their pressed look.
        setPressed(true);
        downTouchX = lastTouchX = event.getX();
        if (seekListener != null) {
            seekListener.onStartTrackingTouch(AdsorptionSeekBar.this);
        }
    }

    /**
     * Shared by UP and CANCEL so tracking always ends with the pressed state cleared.
     */
    private void onTouchUp() {
        setPressed(false);
        if (seekListener != null) {
            seekListener.onStopTrackingTouch(AdsorptionSeekBar.this);
        }
    }

    public interface OnDrawBackgroundListener {

    }

    /**
     * progress is in 0..max; fromUser is true only for changes coming from a touch drag.
     */
    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(AdsorptionSeekBar seekBar);

        void onProgressChanged(AdsorptionSeekBar seekBar, float progress, boolean fromUser);

        void onStopTrackingTouch(AdsorptionSeekBar seekBar);

    }

    /**
     * Only progress is saved; max and the drawables come back from XML or code.
     */
    static class SavedState extends BaseSavedState {

        float progress;

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(progress);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads fields in the same order writeToParcel writes them.
         */
        private SavedState(Parcel in) {
            super(in);
            progress = in.readFloat();
        }


    }

    /**
     * A no-op implementation, so callers override only the callbacks they need.
     */
    public static class SimpleSeekListener implements OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(AdsorptionSeekBar seekBar, float progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(AdsorptionSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(AdsorptionSeekBar seekBar) {

        }
    }
}
