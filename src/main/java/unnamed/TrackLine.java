/*
 * Draws two thin, translucent horizontal lines framing the clip strip's thumbnail band. The band's
 * top and bottom come from EditorDimens and the line length from the strip view's width. Each flag
 * setter stores its value and calls refresh. getTouchRegion classifies a touch against the same
 * band.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/** The thin lines drawn along the top and the bottom of the clip strip. */
public class TrackLine extends TimelineBaseView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final View strip;
    private boolean topLineVisible = true;
    private boolean bottomLineVisible = true;
    private boolean drawVolumeTap;

    public TrackLine(Context context, View strip) {
        super(context);
        this.strip = strip;
        // White at alpha 0x66, about 40% opacity.
        paint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
        paint.setStrokeWidth(dpToPx(context, 1f));
    }

    public void setTopLineVisible(boolean visible) {
        this.topLineVisible = visible;
        refresh();
    }

    public void setBottomLineVisible(boolean visible) {
        this.bottomLineVisible = visible;
        refresh();
    }

    public void setDrawVolumeTap(boolean drawVolumeTap) {
        this.drawVolumeTap = drawVolumeTap;
        refresh();
    }

    /** Where a touch is: 1 above the strip, 2 below it, 3 on it while its volume tap is shown, else 0. */
    public int getTouchRegion(MotionEvent event) {
        float y = event.getY();
        // The band runs from the thumbnail padding to padding plus icon size; with padding 8 and
        // icon 48 the band is 8 to 56, so y 4 gives 1 and y 60 gives 2.
        float top = EditorDimens.getThumbnailPadding();
        float bottom = top + EditorDimens.getIconSize();
        if (y < top) {
            return 1;
        }
        if (y > bottom) {
            return 2;
        }
        // The band's edges count as inside: y equal to top or bottom gives 3 or 0.
        return drawVolumeTap ? 3 : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The strip's width, not this view's, so the lines span the whole strip.
        int width = strip.getWidth();
        // Offsetting by half the stroke puts the lines just outside the band; with a 2 px stroke
        // the top line is centred 1 px above the band's top.
        float half = paint.getStrokeWidth() / 2f;
        float top = EditorDimens.getThumbnailPadding();
        float bottom = top + EditorDimens.getIconSize();
        if (topLineVisible) {
            canvas.drawLine(0, top - half, width, top - half, paint);
        }
        if (bottomLineVisible) {
            canvas.drawLine(0, bottom + half, width, bottom + half, paint);
        }
    }
}
