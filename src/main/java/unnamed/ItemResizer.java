/*
 * Rescales the canvas and the graphic items held by the context's GraphicsItemStore when the
 * drawing area changes size. updateLayout is the entry point. It ignores empty rectangles,
 * refreshes the two offsets and notifies the SizeListener. It then sets every item to dragging and
 * non-editable, resizes the page, the canvas and its clip images, then text items, then image
 * items, and finally restores editing. The canvas is read from the store at construction and
 * fetched again lazily while it is still null. Each pass moves item centres proportionally from
 * the old item size to the new area.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.gui.graphicsitems.ItemUtils;

import java.util.List;

/**
 * 绘制区域尺寸变化时，重新布局画布及画布上的各类元素。
 */
public class ItemResizer {
    private static final String tag = StringDecoder2.decode("", "");

    private SizeListener listener;
    private CollageLayer canvas;
    private GraphicsItemStore collection;
    private float offsetX;
    private float offsetY;
    private Context context;

    /**
     * 通知绘制区域尺寸变化的回调接口。
     */
    public interface SizeListener{
        void onSizeChanged(int width, int height);
    }

    public static ItemResizer create(Context context, SizeListener listener){
        return new ItemResizer(context, listener);
    }

    private ItemResizer(Context context, SizeListener listener){
        // Construction is rejected only when both arguments are null. A null listener alone is
        // accepted, because updateLayout checks it before calling.
        if (context == null && listener == null){
            throw new IllegalArgumentException(StringDecoder2.decode("", ""));
        }
        this.context = context;
        this.listener = listener;
        collection = GraphicsItemStore.from(context);
        canvas = collection.getCanvas();
        // offsetX comes from the bottom offset and offsetY from the banner height. Both are read
        // again on every non-empty updateLayout, so later changes are picked up.
        offsetX = ItemUtils.getBottomOffset(this.context);
        offsetY = ItemUtils.getBannerHeight(this.context);
    }

    /**
     * The order matters. Items are frozen before any size changes and unfrozen only after the
     * canvas, text and image passes have all run, so no item is dragged or edited mid-relayout.
     */
    public void updateLayout(Rect rect, boolean isForDraw){
        // The store may not have had a canvas yet at construction, so it is fetched again here.
        if (canvas == null){
            canvas = collection.getCanvas();
        }
        // A null rectangle, or one with zero or negative width or height, returns before the
        // listener is told anything or the offsets are refreshed.
        if (isEmptyRect(rect)){
            resetBounds(rect);
            return;
        }
        offsetX = ItemUtils.getBottomOffset(this.context);
        offsetY = ItemUtils.getBannerHeight(this.context);
        if (listener != null){
            listener.onSizeChanged(rect.width(), rect.height());
        }

        setAllLocked(true);
        setAllVisible(false);
        // 设置Page尺寸
        PageExporter.setRectSize(rect.width(), rect.height());
        // 画布大小按绘制区域大小。
        relayoutItems(rect.width(), rect.height());
        // 文本控件
        scaleVideoItems(rect.width(), rect.height(), isForDraw);
        // 图片控件
        scaleItems(rect.width(), rect.height(), isForDraw);
        setAllVisible(true);
        setAllLocked(false);
    }

    private boolean isEmptyRect(Rect rect) {
        return rect == null || rect.width() <= 0 || rect.height() <= 0;
    }

    private void resetBounds(Rect rect) {

    }

    /**
     * For each clip image, the shape is rebuilt from its original points for the new size. The old
     * fit scale and centre are recorded before the rebuild. The item is then scaled by the ratio
     * of new to old fit scale about the old centre, and moved by the centre difference. For
     * example, an old fit scale of 2 and a new one of 1 gives scaleBy(0.5).
     */
    private void relayoutItems(int width, int height) {
        if (canvas == null){
            return;
        }
        // 调整画布大小。
        canvas.setWidth(width);
        canvas.setHeight(height);
        canvas.ensureOverlayTarget();
        // 调整所有已添加到画布的可变形图片大小位置centerX，centerY，width，height
        List<ClipImageItem> list = canvas.getItems();
        if (list != null && list.size() > 0){
            for (ClipImageItem item : list) {
                // 保持原来的缩放比例，然后平移到新的中心
                PathPoints model = item.getShape();
                RectF oldBounds = model.getBounds();
                float scale = item.computeFitScale();
                float oldX = oldBounds.centerX();
                float oldY = oldBounds.centerY();

                item.setShape(model.getOriginalPoints(), offsetX, offsetY, width, height);
                RectF newBounds = item.getShape().getBounds();
                float newX = newBounds.centerX();
                float newY = newBounds.centerY();
                item.scaleBy(item.computeFitScale() / scale, oldX, oldY);

                // These locals shadow the offset fields, so the translation is the centre delta,
                // not the banner or bottom offsets.
                float offsetX = newX - oldX;
                float offsetY = newY - oldY;
                item.translate(offsetX, offsetY);
            }
        }

    }

