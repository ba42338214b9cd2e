/*
 * Makes the app's generated styleable arrays and attribute indices available as static fields,
 * copied from R when the class is initialized. Each int[] field is an attribute set to pass to
 * obtainStyledAttributes. The int fields named after it are indices into the TypedArray that call
 * returns, so an index must only be used with its own set's array.
 */
package unnamed;

import com.milelia.screenrecorder.R;

/** Attribute arrays of the custom views and their indices (R.styleable). */
public final class ResourceIds10 {

    private ResourceIds10() {
    }

    /**
     * Attribute set for the circle brush size view; the next two indices address its entries.
     */
    public static int[] CircleBrushSize = R.styleable.CircleBrushSize;
    public static int CircleBrushSize_outerColor = R.styleable.CircleBrushSize_outerColor;
    public static int CircleBrushSize_brushColor = R.styleable.CircleBrushSize_brushColor;
    /**
     * Attribute set for the color circle view, followed by its three indices.
     */
    public static int[] ColorCircleView = R.styleable.ColorCircleView;
    public static int ColorCircleView_color = R.styleable.ColorCircleView_color;
    public static int ColorCircleView_outsideColor = R.styleable.ColorCircleView_outsideColor;
    public static int ColorCircleView_selected = R.styleable.ColorCircleView_selected;
    /**
     * Attribute set for the color picker view, followed by its three indices.
     */
    public static int[] ColorPickerView = R.styleable.ColorPickerView;
    public static int ColorPickerView_indicatorColor = R.styleable.ColorPickerView_indicatorColor;
    public static int ColorPickerView_orientation = R.styleable.ColorPickerView_orientation;
    public static int ColorPickerView_showIndicator = R.styleable.ColorPickerView_showIndicator;
    /**
     * Attribute set for the round image view, followed by its three indices.
     */
    public static int[] RoundImageView = R.styleable.RoundImageView;
    public static int RoundImageView_cornerRadius = R.styleable.RoundImageView_cornerRadius;
    public static int RoundImageView_isCircle = R.styleable.RoundImageView_isCircle;
    public static int RoundImageView_extraCircle = R.styleable.RoundImageView_extraCircle;
    /**
     * Attribute set for the view pager indicator, followed by its two indices.
     */
    public static int[] ViewPagerIndicator = R.styleable.ViewPagerIndicator;
    public static int ViewPagerIndicator_normalColor = R.styleable.ViewPagerIndicator_normalColor;
    public static int ViewPagerIndicator_selectedColor = R.styleable.ViewPagerIndicator_selectedColor;
    /**
     * Attribute set for the circle progress view, followed by its five indices.
     */
    public static int[] CustomCircleProgress = R.styleable.CustomCircleProgress;
    public static int CustomCircleProgress_startColor = R.styleable.CustomCircleProgress_startColor;
    public static int CustomCircleProgress_centerColor = R.styleable.CustomCircleProgress_centerColor;
    public static int CustomCircleProgress_endColor = R.styleable.CustomCircleProgress_endColor;
    public static int CustomCircleProgress_strokeWidth = R.styleable.CustomCircleProgress_strokeWidth;
    public static int CustomCircleProgress_arcWidth = R.styleable.CustomCircleProgress_arcWidth;
}
