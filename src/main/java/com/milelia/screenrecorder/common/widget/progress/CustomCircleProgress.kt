/*
 * Draws a ring split into three coloured arcs whose shares of the circle are startPercent,
 * centerPercent and endPercent, above an optional bitmap stretched over the whole view.
 * applySegments sets the shares at once. startAnimation runs a one-second ValueAnimator from 0 to
 * start + center, and updateAnimation uses each frame to grow the start arc and then the centre
 * arc while the end arc fills the rest. When the animation ends or pauses, applySegments restores
 * the exact targets and clears the animating flag, which otherwise blocks further animations.
 */
package com.milelia.screenrecorder.common.widget.progress

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import unnamed.ResourceIds10
import unnamed.StringDecoder2

class CustomCircleProgress @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /* ── user-configurable segments ─────────────────────────────────────────── */
    private var startColor  = Color.parseColor(StringDecoder2.decode("", ""))
    private var centerColor = Color.parseColor(StringDecoder2.decode("", ""))
    private var endColor    = Color.parseColor(StringDecoder2.decode("", ""))

    /**
     * Pixel width copied to the paint in init and divided by three once a centre bitmap is set.
     */
    private var strokeWidth  = 30f
    private var arcWidth     = 10f
    /**
     * These are fractions of a full turn; the defaults add up to 1, so the three arcs close the
     * ring.
     */
    private var startPercent  = 0.3f
    private var centerPercent = 0.3f
    private var endPercent    = 0.4f

    /* runtime state */
    private var animating = false

    /* paints & RectF (re-used to avoid allocations) */
    private val paint    = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arcRect  = RectF()
    private val boundsRect: Rect

    /* optional centre bitmap */
    private var centerBitmap: Bitmap? = null
    /**
     * Both rects are created on the first draw that has a bitmap and are reused after that.
     */
    private var bitmapSrcRect: Rect? = null
    private var bitmapDstRect: Rect? = null

    /* ── init ───────────────────────────────────────────────────────────────── */
    init {
        // Attributes are read first so the paint set up below takes a strokeWidth given in the
        // layout.
        applyAttributes(attrs)
        paint.apply {            // style is STROKE
            style       = Paint.Style.STROKE
            strokeWidth = this@CustomCircleProgress.strokeWidth
            color       = Color.GRAY
        }
        boundsRect = Rect()
    }

    /* ---------- public api ---------- */

    fun applySegments(start: Float, center: Float, end: Float) {
        // Clearing the flag lets a later startAnimation run, because animateProgress returns early
        // while it is set.
        animating      = false
        startPercent   = start
        centerPercent  = center
        endPercent     = end
        invalidate()
    }

    /**
     * The first animation frame overwrites these fields; for example start 0.3 and center 0.3
     * animate v from 0 to 0.6.
     */
    fun startAnimation(start: Float, center: Float, end: Float) {
        startPercent   = start
        centerPercent  = center
        endPercent     = end

        animateProgress(
            startPercent  = start,
            centerPercent = center,
            endPercent    = end,
            from          = 0f,
            to            = start + center
        )
    }

    /* ---------- lifecycle ---------- */

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke width is also the inset, so the outer edge of the stroke touches the view
        // bounds.
        val center = paint.strokeWidth

        centerBitmap?.let { bmp ->
            if (bitmapSrcRect == null) bitmapSrcRect = Rect(0, 0, bmp.width, bmp.height)
            if (bitmapDstRect == null) bitmapDstRect = Rect(0, 0, width, height)
            canvas.drawBitmap(bmp, bitmapSrcRect, bitmapDstRect!!, null)
        }

        // The radius comes from measuredWidth alone, so the ring's size follows the view's width.
        val radius = measuredWidth / 2f
        arcRect.set(center / 2f, center / 2f, radius * 2 - center / 2f, radius * 2 - center / 2f)

        // ❶ start (0 → startPercent)
        paint.color = startColor
        // -90 puts the start at 12 o'clock and angles run clockwise; startPercent 0.3 sweeps 108
        // degrees.
        canvas.drawArc(arcRect, -90f, startPercent * 360f, false, paint)

        // ❷ centre (startPercent → start + center)  — optional, only if non-zero
        if (centerPercent != 0f) {
            paint.color = centerColor
            // Starts where the start arc ended; with 0.3 and 0.3 it runs from 18 to 126 degrees.
            canvas.drawArc(arcRect, startPercent * 360f - 90, centerPercent * 360f, false, paint)
        }

        // ❸ end (tail of circle)                   — optional, only if non-zero
        if (endPercent != 0f) {
            paint.color = endColor
            // Anchored to the end of the circle, not to the centre arc: endPercent 0.4 runs from
            // 126 to 270 degrees, so shares that do not add up to 1 leave a gap or overlap.
            canvas.drawArc(arcRect, (1 - endPercent) * 360f - 90, endPercent * 360f, false, paint)
        }
    }

    /* ---------- helpers ---------- */

    private fun applyAttributes(attrs: AttributeSet?) {
        // Each getter falls back to the current field, so a missing attribute keeps its default;
        // getDimension returns pixels.
        context.obtainStyledAttributes(attrs, ResourceIds10.CustomCircleProgress).apply {
            startColor  = getColor(ResourceIds10.CustomCircleProgress_startColor, startColor)
            centerColor = getColor(ResourceIds10.CustomCircleProgress_centerColor, centerColor)
            endColor    = getColor(ResourceIds10.CustomCircleProgress_endColor, endColor)
            strokeWidth = getDimension(ResourceIds10.CustomCircleProgress_strokeWidth, strokeWidth)
            arcWidth    = getDimension(ResourceIds10.CustomCircleProgress_arcWidth, arcWidth)
            recycle()
        }
    }

    private fun animateProgress(
        startPercent: Float,
        centerPercent: Float,
        endPercent: Float,
        from: Float,
        to: Float
    ) {
        // A call made while an animation is running is ignored.
        if (animating) return
        ValueAnimator.ofFloat(from, to)
            .apply {
                duration     = 1_000   // 1 s
                interpolator = AccelerateDecelerateInterpolator()

                try {
                    // Only the target start and centre shares are passed, because updateAnimation
                    // derives endPercent from the animated value.
                    addUpdateListener { anim ->
                        updateAnimation(this@CustomCircleProgress,
                            startPercent, centerPercent, anim)
                    }

                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(a: Animator) {
                            super.onAnimationEnd(a)
                            // Replaces the last frame's values with the exact targets and resets
                            // animating.
                            applySegments(startPercent, centerPercent, endPercent)
                        }
                        override fun onAnimationPause(a: Animator) {
                            super.onAnimationPause(a)
                            applySegments(startPercent, centerPercent, endPercent)
                        }
                    })
                    start()
                    // The flag is set only after start() returns without throwing.
                    animating = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }

    /* ---------- misc helpers ---------- */

    fun setCenterBitmap(resId: Int) {
        // Thins the ring to a third of the configured stroke; the onDraw inset follows
        // paint.strokeWidth, so the ring stays within the bounds.
        paint.strokeWidth = strokeWidth / 3
        // The previous bitmap is recycled before the new one is decoded.
        centerBitmap?.recycle()
        centerBitmap = null
        centerBitmap = BitmapFactory.decodeResource(context.resources, resId)
    }

    fun setCurrentProgress(current: Int) {
        currentProgress = current
        invalidate()
    }

    fun setMaxProgress(max: Int) {
        maxProgress = max
        invalidate()
    }

    /* ---------- state ---------- */

    private var currentProgress: Int = 50
    private var maxProgress: Int     = 100

    /* ---------- animation cb ---------- */

    companion object {
        /** updates the three segments fed into the view */
        private fun updateAnimation(
            view: CustomCircleProgress,
            start: Float,
            center: Float,
            anim: ValueAnimator
        ) {
            // v runs from 0 toward start + center: with start 0.3 and center 0.3, v 0.1 gives 0.1,
            // 0 and 0.9, and v 0.45 gives 0.3, 0.15 and 0.55.
            val v = anim.animatedValue as Float
            when {
                // still filling the “start” arc
                v <= start -> {
                    view.startPercent   = v
                    view.centerPercent  = 0f
                    view.endPercent     = 1 - v
                }
                // inside the “centre” arc
                v > 0f && v <= start + center -> {
                    view.startPercent   = start
                    view.centerPercent  = v - start
                    view.endPercent     = 1 - v
                }
                else -> {
                    view.startPercent   = start
                    view.centerPercent  = center
                    view.endPercent     = 1 - v
                }
            }
            view.invalidate()
        }
    }
}
