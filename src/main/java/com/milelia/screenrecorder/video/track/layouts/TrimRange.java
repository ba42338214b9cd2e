/*
 * Keeps one rectangular range on a timeline track and draws it onto a Canvas: a rounded fill, a
 * background image, a clipped content drawable, text with an optional icon box, a marker overlay,
 * an outline, two handle drawables and a selection border. Geometry lives in the mutable bounds
 * rectangle. Styling, the handle and content drawables, the draw helper iconPainter and the mode
 * value model.kind all come from a shared TextStyle model. Mode 0 and mode 1 mean the left or the
 * right handle is being dragged, mode 3 means the whole range is being dragged, and the draw code
 * skips its decorations for mode 2 and mode -1. The constructor must call applyModel before
 * anything else reads model. setBounds must run before dragBy, moveBy or draw can have an effect,
 * and measureDrawable reads bounds for any drawable that has a real size.
 */
package com.milelia.screenrecorder.video.track.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

import unnamed.Dimensions;
import unnamed.DensityUtils;
import unnamed.DrawableUtils;
import unnamed.RectUtils;
import unnamed.ResourceIds;
import unnamed.StringDecoder2;
import unnamed.TextStyle;

/**
 * Represents a single selectable time range on the timeline.
 * Handles rendering (fill, handles, text overlay) and interaction bounds.
 */
class TrimRange {

    private final String tag = StringDecoder2.decode("", "");

    // layout / drawing helpers
    private final RectF clipRect = new RectF();
    /**
     * Enlarged touch areas around the handles. Index 0 is the left handle and index 1 the right
     * one, the same numbering as mode 0 and mode 1. They are refilled in place by
     * updateHandleRects.
     */
    private final RectF[] handleRects = {new RectF(), new RectF()};

    private CellLayout listener;
    /**
     * One callback shared by every drawable this range attaches, so that any of them redraws the
     * same view.
     */
    private final Drawable.Callback callback;

    // range bounds and the copy kept while in mode 3 (or taken from the first bounds set after a reset)
    private RectF bounds;
    private RectF savedBounds;

    private String text;
    private Drawable icon;

    // current interaction / state
    private boolean selected;
    private boolean showLeftHandle;
    private boolean showRightHandle;

    /**
     * The vertical drag distance (negated) that dragBy applies to the edge opposite the dragged
     * handle. It is kept apart so the next dragBy can take it off before moving again.
     */
    private float leftOffset = 0f;
    private float rightOffset = 0f;

    private WeakReference<TrimRange.Listener> callbackRef = null;

    // whether a handle has reached the furthest the clip can be trimmed or widened,
    // and whether a dragged range would go onto a new track
    private boolean startBoundReached;
    private boolean endBoundReached;
    private boolean insertNewTrack;

    private TextStyle model;

    // paints
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private Context context;
    /**
     * The handle drawable picked by the last draw in mode 0 or mode 1. Any other mode leaves the
     * earlier pick in place.
     */
    private Drawable activeHandle;

    /**
     * Paints are configured and the content drawable is measured through applyModel, while bounds
     * is still null.
     */
    TrimRange(final Context ctx, View view, final TextStyle m) {
        this.context = ctx;
        this.callback = new ViewCallback(view);

        applyModel(m);
    }

    /** Redraws the range's view when one of its drawables changes (animated handles). */
    private static final class ViewCallback implements Drawable.Callback {
        private final WeakReference<View> viewRef;

        ViewCallback(View view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void invalidateDrawable(Drawable who) {
            View view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            View view = viewRef.get();
            if (view != null) {
                // The when argument is an absolute uptime in milliseconds, so it is turned into
                // the relative delay that postDelayed expects.
                view.postDelayed(what, when - android.os.SystemClock.uptimeMillis());
            }
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            View view = viewRef.get();
            if (view != null) {
                view.removeCallbacks(what);
            }
        }
    }

    public interface Listener {
        void onRangeChanged(TrimRange range);
    }

    /**
     * Grows the handle bounds by 20% of their larger side on the top, the bottom and the outer
     * side only. For a 20x100 handle the delta is 20. The left handle then gains 20 px to the
     * left, above and below, and its inner edge stays where it is.
     */
    private RectF expandRect(Rect source,
                             RectF out,
                             boolean isLeft) {
        if (out == null) {
            out = new RectF();
        }

        out.set(source);

        float delta = Math.max(source.width(), source.height()) * 0.20f;

        out.top -= delta;

        if (isLeft) {
            out.left -= delta;
        } else {
            out.right += delta;
        }

        out.bottom += delta;

        return out;
    }

