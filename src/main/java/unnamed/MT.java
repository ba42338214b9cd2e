package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.milelia.screenrecorder.R;

/** The frame colours of a collage cell: plain, selected, and chosen for a swap. */
public final class MT {

    private MT() {
    }

    public static int getDefaultColor(Context context) {
        return ContextCompat.getColor(context, R.color.expimg_cell_border);
    }

    public static int getRotatedColor(Context context) {
        return ContextCompat.getColor(context, R.color.expimg_cell_border_selected);
    }

    public static int getFlippedColor(Context context) {
        return ContextCompat.getColor(context, R.color.expimg_cell_border_swap);
    }
}
