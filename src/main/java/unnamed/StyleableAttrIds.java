package unnamed;

import com.milelia.screenrecorder.R;

/** Attribute arrays of the custom views and their indices (R.styleable). */
public final class StyleableAttrIds {

    private StyleableAttrIds() {
    }

    public static int[] DotView = R.styleable.DotView;
}