    /**
     * Runs before every hit test so that the touch areas follow the current handle bounds.
     */
    private void updateHandleRects() {
        handleRects[0] = expandRect(
                model.leftIcon.getBounds(),
                handleRects[0],
                true
        );

        handleRects[1] = expandRect(
                model.rightIcon.getBounds(),
                handleRects[1],
                false
        );
    }

    /**
     * Returns null for a null drawable. If the drawable has no size yet, it returns a square whose
     * side is paddingBottom. Otherwise it fits the drawable's width/height ratio into a box. The
     * box width is bounds width minus offsets[0] and offsets[2], at least 1. The box height is the
     * smaller of the MAX_HEIGHT resource converted to pixels and the bounds height. For example,
     * bounds 200 wide with offsets of 10 and 10 give a box width of 180.
     */
    private Dimensions measureDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        Rect bounds = drawable.getBounds();

        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return new Dimensions(
                    (int) model.paddingBottom,
                    (int) model.paddingBottom
            );
        }

        float[] sizes = model.offsets;
        int maxWidth = (int) (this.bounds.width() - sizes[0] - sizes[2]);
        maxWidth = Math.max(1, maxWidth);
        int maxHeight = (int) Math.min(
                DensityUtils.toPx(
                        context, context.getResources().getInteger(ResourceIds.MAX_HEIGHT)
                ),
                this.bounds.height()
        );
        Rect fitted = RectUtils.fit(
                new Rect(0, 0, maxWidth, maxHeight),
                ((float) bounds.width()) / bounds.height()
        );

