package unnamed;

import android.graphics.Paint;
import android.graphics.RectF;

public class PaintHelper {
    public static final RectF tempRect = new RectF();
    public static final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static float strokeWidth = 0;
    public static boolean overlayEnabled = false;
    public static float scale = 1.0f;
}
