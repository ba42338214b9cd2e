package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;

/** A placeholder on an item row of the timeline: it takes up time and draws nothing. */
public class EmptyGraphicsItem extends GraphicItem {

    public EmptyGraphicsItem(Context context) {
        super(context);
    }

    @Override
    public void initContent() {
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
    }

    @Override
    public void drawItem(Canvas canvas) {
    }

    @Override
    public RectF getBounds() {
        return new RectF();
    }
}