    /**
     * Despite its name, this toggles setEditable on image, video and text items. Any list that is
     * null is skipped.
     */
    public void setAllVisible(boolean flag){
        List<GraphicItem> list = collection.getImageItems();
        if (list != null){
            for (GraphicItem item : list) {
                item.setEditable(flag);
            }
        }

        list = collection.getVideoItems();
        if (list != null){
            for (GraphicItem item : list) {
                item.setEditable(flag);
            }
        }

        list = collection.getTextItems();
        if (list != null){
            for (GraphicItem item : list) {
                item.setEditable(flag);
            }
        }
    }

    /**
     * Despite its name, this toggles setDragging on the same three lists.
     */
    public void setAllLocked(boolean flag){
        List<GraphicItem> list = collection.getImageItems();
        if (list != null){
            for (GraphicItem item : list) {
                item.setDragging(flag);
            }
        }

        list = collection.getVideoItems();
        if (list != null){
            for (GraphicItem item : list) {
                item.setDragging(flag);
            }
        }

        list = collection.getTextItems();
        if (list != null){
            for (GraphicItem item : list) {
                item.setDragging(flag);
            }
        }
    }

    /**
     * Each image item is resized to the full area. Its centre is mapped proportionally, so oldX
     * 500 in an oldWidth of 1000 becomes 250 in a width of 500, a translation of -250. Every image
     * item must be a BaseSticker for the refresh cast to succeed.
     */
    public void scaleItems(int width, int height, boolean isForDraw) {
        List<GraphicItem> list = collection.getImageItems();
        if (list != null && list.size() > 0){
            for (GraphicItem item : list) {
                RectF rect = item.getBounds();

                float oldWidth = item.getWidth();
                float oldHeight = item.getHeight();
                float oldX = rect.centerX();
                float oldY = rect.centerY();

                // This is the ratio of the shorter sides. For example, 1000x2000 to 500x800 gives
                // 500/1000 = 0.5. The division is in float, because the item sizes are floats.
                float scale = Math.min(width, height)/Math.min(oldWidth, oldHeight);

                item.setWidth(width);
                item.setHeight(height);

                // 平移图片
                item.translate(width * oldX/oldWidth - oldX, height * oldY/oldHeight - oldY);

                // 缩放
                if (isForDraw){
                    RectF bounds = item.getBounds();
                    item.scaleBy(scale, bounds.centerX(), bounds.centerY());
                }

                ((BaseSticker) item).refresh();
            }
        }

    }

    /**
     * This pass works on the text items, cast to TextItem, despite its name. The translation
     * oldX*(width/oldWidth - 1) equals the proportional move used for images. It scales with
     * scaleAbout and does not refresh the items.
     */
    public void scaleVideoItems(int width, int height, boolean isForDraw){
        List<GraphicItem> list = collection.getTextItems();
        if (list != null && list.size() > 0){
            for (GraphicItem item : list) {
                TextItem videoItem = (TextItem) item;
                RectF rect = videoItem.getBounds();

                float oldWidth = videoItem.getWidth();
                float oldHeight = videoItem.getHeight();
                float oldX = rect.centerX();
                float oldY = rect.centerY();

                float scale = Math.min(width, height)/Math.min(oldWidth, oldHeight);

                videoItem.setWidth(width);
                videoItem.setHeight(height);

                // 平移
                videoItem.translate(oldX * (width/oldWidth - 1), oldY * (height/oldHeight - 1));

                // 缩放容器
                if (isForDraw){
                    RectF bounds = videoItem.getBounds();
                    videoItem.scaleAbout(scale, bounds.centerX(), bounds.centerY());
                }
            }
        }

    }



}
