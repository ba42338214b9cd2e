/*
 * A PorterDuffColorFilter fixed to SRC_ATOP, so the color shows only where the drawn content is
 * opaque.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * ColorFilter，处理SRC_ATOP混合模式
 */
public class SourceAtopColorFilter extends PorterDuffColorFilter {

    public SourceAtopColorFilter(int color) {
        super(color, PorterDuff.Mode.SRC_ATOP);
    }
}
