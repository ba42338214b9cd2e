/*
 * Draws a horizontal seek bar over a piecewise scale: each entry of the range list gets an equal
 * share of a 0–100 progress axis, which maps linearly onto the padded view width. onSizeChanged
 * computes the label band (top half) and ruler band (bottom half), then rebuilds the major and
 * minor ticks, the labels and the snap stops. onDraw paints these plus a progress line and a value
 * bubble. Touches go only to a pinch detector whose callbacks move the progress, snap it toward
 * the nearest stop through the SnapScroller and report it to the listener. Values are converted to
 * progress and back on every read.
 */
package com.milelia.screenrecorder.video.widget

import unnamed.PinchGestureDetector
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt
import unnamed.Animations
import unnamed.DisplayUtils
import unnamed.Range2
import unnamed.SnapScroller
import unnamed.StringDecoder2
import unnamed.StyleableIds
import unnamed.UnitFormatter

class RulerSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object

    /**
     * Callbacks from pinch tracking: onValueChanged gets fromUser true on each scale step and
     * false once when tracking ends; the value setter below calls none of them.
     */
    interface ChangeListener {
        fun onValueChanged(seekBar: RulerSeekBar, value: Float, fromUser: Boolean)
        fun onTrackingStarted(seekBar: RulerSeekBar)
        fun onTrackingStopped(seekBar: RulerSeekBar)
    }

    private var listener: ChangeListener? = null
    private val horizontalPadding: Int = DisplayUtils.dp(context, 16f)
    private val verticalPadding: Int = DisplayUtils.dp(context, 4f)
    private val unitSuffix: String = StringDecoder2.decode("", "")
    /**
     * Number of minor ticks drawn between each pair of adjacent major ticks.
     */
    private val divisionCount: Int = 4
    /**
     * Default scale; each entry takes 100 / size percent of the progress axis whatever its numeric
     * span, so here 0.2–1 and 10–50 each get 25 percent.
     */
    private val range: MutableList<Range2<Float>> = mutableListOf(
        Range2(0.2f, 1.0f),
        Range2(1.0f, 2.0f),
        Range2(2.0f, 10.0f),
        Range2(10.0f, 50.0f)
    )
    /**
     * Pixel x positions the pinch snaps toward: one per major tick plus the max-value position,
     * rebuilt by getRulers.
     */
    private val stops: MutableList<Float> = ArrayList()
    private var scrollMin: Int = DisplayUtils.dp(context, 5f)
    private var scrollMax: Int = DisplayUtils.dp(context, 10f)
    private var rulerColor: Int = Color.parseColor(StringDecoder2.decode("", ""))
    private var rulerWidth: Int = DisplayUtils.dp(context, 2f)
    private var subRulerColor: Int = Color.parseColor(StringDecoder2.decode("", ""))
    private var subRulerWidth: Int = DisplayUtils.dp(context, 2f)
    private var labelColor: Int = Color.parseColor(StringDecoder2.decode("", ""))
    private var labelTextSize: Int = DisplayUtils.sp(context, 12f)
    private var progressColor: Int = Color.parseColor(StringDecoder2.decode("", ""))
    private var progressStrokeWidth: Int = DisplayUtils.dp(context, 4f)
    private var bubbleTextColor: Int = Color.parseColor(StringDecoder2.decode("", ""))
    private var bubbleColor: Int = Color.parseColor(StringDecoder2.decode("", ""))
    private var bubbleRadius: Int = DisplayUtils.dp(context, 8f)
    private var bubblePaddingX: Int = DisplayUtils.dp(context, 4f)
    private var bubblePaddingY: Int = DisplayUtils.dp(context, 4f)
    private var bubbleTextSize: Int = DisplayUtils.sp(context, 12f)
    private var highlightColor: Int = Color.parseColor(StringDecoder2.decode("", ""))
    /**
     * Position on the 0–100 axis, not a scale value; with the default range, 28 lies in the second
     * entry and reads as 1.1.
     */
    private var progress: Float = 28.0f
    /**
     * Float.MAX_VALUE maps to a pixel far past the view, so until setMaxValue is given an in-range
     * value nothing is highlighted and onScaleEnd never clamps.
     */
    private var maxProgress: Float = Float.MAX_VALUE
    private val rulers: MutableList<Ruler> = ArrayList()
    private val labels: MutableList<RulerText> = ArrayList()
    private val subRulers: MutableList<Ruler> = ArrayList()
    private var rulerBounds: Rect = Rect()
    private var labelBounds: Rect = Rect()
    private val rulerPaint: Paint
    private val labelPaint: Paint
    private val bubbleTextPaint: Paint
    private val bubblePaint: Paint
    private val scroller: SnapScroller
    private val scaleDetector: PinchGestureDetector
    private var bubbleCenterX: Float = 0f
    private var bubbleCenterY: Float = 0f
    private val bubbleRect: RectF = RectF()
    private val bubblePath: Path = Path()
    private var bubbleTextWidth: Float = 0f
    /**
     * Set while the scroller is running, so that Animations.settle fires once when it finishes.
     */
    private var settlePending: Boolean = false

    /**
     * Attribute values override the dp/sp defaults above; the paints, scroller and detector are
     * built afterwards, so they use the styled sizes.
     */
    init {
        val a = context.theme.obtainStyledAttributes(attrs, StyleableIds.RulerSeekBar, 0, 0)
        try {
            scrollMin = a.getDimensionPixelSize(StyleableIds.RulerSeekBar_scrollMin, scrollMin)
            scrollMax = a.getDimensionPixelSize(StyleableIds.RulerSeekBar_scrollMax, scrollMax)
            rulerColor = a.getColor(StyleableIds.RulerSeekBar_rulerColor, rulerColor)
            rulerWidth = a.getDimensionPixelSize(StyleableIds.RulerSeekBar_rulerWidth, rulerWidth)
            subRulerColor = a.getColor(StyleableIds.RulerSeekBar_subRulerColor, subRulerColor)
            subRulerWidth = a.getDimensionPixelSize(StyleableIds.RulerSeekBar_subRulerWidth, subRulerWidth)
            labelColor = a.getColor(StyleableIds.RulerSeekBar_labelColor, labelColor)
            labelTextSize = a.getDimensionPixelSize(StyleableIds.RulerSeekBar_labelTextSize, labelTextSize)
            progressColor = a.getColor(StyleableIds.RulerSeekBar_progressColor, progressColor)
            progressStrokeWidth = a.getDimensionPixelSize(StyleableIds.RulerSeekBar_progressStrokeWidth, progressStrokeWidth)
            bubbleTextColor = a.getColor(StyleableIds.RulerSeekBar_bubbleTextColor, bubbleTextColor)
            bubbleColor = a.getColor(StyleableIds.RulerSeekBar_bubbleColor, bubbleColor)
            bubbleRadius = a.getDimensionPixelSize(StyleableIds.RulerSeekBar_bubbleRadius, bubbleRadius)
            bubblePaddingX = a.getDimensionPixelSize(StyleableIds.RulerSeekBar_bubblePaddingX, bubblePaddingX)
            bubblePaddingY = a.getDimensionPixelSize(StyleableIds.RulerSeekBar_bubblePaddingY, bubblePaddingY)
            bubbleTextSize = a.getDimensionPixelSize(StyleableIds.RulerSeekBar_bubbleTextSize, bubbleTextSize)
            highlightColor = a.getColor(StyleableIds.RulerSeekBar_highlightColor, highlightColor)
        } finally {
            a.recycle()
        }
        rulerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
        }
        labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = labelTextSize.toFloat()
            val typeface = StringDecoder2.decode("", "")
            this.typeface = Typeface.create(typeface, Typeface.NORMAL)
        }
        bubbleTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = bubbleTextSize.toFloat()
            val typeface = StringDecoder2.decode("", "")
            this.typeface = Typeface.create(typeface, Typeface.NORMAL)
        }
        bubblePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
        // The scroller receives the final pixel bounds only once, so later changes to
        // scrollMin/scrollMax would not reach it.
        scroller = SnapScroller(scrollMin, scrollMax)
        scaleDetector = PinchGestureDetector(context, object : PinchGestureDetector.OnPinchListener {
            override fun onScaleBegin(detector: PinchGestureDetector): Boolean {
                listener?.onTrackingStarted(this@RulerSeekBar)
                return true
            }

            override fun onScale(detector: PinchGestureDetector): Boolean {
                // Target pixel: the detector's focusX added to the indicator's current pixel,
                // clamped to the padded track.
                val x = clampPxToWidth(detector.focusX + progressToPx(progress))
                val currentX = progressToPx(progress)
                // Signed gap from the indicator to the stop nearest the target, which lets the
                // scroller pull the movement toward that stop.
                val distance = currentX - findNearestStop(x)
                var velocity = (x - currentX)
                // The raw movement is replaced by whatever the scroller returns; the result is
                // clamped again before being turned back into progress.
                velocity = scroller.settle(velocity, distance)
                progress = pxToProgress(clampPxToWidth(currentX + velocity))
                // Must run after settle so that isFinished reflects this step.
                updateSettleState()
                listener?.onValueChanged(this@RulerSeekBar, value, true)
                invalidate()
                return true
            }

            // Progress may pass the max value during the drag; it is clamped only here, and the
            // final value is reported with fromUser false.
            override fun onScaleEnd(detector: PinchGestureDetector) {
                progress = clampProgressToMax(progress)
                listener?.onValueChanged(this@RulerSeekBar, value, false)
                listener?.onTrackingStopped(this@RulerSeekBar)
                invalidate()
            }
        })
    }

    /**
     * Percent of the axis per range entry; 25 with the four default entries.
     */
    private val mAverageProgress: Float
        get() = 100f / range.size

    data class Ruler(
        val center: PointF,
        val width: Float,
        val height: Float,
        val color: Int
    )

    data class RulerText(
        val text: String,
        val x: Float,
        val y: Float,
        val textWidth: Float,
        val color: Int
    )

    /**
     * Needs rulerBounds and labelBounds from onSizeChanged; before the first layout the rects are
     * empty and every tick collapses to x = 0.
     */
    private fun getRulers() {
        rulers.clear()
        labels.clear()
        subRulers.clear()
        stops.clear()
        val rulersText = getRulersText()
        /**
         * Inclusive loop: n entries give n + 1 major ticks, one at each boundary, so a width of
         * 400 between padding with four entries puts ticks every 100 px.
         */
        for (i in 0..range.size) {
            val x = rulerBounds.left + (rulerBounds.right - rulerBounds.left).toFloat() * i / range.size
            val y = (rulerBounds.bottom + rulerBounds.top).toFloat() / 2
            rulers.add(Ruler(
                PointF(x, y),
                rulerWidth.toFloat(),
                (rulerBounds.bottom - rulerBounds.top) / 2f,
                rulerColor
            ))
            stops.add(x)
            // getRulersText yields size + 1 strings, so normally every major tick gets a label;
            // the check guards a shorter list.
            if (i < rulersText.size) {
                val text = rulersText[i]
                labels.add(RulerText(
                    text,
                    x - labelPaint.measureText(text) / 2,
                    baselineY(labelPaint, baselineY(labelPaint, (labelBounds.top + (labelBounds.bottom - labelBounds.top)  * 1f / 2))),
                    labelPaint.measureText(text),
                    labelColor
                ))
            }
        }
        for (i in 1 until rulers.size) {
            for (j in 1..divisionCount) {
                // Each gap is split into divisionCount + 1 equal parts; with 4, minor ticks sit at
                // 1/5 through 4/5 of the gap. Minor ticks are half as tall as major ones.
                val subX = rulers[i - 1].center.x + (rulers[i].center.x - rulers[i - 1].center.x) * j / (divisionCount + 1)
                val subY = (rulerBounds.bottom + rulerBounds.top).toFloat() / 2
                subRulers.add(Ruler(
                    PointF(subX, subY),
                    subRulerWidth.toFloat(),
                    (rulerBounds.bottom - rulerBounds.top).toFloat() / 4,
                    subRulerColor
                ))
            }
        }
        // the max value's stop (setMaxValue) moves with the rulers
        stops.add(progressToPx(maxProgress))
    }

    /**
     * The first entry contributes both its bounds and each later entry only its upper bound, which
     * matches one label per boundary when entries share endpoints.
     */
    private fun getRulersText(): List<String> {
        val list = ArrayList<String>()
        for ((i, it) in range.withIndex()) {
            if (i == 0) {
                list.add("${formatValue(it.lower)}$unitSuffix")
                list.add("${formatValue(it.upper)}$unitSuffix")
            } else {
                list.add("${formatValue(it.upper)}$unitSuffix")
            }
        }
        return list
    }

    private fun drawIndicator(canvas: Canvas) {
        rulerPaint.apply {
            color = progressColor
            strokeWidth = progressStrokeWidth.toFloat()
        }
        canvas.drawLine(progressToPx(progress), rulerBounds.top.toFloat(), progressToPx(progress), rulerBounds.bottom.toFloat(), rulerPaint)
    }

    /**
     * Bubble is centred over the indicator in the label band, sized to the text plus padding, and
     * shows the rounded value as Float text followed by unitSuffix.
     */
    private fun drawBubble(canvas: Canvas) {
        bubbleCenterX = progressToPx(progress)
        bubbleCenterY = (labelBounds.bottom + labelBounds.top - verticalPadding) / 2f
        bubbleTextWidth = bubbleTextPaint.measureText("${progressToValue(progress)}$unitSuffix")
        bubblePaint.color = bubbleColor
        bubbleRect.apply {
            left = bubbleCenterX - bubbleTextWidth / 2f - bubblePaddingX
            top = bubbleCenterY - (bubbleTextPaint.fontMetrics.bottom - bubbleTextPaint.fontMetrics.top) / 2 - bubblePaddingY
            right = bubbleCenterX + bubbleTextWidth / 2f + bubblePaddingX
            bottom = bubbleCenterY + (bubbleTextPaint.fontMetrics.bottom - bubbleTextPaint.fontMetrics.top) / 2 + bubblePaddingY
        }
        // Shift the bubble horizontally so it stays inside the view
        var offset = 0f
        // offset is negative when the bubble spills left, so subtracting it moves the bubble
        // right; if it spills on both sides, the right-edge check wins.
        if (bubbleRect.left < 0f) {
            offset = bubbleRect.left - 0
        }
        if (bubbleRect.right > width) {
            offset = bubbleRect.right - width
        }
        bubbleRect.apply {
            left -= offset
            right -= offset
        }
        bubblePath.apply {
            reset()
            addRoundRect(bubbleRect, bubbleRadius.toFloat(), bubbleRadius.toFloat(), Path.Direction.CW)
        }
        canvas.drawPath(bubblePath, bubblePaint)
        bubbleTextPaint.color = bubbleTextColor
        // The text receives the same offset as the rectangle, so it stays centred inside the
        // shifted bubble.
        canvas.drawText("${progressToValue(progress)}$unitSuffix", bubbleCenterX - bubbleTextWidth / 2f - offset, baselineY(bubbleTextPaint, bubbleCenterY), bubbleTextPaint)
    }

    private fun drawRulerTicks(canvas: Canvas, rulers: List<Ruler>) {
        for (it in rulers) {
            rulerPaint.apply {
                // Ticks to the right of the max-value pixel take highlightColor; equal to it keeps
                // the tick's own colour.
                color = if (it.center.x > progressToPx(maxProgress)) highlightColor else it.color
                strokeWidth = it.width
            }
            canvas.drawLine(it.center.x, it.center.y - it.height / 2f, it.center.x, it.center.y + it.height / 2f, rulerPaint)
        }
    }

    private fun drawRulerLabels(canvas: Canvas) {
        for (it in labels) {
            // A label is compared by its horizontal centre, not its left edge.
            labelPaint.color = if ((it.x + it.textWidth / 2) > progressToPx(maxProgress)) highlightColor else it.color
            canvas.drawText(it.text, it.x, it.y, labelPaint)
        }
    }

    private fun formatValue(f: Float): String {
        val unitFormatter = UnitFormatter(StringDecoder2.decode("", ""))
        return unitFormatter.format("$f", "")
    }

    /**
     * Baseline that centres the font's top-to-bottom box on centerY; for instance, top −30 and
     * bottom 8 give centerY + 19 − 8 = centerY + 11.
     */
    private fun baselineY(paint: Paint, centerY: Float): Float {
        val metrics = paint.fontMetrics
        return centerY + (metrics.bottom - metrics.top) / 2 - metrics.bottom
    }

    /**
     * Strict comparison means the earliest of equally near stops wins; with no stops, x itself is
     * returned.
     */
    private fun findNearestStop(x: Float): Float {
        var stop = x
        var distance = Float.MAX_VALUE
        for (it in stops) {
            val currentDistance = abs(it - x)
            if (currentDistance < distance) {
                stop = it
                distance = currentDistance
            }
        }
        return stop
    }

    /**
     * Order sets layering: ticks, then labels, then the progress line, with the bubble last so it
     * covers everything beneath.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawRulerTicks(canvas, rulers)
        drawRulerTicks(canvas, subRulers)
        drawRulerLabels(canvas)
        drawIndicator(canvas)
        drawBubble(canvas)
    }

    /**
     * Every pixel position depends on width, so bounds, ticks and stops are rebuilt on each size
     * change.
     */
    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        rulerBounds = createRulerBounds(width, height)
        labelBounds = createLabelBounds(width, height)
        getRulers()
    }

    /**
     * Every event goes to the pinch detector, and returning true keeps the whole gesture stream
     * coming here; there is no plain tap or drag handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        return true
    }

    /**
     * maxProgress is kept as a percentage, so after a new range it stays at the same position
     * rather than the same value.
     */
    fun setRange(range: List<Range2<Float>>) {
        this.range.clear()
        this.range.addAll(range)
        getRulers()
        invalidate()
    }

    fun setOnSeekBarChangeListener(listener: ChangeListener?) {
        this.listener = listener
    }

    fun setMaxValue(value: Float) {
        maxProgress = valueToProgress(value)
        val x = progressToPx(maxProgress)
        // Exact float match avoids a duplicate stop when the same max is set twice.
        if (stops.contains(x).not()) {
            stops.add(x)
        }
        invalidate()
    }

    /**
     * Bottom half of the view, inset horizontally by horizontalPadding and vertically by half the
     * padding at the middle and a full padding at the bottom.
     */
    private fun createRulerBounds(width: Int, height: Int): Rect {
        return Rect(horizontalPadding, height / 2 + verticalPadding / 2, width - horizontalPadding, height - verticalPadding)
    }

    /**
     * Top half at full width, so the bubble can reach the view edges that drawBubble clamps
     * against.
     */
    private fun createLabelBounds(width: Int, height: Int): Rect {
        return Rect(0, verticalPadding, width, height / 2 - verticalPadding / 2)
    }

    private fun clampProgressToMax(progress: Float): Float {
        return if (progress > maxProgress) maxProgress else progress
    }

    private fun clampPxToWidth(px: Float): Float {
        // Limits a pixel to [horizontalPadding, width − horizontalPadding], which is progress
        // 0–100.
        return if (px < horizontalPadding) horizontalPadding.toFloat() else if (px > width - horizontalPadding) (width - horizontalPadding).toFloat() else px
    }

    /**
     * A false-then-true change of isFinished across calls triggers one settle; a scroller that is
     * finished from the start never triggers it.
     */
    private fun updateSettleState() {
        if (scroller.isFinished().not()) settlePending = true
        if (settlePending && scroller.isFinished()) {
            settlePending = false
            Animations.settle(this)
        }
    }

    /**
     * Linear: 0 maps to horizontalPadding and 100 maps to width − horizontalPadding.
     */
    private fun progressToPx(progress: Float): Float {
        return horizontalPadding + (progress * (width - horizontalPadding * 2) / 100f)
    }

    private fun progressToValue(progress: Float): Float {
        // Entry index is progress / share, limited to the last entry, so 100 stays in the last
        // range instead of indexing past it.
        val index = max(0, progress.div(mAverageProgress).toInt().coerceAtMost(range.size - 1))
        val progress = (progress - index * mAverageProgress) / mAverageProgress
        val value = range[index].lower + (range[index].upper - range[index].lower) * progress
        // Rounds to one decimal: 1.12 becomes 11.2, then 11, then 1.1.
        return (value * 10).roundToInt() / 10f
    }

    /**
     * Inverse of progressToPx; it divides by the padded width, so it needs a laid-out view.
     */
    private fun pxToProgress(px: Float): Float {
        return (px - horizontalPadding) * 100f / (width - horizontalPadding * 2)
    }

    /**
     * The first entry whose contains accepts the value wins; for example, 5 in 2–10 (index 2,
     * share 25) gives 50 + 3/8 × 25 = 59.375.
     */
    private fun valueToProgress(value: Float): Float {
        for ((index, it) in range.withIndex()) {
            if (it.contains(value)) {
                return index * mAverageProgress + ((value - it.lower) / (it.upper - it.lower) * mAverageProgress)
            }
        }
        // A value outside every entry gives Float.MAX_VALUE, the same marker the max starts with.
        return Float.MAX_VALUE
    }

    /**
     * Reads round-trip through the scale with one-decimal rounding; writes store progress and
     * redraw without notifying the listener.
     */
    var value: Float
        get() = progressToValue(progress)
        set(value) {
            progress = valueToProgress(value)
            invalidate()
        }
}
