/*
 * Holds the R.styleable attribute arrays of six custom views, each followed by the indices of its
 * attributes. A view passes an array to obtainStyledAttributes and reads the TypedArray at the
 * matching indices. Unlike Styleable, these fields are not final.
 */
package unnamed;

import com.milelia.screenrecorder.R;

/** Attribute arrays of the custom views and their indices (R.styleable). */
public final class StyleableIds {

    /**
     * The private constructor means the class only holds static fields.
     */
    private StyleableIds() {
    }

    /**
     * The timelinePanel fields drop the underscore of the R names: timelinePanelSeekEnabled is
     * R.styleable.timelinePanel_seekEnabled.
     */
    public static int[] timelinePanel = R.styleable.timelinePanel;
    public static int timelinePanelSeekEnabled = R.styleable.timelinePanel_seekEnabled;
    public static int timelinePanelAutoScrollEnabled = R.styleable.timelinePanel_autoScrollEnabled;
    public static int timelinePanelLayoutDelegate = R.styleable.timelinePanel_layoutDelegate;
    /**
     * The RulerSeekBar indices cover the ruler, sub-ruler, label, progress, bubble and highlight
     * attributes. Each index must be read from the TypedArray obtained with this array.
     */
    public static int[] RulerSeekBar = R.styleable.RulerSeekBar;
    public static int RulerSeekBar_scrollMin = R.styleable.RulerSeekBar_scrollMin;
    public static int RulerSeekBar_scrollMax = R.styleable.RulerSeekBar_scrollMax;
    public static int RulerSeekBar_rulerColor = R.styleable.RulerSeekBar_rulerColor;
    public static int RulerSeekBar_rulerWidth = R.styleable.RulerSeekBar_rulerWidth;
    public static int RulerSeekBar_subRulerColor = R.styleable.RulerSeekBar_subRulerColor;
    public static int RulerSeekBar_subRulerWidth = R.styleable.RulerSeekBar_subRulerWidth;
    public static int RulerSeekBar_labelColor = R.styleable.RulerSeekBar_labelColor;
    public static int RulerSeekBar_labelTextSize = R.styleable.RulerSeekBar_labelTextSize;
    public static int RulerSeekBar_progressColor = R.styleable.RulerSeekBar_progressColor;
    public static int RulerSeekBar_progressStrokeWidth = R.styleable.RulerSeekBar_progressStrokeWidth;
    public static int RulerSeekBar_bubbleTextColor = R.styleable.RulerSeekBar_bubbleTextColor;
    public static int RulerSeekBar_bubbleColor = R.styleable.RulerSeekBar_bubbleColor;
    public static int RulerSeekBar_bubbleRadius = R.styleable.RulerSeekBar_bubbleRadius;
    public static int RulerSeekBar_bubblePaddingX = R.styleable.RulerSeekBar_bubblePaddingX;
    public static int RulerSeekBar_bubblePaddingY = R.styleable.RulerSeekBar_bubblePaddingY;
    public static int RulerSeekBar_bubbleTextSize = R.styleable.RulerSeekBar_bubbleTextSize;
    public static int RulerSeekBar_highlightColor = R.styleable.RulerSeekBar_highlightColor;
    /**
     * The fields are listed as left, right, bottom, top, but that order means nothing: each index
     * value comes from R, not from its place here.
     */
    public static int[] VectorDrawableTextView = R.styleable.VectorDrawableTextView;
    public static int VectorDrawableTextView_drawableLeft = R.styleable.VectorDrawableTextView_drawableLeft;
    public static int VectorDrawableTextView_drawableRight = R.styleable.VectorDrawableTextView_drawableRight;
    public static int VectorDrawableTextView_drawableBottom = R.styleable.VectorDrawableTextView_drawableBottom;
    public static int VectorDrawableTextView_drawableTop = R.styleable.VectorDrawableTextView_drawableTop;
    /**
     * The VideoTimeSeekBar indices hold colors first and then sizes, padding, touch threshold and
     * insets. Read each one with the TypedArray getter that fits its type.
     */
    public static int[] VideoTimeSeekBar = R.styleable.VideoTimeSeekBar;
    public static int VideoTimeSeekBar_splitLineColor = R.styleable.VideoTimeSeekBar_splitLineColor;
    public static int VideoTimeSeekBar_frameColor = R.styleable.VideoTimeSeekBar_frameColor;
    public static int VideoTimeSeekBar_borderColor = R.styleable.VideoTimeSeekBar_borderColor;
    public static int VideoTimeSeekBar_indicatorColor = R.styleable.VideoTimeSeekBar_indicatorColor;
    public static int VideoTimeSeekBar_maskColor = R.styleable.VideoTimeSeekBar_maskColor;
    public static int VideoTimeSeekBar_frameWidth = R.styleable.VideoTimeSeekBar_frameWidth;
    public static int VideoTimeSeekBar_frameHeight = R.styleable.VideoTimeSeekBar_frameHeight;
    public static int VideoTimeSeekBar_horizontalPadding = R.styleable.VideoTimeSeekBar_horizontalPadding;
    public static int VideoTimeSeekBar_touchThreshold = R.styleable.VideoTimeSeekBar_touchThreshold;
    public static int VideoTimeSeekBar_borderWidth = R.styleable.VideoTimeSeekBar_borderWidth;
    public static int VideoTimeSeekBar_splitLineWidth = R.styleable.VideoTimeSeekBar_splitLineWidth;
    public static int VideoTimeSeekBar_splitLineInset = R.styleable.VideoTimeSeekBar_splitLineInset;
    public static int VideoTimeSeekBar_indicatorWidth = R.styleable.VideoTimeSeekBar_indicatorWidth;
    public static int VideoTimeSeekBar_indicatorInset = R.styleable.VideoTimeSeekBar_indicatorInset;
    /**
     * The m2 fields don't follow the attribute order by letter: n2 is showText, x2 is thumbTint
     * and q2 is reservedHeight. Look them up by the attribute named on the right.
     */
    public static int[] m2 = R.styleable.m2;
    public static int n2 = R.styleable.m2_showText;
    public static int o2 = R.styleable.m2_backgroundDrawable;
    public static int p2 = R.styleable.m2_progressDrawable;
    public static int x2 = R.styleable.m2_thumbTint;
    public static int t2 = R.styleable.m2_textColor;
    public static int v2 = R.styleable.m2_textSize;
    public static int r2 = R.styleable.m2_textBackground;
    public static int w2 = R.styleable.m2_textWidth;
    public static int u2 = R.styleable.m2_textHeight;
    public static int s2 = R.styleable.m2_textBottomMargin;
    public static int q2 = R.styleable.m2_reservedHeight;
    public static int[] RangeSeekBar = R.styleable.RangeSeekBar;
    /**
     * RangeSeekBar_highlightColor and RulerSeekBar_highlightColor share an attribute name but
     * index different arrays. Their values may differ, and each is valid only with its own array.
     */
    public static int RangeSeekBar_barColor = R.styleable.RangeSeekBar_barColor;
    public static int RangeSeekBar_highlightColor = R.styleable.RangeSeekBar_highlightColor;
}
