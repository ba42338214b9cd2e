/*
 * Draws a row of rounded page markers for a ViewPager or ViewPager2, with the current page shown
 * as a wider pill in the selected colour. Colours are read from layout attributes in init. The
 * page count comes only from setCount, because attaching a pager just subscribes to selection
 * changes. Selection callbacks from either pager type update selectedIndex and invalidate, and
 * onDraw then lays the markers out from the view's top-left corner.
 */
package com.milelia.screenrecorder.common.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import java.util.Locale
import unnamed.LayoutDirectionUtil
import unnamed.ResourceIds10
import unnamed.StringDecoder2

/**
 * Colour dot / pill indicator for ViewPager & ViewPager2.
 */
class ViewPagerIndicator(context: Context, attrs: AttributeSet?) :
    View(context, attrs),
    ViewPager.OnPageChangeListener {

    /**
     * The attached pagers are only stored; drawing and measuring read pageCount and selectedIndex
     * instead.
     */
    private var viewPager: ViewPager? = null
    private var viewPager2: ViewPager2? = null

    /**
     * Set from either pager's onPageSelected; a negative value suppresses drawing.
     */
    private var selectedIndex = 0            // current page
    private var pageCount = 0                // total pages

    /* geometry  ------------------------------------------------------------*/
    private val dotWidth       = dpToPx(8f)
    /**
     * The selected pill is three dot widths wide; dpToPx uses the system display metrics, not this
     * view's resources.
     */
    private val selectedWidth  = dpToPx(24f)
    private val spacing        = dpToPx(6f)
    private val cornerRadius   = dpToPx(14f)

    /* paint & colors  -------------------------------------------------------*/
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private var normalColor   = Color.WHITE
    private var selectedColor = 0

    /* reusable rect --------------------------------------------------------*/
    private val rect = RectF()

    /* ---------------------------------------------------------------------*/
    /* Attribute parsing                                                     */
    /* ---------------------------------------------------------------------*/
    init {
        // Both colours are read before the typed array is recycled.
        context.obtainStyledAttributes(attrs, ResourceIds10.ViewPagerIndicator).also { ta ->
            normalColor   = ta.getColor(ResourceIds10.ViewPagerIndicator_normalColor, Color.WHITE)
            // The default colour is parsed only when the layout gives none.
            selectedColor = if (ta.hasValue(ResourceIds10.ViewPagerIndicator_selectedColor)) ta.getColor(
                ResourceIds10.ViewPagerIndicator_selectedColor,
                0
            ) else Color.parseColor(StringDecoder2.decode("", ""))
            ta.recycle()
        }
    }

    /* ---------------------------------------------------------------------*/
    /* Drawing                                                               */
    /* ---------------------------------------------------------------------*/
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn for zero or one page, which matches onMeasure keeping the default size
        // in that case.
        if (pageCount <= 1 || selectedIndex < 0) return

        var cx = 0f
        val cy = 0f

        // if RTL, draw bullets in reverse visual order
        val rtl = LayoutDirectionUtil.getLayoutDirection(Locale.getDefault()) == 1

        for (rawIdx in 0 until pageCount) {
            // When rtl is true the loop walks the indices backward, so with 3 pages and
            // selectedIndex 0 the pill is drawn last, at the right end.
            val idx = if (rtl) pageCount - 1 - rawIdx else rawIdx
            val isSelected = (idx == selectedIndex)
            paint.color = if (isSelected) selectedColor else normalColor

            val visW = if (isSelected) selectedWidth else dotWidth
            // Every marker is dotWidth tall at y 0, and only its width varies, so the selected
            // pill extends right from cx.
            rect.set(cx, cy, cx + visW, cy + dotWidth)
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

            // Advancing by the width just drawn keeps each gap equal to spacing, wherever the
            // wider pill falls.
            cx += visW + spacing
        }
    }
    /* ---------------------------------------------------------------------*/
    /* Measurement                                                           */
    /* ---------------------------------------------------------------------*/
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (pageCount <= 1) return

        // One pill plus pageCount - 1 dots, each with its gap; at density 2 with 4 pages this is
        // 48 + (16 + 12) * 3 = 132 px wide and 16 px tall.
        val totalWidth =
            selectedWidth + (dotWidth + spacing) * (pageCount - 1)
        setMeasuredDimension(totalWidth.toInt(), dotWidth.toInt())
    }

    /* ---------------------------------------------------------------------*/
    /* OnPageChangeListener (ViewPager v1)                                   */
    /* ---------------------------------------------------------------------*/
    override fun onPageScrolled(pos: Int, offset: Float, offPx: Int) = Unit

    override fun onPageScrollStateChanged(state: Int) = Unit

    /**
     * Scroll offsets are ignored, so the pill jumps to the new page rather than sliding.
     */
    override fun onPageSelected(pos: Int) {
        selectedIndex = pos
        invalidate()
    }

    /* ---------------------------------------------------------------------*/
    /* Public helpers                                                        */
    /* ---------------------------------------------------------------------*/
    fun setViewPager(vp: ViewPager) {
        viewPager = vp
        vp.addOnPageChangeListener(this)
    }

    fun setViewPager(vp: ViewPager2) {
        viewPager2 = vp
        // Each call registers a new callback instance.
        vp.registerOnPageChangeCallback(PageSelectionListener())
    }

    /**
     * Stores the count only; onMeasure and onDraw use it on their next pass.
     */
    fun setCount(count: Int) {
        pageCount = count
    }

    fun getCount(): Int = pageCount

    /* ---------------------------------------------------------------------*/
    /* Utils                                                                 */
    /* ---------------------------------------------------------------------*/
    private fun dpToPx(dp: Float): Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            Resources.getSystem().displayMetrics
        )

    /* ---------------------------------------------------------------------*/
    /* ViewPager2 callback                                                   */
    /* ---------------------------------------------------------------------*/
    inner class PageSelectionListener : ViewPager2.OnPageChangeCallback() {
        // Same effect as the ViewPager v1 onPageSelected above.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            selectedIndex = position
            invalidate()
        }
    }
}
