/*
 * Tints a seek bar in one color. On Lollipop and later only the thumb changes; before that only
 * the progress drawable changes. A null seek bar is ignored.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.AbsSeekBar;

public class SeekBarTinter {
    public static void tintSeekBar(AbsSeekBar seekBar, int color) {
        if(seekBar != null) {
            if(DeviceCompat.isLollipopOrLater()) {
                Drawable thumb = seekBar.getThumb();
                if(thumb != null) {
                    // SRC_IN keeps the thumb's shape and replaces its colors.
                    thumb.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }

                return;
            }

            if(seekBar.getProgressDrawable() != null) {
                seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }

    }
}
