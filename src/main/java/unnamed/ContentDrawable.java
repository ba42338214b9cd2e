/*
 * Draws an optional background drawable with a waveform overlay on top of it. The overlay sits
 * inside the bounds, shrunk at top and bottom by an inset. On construction the drawable registers
 * itself with the shared ShapeRenderer, asks it for the clip's waveform, and tints a
 * GradientDrawable background with the clip color. Later waveform results arrive through accept
 * and replace the overlay's waveform only when they match the bound clip. Sizing, alpha, opacity,
 * color filter and hotspot calls go to the background when there is one.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

/**
 * Drawable that draws an optional background drawable with an overlay on top.
 */
public class ContentDrawable extends Drawable implements ResultCallback4<BoundsState> {
    /**
     * Area where the overlay draws; it is updated by both setBounds overloads.
     */
    private final RectF contentBounds;

    private Drawable drawable;
    private WaveformDrawer overlay;
    private AudioClip config;

    private float inset;

    public ContentDrawable(Context context, Drawable bg, ClipInfo config, boolean showGradient) {
        this.contentBounds = new RectF();
        this.drawable = bg;
        // The cast means any ClipInfo that is not an AudioClip throws ClassCastException here.
        this.config = (AudioClip) config;
        overlay = new WaveformDrawer(context, showGradient);

        // overlay must be created before this call, because bindState sets its waveform right
        // away.
        bindState();
        setBackgroundColor(this.config.getColor());

        // The inset is 2 dp converted to pixels and is used only when there is a background;
        // otherwise the overlay fills the full bounds height.
        this.inset = this.drawable != null ? DensityUtils.dpToPx(context, 2F) : 0F;
    }

    /**
     * The clip counts as the same when the file name (compared null-safely), the fade-out duration
     * and the speed all match.
     */
    private boolean matchesEntry(BoundsState state, ClipInfo clip) {
        AudioClip info = (AudioClip) clip;
        return TextUtils.equals(state.fileName, info.getFileName()) &&
                state.fadeOutDuration == info.getFadeOutDuration() &&
                state.speed == info.getSpeed();
    }

    private void bindState() {
        ShapeRenderer.instance.register(this);
        overlay.setWaveform(ShapeRenderer.instance.computeWaveform(config.getFileName(), config.getFadeOutDuration(),
                config.getSpeed(), config.getOriginalDuration(),
                config.getOriginalDuration() + config.getTrackStart()));
        invalidateSelf();
    }

    @Override
    public void accept(BoundsState result) {
        // Results for clips with a different file name, fade-out or speed are ignored, so the
        // current waveform stays as it is.
        if (matchesEntry(result, this.config)) {
            overlay.setWaveform(result.waveform);
            invalidateSelf();
        }
    }

    public void setBackgroundColor(int color) {
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null)
            drawable.draw(canvas);

        if (overlay != null)
            overlay.draw(canvas, contentBounds);
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable != null ? drawable.getIntrinsicHeight() : 0;
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable != null ? drawable.getIntrinsicWidth() : 0;
    }

    @Override
    public int getOpacity() {
        return drawable != null ? drawable.getOpacity() : PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null)
            drawable.setAlpha(alpha);
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);

        if (drawable != null)
            drawable.setBounds(bounds);

        // Example: bounds top 0 and bottom 100 with an inset of 4 give an overlay area from 4 to
        // 96, with left and right unchanged.
        contentBounds.set(bounds.left, bounds.top + inset, bounds.right, bounds.bottom - inset);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (drawable != null)
            drawable.setColorFilter(colorFilter);
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        super.setHotspotBounds(left, top, right, bottom);

        if (drawable != null)
            drawable.setHotspotBounds(left, top, right, bottom);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        if (drawable != null)
            drawable.setBounds(left, top, right, bottom);

        // Mirrors setBounds(Rect) so the overlay area stays correct whichever overload the
        // framework calls.
        contentBounds.set(left, top + inset, right, bottom - inset);
    }
}