        return new Dimensions(
                fitted.width(),
                fitted.height()
        );
    }

    /**
     * Modes other than 0 and 1 leave activeHandle unchanged.
     */
    private void updateActiveHandle() {
        if (model.kind == 0) {
            activeHandle = model.leftIcon;
        } else if (model.kind == 1) {
            activeHandle = model.rightIcon;
        }
    }

    /**
     * In mode 2, model.size is taken as a 0..1 fraction, so 0.5 gives (int) 127.5 = 127. Every
     * other mode is fully opaque.
     */
    private int computeAlpha() {
        return model.kind == 2 ? (int) (model.size * 255) : 255;
    }

    /**
     * model.paddingLeft is also the width that draw insets the outline by, so changing one affects
     * the other.
     */
    private void configureOutline(TextStyle m) {
        outlinePaint.setColor(m.width);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(m.paddingLeft);
    }

    private void configureBorder(TextStyle m) {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(m.options.strokeWidth);
    }

    /**
     * Position drawable icons (handles) around the given bounds.
     */
    private void layoutHandles(RectF b) {
        // The left handle reaches layout width to the left of the range and 10% of paddingLeft
        // into it. The right handle starts exactly at the right edge. Both span the full range
        // height.
        model.leftIcon.setBounds(
                (int) (b.left - model.layout.getWidth()),
                (int) b.top,
                (int) (b.left + model.paddingLeft * 0.1f),
                (int) b.bottom
        );
        model.leftIcon.setCallback(callback);
        model.leftIcon.invalidateSelf();

        model.rightIcon.setBounds(
                (int) b.right,
                (int) b.top,
                (int) (b.right + model.layout.getWidth()),
                (int) b.bottom
        );
        model.rightIcon.setCallback(callback);
        model.rightIcon.invalidateSelf();

        // The touch areas are rebuilt here so that they always match the handles just placed.
        updateHandleRects();
    }

    // text alpha follows the mode
    private void applyTextAlpha(int kind) {
        if (kind == 2) {
            textPaint.setAlpha((int) (model.size * 255));
        } else {
            textPaint.setAlpha(255);
        }
    }

    private void configureText(TextStyle m) {
        textPaint.setColor(m.height);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(m.typeface);
        textPaint.setTextSize(m.alpha);
        // setAlpha runs after setColor so that the model's size fraction overrides the alpha
        // channel of the colour.
        textPaint.setAlpha((int) (m.size * 255));
        textBoxPaint.setColor(m.maxLines);
        textBoxPaint.setStyle(Paint.Style.FILL);
    }

    // -------------------- public lifecycle --------------------

    public void dragBy(float dx, float dy) {
        // The current offsets are taken off first so that dx builds up on the base edge while dy
        // only replaces the offset. In mode 0 with left=100 and right=300, dragBy(10,5) gives left
        // 110 and right 295. A further dragBy(20,5) gives left 130 and right still 295. In other
        // modes the offsets are removed and put back unchanged, so only the handles are laid out
        // again.
        if (bounds != null) {
            // reset offsets so bounds represent base position
            bounds.left -= leftOffset;
            bounds.right -= rightOffset;

            int kind = model.kind;
            if (kind == 0) {
                bounds.left += dx;
                leftOffset = 0;
                rightOffset = -dy;
            }
            if (kind == 1) {
                bounds.right += dx;
                leftOffset = -dy;
                rightOffset = 0;
            }

            // apply offsets and update handles
            bounds.left += leftOffset;
            bounds.right += rightOffset;
            layoutHandles(bounds);
        }
    }

    void setListener(CellLayout cell) {
        listener = cell;
    }

    public void setShowRightHandle(boolean showRightHandle) {
        this.showRightHandle = showRightHandle;
    }

    public void setShowLeftHandle(boolean showLeftHandle) {
        this.showLeftHandle = showLeftHandle;
    }

    public void setBackgroundImage(Drawable d) {
        model.startDrawable = d;
        if (d != null) {
            // The alpha follows the mode at the time of this call. A later setMode changes only
            // the text alpha, not this drawable.
            d.setAlpha(computeAlpha());
            model.startDrawable.setCallback(callback);
            model.startDrawable.invalidateSelf();
        }
    }

    public void setCallback(Listener callback) {
        // The listener is held weakly, so getCallback returns null once the listener has been
        // collected.
        this.callbackRef = (callback != null) ? new WeakReference<>(callback) : null;
    }

    void setBounds(RectF rect) {
        if (rect != null) {
            if (bounds == null) {
                bounds = new RectF();
            }
            // Copies into an owned rectangle, so later changes to the caller's rect do not move
            // the range.
            bounds.set(rect);
            layoutHandles(bounds);
        } else {
            bounds = null;
        }

        // While dragging in mode 3, savedBounds follows every new position. In the handle modes it
        // keeps the position from before the trim, which draw uses for the marker offset. It is
        // also taken fresh when reset cleared it.
        if (isDragging() || savedBounds == null) {
            savedBounds = new RectF(bounds);
        }
    }

    /**
     * Moves the range vertically while keeping its height. Going through setBounds keeps the
     * handles and savedBounds consistent.
     */
    void setTop(float top) {
        if (bounds != null) {
            RectF newBounds = new RectF(bounds);
            newBounds.top = top;
            newBounds.bottom = top + bounds.height();
            setBounds(newBounds);
        }
    }

    public void setFillColor(int color) {
        this.fillPaint.setColor(color);
    }

    public void setBorderColor(int color) {
        this.borderPaint.setColor(color);
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setContentDrawable(Drawable drawable) {
        try {
            // Measured before the assignment, so if measuring throws, the exception is only
            // printed and model.topIcon keeps its earlier value. The wrapped drawable is placed at
            // the origin because draw positions it with a matrix.
            Dimensions dimensions = measureDrawable(drawable);
            model.topIcon = drawable != null ? DrawableUtils.wrap(drawable) : null;
            if (model.topIcon != null) {
                model.topIcon.setCallback(callback);
                model.topIcon.setAlpha(computeAlpha());
                model.topIcon.setBounds(0, 0, dimensions.getWidth(), dimensions.getHeight());
                model.topIcon.invalidateSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOverlayDrawable(Drawable overlay) {
        model.endDrawable = overlay;
        if (overlay != null) {
            overlay.setCallback(callback);
            model.endDrawable.invalidateSelf();
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIcon(Drawable drawable) {
        this.icon = drawable;
    }

    /**
     * The left area is checked first, so a point inside both picks mode 0. A miss leaves the mode
     * unchanged, but the offsets are cleared either way. The coordinates are truncated to int
     * before the test.
     */
    void selectHandle(float x, float y) {
        updateHandleRects();

        if (handleRects[0].contains((int) x, (int) y)) {
            model.kind = 0;
        } else if (handleRects[1].contains((int) x, (int) y)) {
            model.kind = 1;
        }
        leftOffset = 0;
        rightOffset = 0;
    }

    /**
     * Clears the offsets so that the next dragBy starts from the current bounds, then gives the
     * text the alpha for the new mode.
     */
    void setMode(int kind) {
        model.kind = kind;
        leftOffset = 0;
        rightOffset = 0;
        applyTextAlpha(kind);
    }

    void setDraggable(boolean draggable) {
        model.visible = draggable;
    }

    public void setTextPaint(Paint textPaint) {
        if (textPaint == null) {
            return;
        }
        // Copies the given paint's settings into the owned paint, so the caller's object is not
        // kept.
        this.textPaint.set(textPaint);
    }

    /**
     * Shifts savedBounds by the same amount, so the marker offset savedBounds.left - bounds.left
     * is not changed by moving the whole range.
     */
    public void moveBy(float dx, float dy) {
        if (bounds != null) {
            bounds.offset(dx, dy);
            layoutHandles(bounds);
        }
        if (savedBounds != null) {
            savedBounds.offset(dx, dy);
        }
    }

    boolean containsPoint(float x, float y) {
        return bounds != null && bounds.contains(x, y);
    }

    /**
     * Returns null when the range is not draggable, even over a handle. getHitHandle below does
     * not check draggability.
     */
    Rect getHitHandleBounds(float x, float y) {
        if (!model.visible) {
            return null;
        }

        updateHandleRects();

        if (handleRects[0].contains((int) x, (int) y)) {
            return model.leftIcon.getBounds();
        } else if (handleRects[1].contains((int) x, (int) y)) {
            return model.rightIcon.getBounds();
        }

        return null;
    }

    public void draw(Canvas canvas) {
        if (bounds == null) {
            return;
        }

        // Corner radius: paddingRight in mode 2 when it is positive, otherwise paddingTop.
        float radius =
                model.isKindTwo() && model.paddingRight > 0 ?
                        model.paddingRight :
                        model.paddingTop;

        // base fill
        canvas.drawRoundRect(
                bounds,
                radius,
                radius,
                fillPaint
        );

        // Draw background/start drawable first
        if (model.startDrawable != null) {
            model.startDrawable.setBounds(
                    model.iconPainter.computeBoundsFrom(bounds, model)
            );
            model.startDrawable.draw(canvas);
        }

        // draw the top drawable into bounds (clipped)
        if (model.topIcon != null) {
            Matrix matrix = model.iconPainter.computeMatrix(bounds, model);
            canvas.save();
            // The clip keeps a scaled content drawable from painting outside the range.
            canvas.clipRect(bounds);
            canvas.concat(matrix);
            model.topIcon.draw(canvas);
            canvas.restore();
        }

        // Draw text (and optional icon) inside range using the text paint
        if (text != null) {
            // The text box is only computed when an icon exists. Without one, the icon and the
            // text are placed against the range bounds.
            RectF textBox = icon == null ?
                    null :
                    model.iconPainter.computeTextRect(
                            bounds,
                            text,
                            icon,
                            model,
                            textPaint
                    );

            if (textBox != null) {
                float radius1 = model.lineSpacing;
                canvas.drawRoundRect(
                        textBox,
                        radius1,
                        radius1,
                        textBoxPaint
                );
            }

            Rect iconBox = model.iconPainter.computeIconBounds(
                    textBox != null ?
                            textBox :
                            bounds,
                    icon,
                    model
            );

            if (iconBox != null) {
                icon.setBounds(iconBox);
                icon.draw(canvas);
            }

            float[] textDrawPosition = model.iconPainter.computeIconPoints(
                    textBox != null ?
                            textBox :
                            bounds,
                    icon,
                    model,
                    textPaint
            );

            clipRect.set(bounds);
            // Text is clipped sizes[2] short of the right edge, so long titles stop before the
            // right border.
            clipRect.right = bounds.right - model.sizes[2];

            canvas.save();
            canvas.clipRect(clipRect);
            canvas.drawText(
                    text,
                    textDrawPosition[0],
                    textDrawPosition[1],
                    textPaint
            );
            canvas.restore();
        }

        Drawable overlay = model.endDrawable;
        if (model.kind != 2 &&
                model.kind != -1 &&
                overlay instanceof MarkerDrawable) {
            // In mode 1 the leftOffset term cancels the vertical shift. With savedBounds.left 100,
            // dragBy(10,4) makes leftOffset -4 and left 96, giving 100-96-4 = 0. In mode 0,
            // dragBy(10,4) makes left 110 and rightOffset -4, giving 100-110-0-4 = -14.
            // savedBounds must be non-null here.
            float offset =
                    isRightMode() ? savedBounds.left - bounds.left + leftOffset - rightOffset :
                            isLeftMode() ? savedBounds.left - bounds.left - leftOffset + rightOffset :
                                    0;
            MarkerDrawable markerDrawable = (MarkerDrawable) overlay;
            markerDrawable.setTimeOffset(offset);
            markerDrawable.setState(model);
            markerDrawable.setClipBounds(bounds);
            markerDrawable.setCell(listener);
            markerDrawable.draw(canvas);
        }

        if (model.kind != 2 &&
                model.kind != -1) {
            updateActiveHandle();

            clipRect.set(bounds);

            // A hollow outline needs the range to be wider than the stroke. The inset of half the
            // stroke keeps the stroke inside the bounds. A range of width 6 with a stroke of 8 is
            // filled solid instead.
            if (clipRect.width() - model.paddingLeft > 0) {
                outlinePaint.setStyle(Paint.Style.STROKE);

                clipRect.inset(
                        model.paddingLeft / 2.0f,
                        model.paddingLeft / 2.0f
                );

                canvas.drawRoundRect(
                        clipRect,
                        model.paddingTop / 1.5f,
                        model.paddingTop / 1.5f,
                        outlinePaint
                );

            } else {
                outlinePaint.setStyle(Paint.Style.FILL);

                canvas.drawRoundRect(
                        clipRect,
                        model.paddingTop,
                        model.paddingTop,
                        outlinePaint
                );
            }

            if (model.visible) {
                model.iconPainter.drawIcons(
                        canvas,
                        model,
                        showLeftHandle,
                        showRightHandle
                );
            }
        }

        if (selected) {
            // The selection rectangle comes from the canvas size, not the range bounds. A null
            // result skips the border.
            RectF outline = model.iconPainter.computeRect(
                    canvas.getWidth(),
                    canvas.getHeight(),
                    model
            );
            if (outline != null) {
                canvas.drawRoundRect(
                        outline,
                        model.options.cornerRadius,
                        model.options.cornerRadius,
                        borderPaint
                );
            }
        }
    }

    CellLayout getListener() {
        return listener;
    }

    public TrimRange.Listener getCallback() {
        return callbackRef != null ? callbackRef.get() : null;
    }

    RectF getBoundsWithOffset() {
        // Gives the base rectangle without the vertical-drag offsets, as a new copy.
        RectF r = new RectF(bounds);
        r.left -= leftOffset;
        r.right -= rightOffset;
        return r;
    }

    Rect getActiveHandleBounds() {
        return activeHandle != null ? activeHandle.getBounds() : null;
    }

    int getMode() {
        return model.kind;
    }

    /**
     * Returns 0 or 1 using the mode numbering, left checked first, or -1 for a miss. This works
     * even when the range is not draggable.
     */
    int getHitHandle(float x, float y) {
        updateHandleRects();

        if (handleRects[0].contains((int) x, (int) y)) {
            return 0;
        } else if (handleRects[1].contains((int) x, (int) y)) {
            return 1;
        }

        return -1;
    }

    // -------------------- geometry / helpers --------------------

    float getWidth() {
        // A range without bounds counts as width 0.
        return bounds != null ? bounds.width() : 0;
    }

    // -------------------- notification --------------------

    void notifyListener() {
        // Does nothing once the weakly held listener has been collected or was never set.
        TrimRange.Listener l = getCallback();
        if (l != null) {
            l.onRangeChanged(this);
        }
    }

    // -------------------- state queries --------------------

    boolean isModeTwo() {
        return model.kind == 2;
    }

    boolean isSelected() {
        return selected;
    }

    boolean isRightMode() {
        return model.kind == 1;
    }

    boolean isLeftMode() {
        return model.kind == 0;
    }

    /**
     * True only in the two single-handle trim modes.
     */
    boolean isHandleActive() {
        return model.kind == 0 || model.kind == 1;
    }

    boolean isDragging() {
        return model.kind == 3;
    }

    // -------------------- setup helpers --------------------
    void applyModel(TextStyle m) {
        // Calling this again restyles the range. It replaces any colours set through setFillColor,
        // setTitleColor or setTextPaint and measures the content drawable again.
        this.model = m;

        // configure main fill
        fillPaint.setColor(model.index);
        fillPaint.setStyle(Paint.Style.FILL);

        configureText(m);
        configureOutline(m);
        configureBorder(m);
        setContentDrawable(model.topIcon);
    }

    public void setTitleColor(int color) {
        // Paint.setColor also sets alpha, so this replaces the mode-based text alpha until the
        // next setMode.
        this.textPaint.setColor(color);
    }

    void setStartBound(boolean reached) {
        this.startBoundReached = reached;
    }

    void setEndBound(boolean reached) {
        this.endBoundReached = reached;
    }

    void setInsertNewTrack(boolean insertNewTrack) {
        this.insertNewTrack = insertNewTrack;
    }

    boolean isNewTrackTarget() {
        return insertNewTrack;
    }

    /** Forgets the handle offsets of a finished drag. */
    void reset() {
        // Clearing savedBounds makes the next setBounds take a new copy. bounds itself keeps any
        // edges already shifted by the offsets.
        leftOffset = 0f;
        rightOffset = 0f;
        savedBounds = null;
    }
}
