/*
 * Draws an image clipped to a shape whose corners are rounded according to two flags on the
 * TextItem3 set through setInfo. At each draw, onDraw rebuilds the path from the rectangle given
 * to setClipBounds, or from the whole view when none is set, clips the canvas, and then lets the
 * image view draw. With no info set, the view draws unclipped. Setting a drawable also sets the
 * image matrix from ImageMatrixHelper, shifted by the info's leftMargin, so the info should be set
 * before the drawable for the shift to apply.
 */
package com.milelia.screenrecorder.video.track.seekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.util.Objects;

import unnamed.AppContext;
import unnamed.DeviceInfo;
import unnamed.ImageMatrixHelper;
import unnamed.TextItem3;
import androidx.core.view.ViewCompat;

public class CellClipView extends AppCompatImageView {
    private final ImageMatrixHelper imageMatrixHelper;
    private final Paint clipPaint;
    private final Path clipPath;
    private final RectF viewBounds;
    /**
     * Upper limit on the corner radius in pixels, taken from 8 passed through DeviceInfo.dpToPx;
     * updateClipPath may shrink it further for narrow bounds.
     */
    private final float cornerRadius;

    /**
     * Clip rectangle owned by this view; null means clipping to the whole view through viewBounds.
     */
    private RectF clipBounds;
    private TextItem3 info;

    public CellClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.imageMatrixHelper = new ImageMatrixHelper();
        this.clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.clipPath = new Path();
        this.viewBounds = new RectF();
        this.cornerRadius = DeviceInfo.dpToPx(AppContext.get(), 8.0f);
        
        this.clipPaint.setColor(Color.TRANSPARENT);
    }

    // Builds the clip path, rounding the left and/or right corners depending on the info flags.
    private void updateClipPath(@NonNull RectF bounds, @NonNull TextItem3 info) {
        this.clipPath.reset();
        // viewBounds must be refreshed before bounds is read, because onDraw may pass viewBounds
        // itself as bounds; moving this line later would build the path from the previous size.
        this.viewBounds.set(0.0f, 0.0f, this.getWidth(), this.getHeight());
        // Capping at half the width keeps the left and right curves from overlapping; for example,
        // bounds 10 px wide with a 24 px cornerRadius give a radius of 5.
        float radius = Math.min(bounds.width() / 2.0F, this.cornerRadius);
        // visible rounds the left corners and locked rounds the right ones; both together round
        // all four corners, and neither gives a plain rectangle.
        if (info.visible) {
            if (info.locked) {
                this.clipPath.moveTo(bounds.left + radius, bounds.top);
                this.clipPath.lineTo(bounds.right - radius, bounds.top);
                this.clipPath.quadTo(bounds.right, bounds.top, bounds.right, bounds.top + radius);
                this.clipPath.lineTo(bounds.right, bounds.bottom - radius);
                this.clipPath.quadTo(bounds.right, bounds.bottom, bounds.right - radius, bounds.bottom);
                this.clipPath.lineTo(bounds.left + radius, bounds.bottom);
                this.clipPath.quadTo(bounds.left, bounds.bottom, bounds.left, bounds.bottom - radius);
                this.clipPath.lineTo(bounds.left, bounds.top + radius);
                this.clipPath.quadTo(bounds.left, bounds.top, bounds.left + radius, bounds.top);
            } else {
                // Right edge stays square while the left corners are rounded.
                this.clipPath.moveTo(bounds.left + radius, bounds.top);
                this.clipPath.lineTo(bounds.right, bounds.top);
                this.clipPath.lineTo(bounds.right, bounds.bottom);
                this.clipPath.lineTo(bounds.left + radius, bounds.bottom);
                this.clipPath.quadTo(bounds.left, bounds.bottom, bounds.left, bounds.bottom - radius);
                this.clipPath.lineTo(bounds.left, bounds.top + radius);
                this.clipPath.quadTo(bounds.left, bounds.top, bounds.left + radius, bounds.top);
            }
        } else if (info.locked) {
            // Left edge stays square while the right corners are rounded.
            this.clipPath.moveTo(bounds.left, bounds.top);
            this.clipPath.lineTo(bounds.right - radius, bounds.top);
            this.clipPath.quadTo(bounds.right, bounds.top, bounds.right, bounds.top + radius);
            this.clipPath.lineTo(bounds.right, bounds.bottom - radius);
            this.clipPath.quadTo(bounds.right, bounds.bottom, bounds.right - radius, bounds.bottom);
            this.clipPath.lineTo(bounds.left, bounds.bottom);
            this.clipPath.lineTo(bounds.left, bounds.top);
        } else {
            this.clipPath.addRect(bounds, Path.Direction.CCW);
        }
    }

    @Nullable
    public TextItem3 getInfo() {
        return this.info;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // Without info there is no shape to build, so the image draws unclipped.
        if (this.info == null) {
            super.onDraw(canvas);
            return;
        }
        this.updateClipPath(this.clipBounds != null ? this.clipBounds : this.viewBounds, this.info);
        // Clipping must come before super.onDraw so the image pixels are confined to the path.
        canvas.clipPath(this.clipPath);
        super.onDraw(canvas);
    }

    public void setClipBounds(@Nullable RectF bounds) {
        // Equal bounds, including both being null, return early and skip the redraw request.
        if (Objects.equals(bounds, this.clipBounds)) {
            return;
        }
        if (bounds != null) {
            if (this.clipBounds == null) {
                // The argument is copied into a RectF owned by this view, so later changes to the
                // caller's object do not move the clip.
                this.clipBounds = new RectF(bounds);
            } else {
                this.clipBounds.set(bounds);
            }
        } else {
            this.clipBounds = null;
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void setImageBitmap(@Nullable Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // Only a drawable change recomputes the matrix; setInfo does not, so a new leftMargin
        // takes effect on the next setImageDrawable.
        this.updateImageMatrix(drawable);
    }

    public void setInfo(@Nullable TextItem3 info) {
        this.info = info;
        // Schedules a redraw so onDraw rebuilds the clip path from the new flags.
        this.postInvalidateOnAnimation();
    }

    private void updateImageMatrix(@Nullable Drawable drawable) {
        if (drawable == null) {
            return;
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // The shift is the info's leftMargin only when info exists and hasText() is false, and 0
        // otherwise; for example, leftMargin 12 with no text shifts the image by 12, and the same
        // info with text shifts it by 0.
        float offsetX = this.info != null && !this.info.hasText() ? this.info.leftMargin : 0.0F;
        this.setImageMatrix(this.imageMatrixHelper.getMatrix(intrinsicWidth, intrinsicHeight, offsetX));
    }
}
