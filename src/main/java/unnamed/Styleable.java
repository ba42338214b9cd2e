/*
 * Holds the attribute array of AdsorptionSeekBar and the index of each attribute in it. A view
 * reads its XML attributes by passing the array to obtainStyledAttributes and then reading the
 * TypedArray at these indices.
 */
package unnamed;

import com.milelia.screenrecorder.R;

/** The styleable attributes of AdsorptionSeekBar. */
public final class Styleable {
    /**
     * The final field refers to the same array object as R.styleable, not a copy, so the two share
     * their entries.
     */
    public static final int[] AdsorptionSeekBar = R.styleable.AdsorptionSeekBar;
    /**
     * Each index is a position in the array above and in the TypedArray it yields. It is valid
     * only with that array.
     */
    public static final int AdsorptionSeekBar_adsorbPercent = R.styleable.AdsorptionSeekBar_adsorbPercent;
    public static final int AdsorptionSeekBar_changeOnceSize = R.styleable.AdsorptionSeekBar_changeOnceSize;
    public static final int AdsorptionSeekBar_endDp = R.styleable.AdsorptionSeekBar_endDp;
    public static final int AdsorptionSeekBar_endMark = R.styleable.AdsorptionSeekBar_endMark;
    public static final int AdsorptionSeekBar_indicatorSize = R.styleable.AdsorptionSeekBar_indicatorSize;
    public static final int AdsorptionSeekBar_max = R.styleable.AdsorptionSeekBar_max;
    public static final int AdsorptionSeekBar_progress = R.styleable.AdsorptionSeekBar_progress;
    public static final int AdsorptionSeekBar_progressDrawable = R.styleable.AdsorptionSeekBar_progressDrawable;
    public static final int AdsorptionSeekBar_progressHeight = R.styleable.AdsorptionSeekBar_progressHeight;
    public static final int AdsorptionSeekBar_progressPadding = R.styleable.AdsorptionSeekBar_progressPadding;
    public static final int AdsorptionSeekBar_startMark = R.styleable.AdsorptionSeekBar_startMark;
    public static final int AdsorptionSeekBar_thumb = R.styleable.AdsorptionSeekBar_thumb;
    public static final int AdsorptionSeekBar_thumbSize = R.styleable.AdsorptionSeekBar_thumbSize;

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private Styleable() {
    }
}
