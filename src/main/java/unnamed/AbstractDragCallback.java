/*
 * Implements the drag callback of DragFrameLayout by measuring the top, bottom, content and drag
 * views that subclasses supply. computeBaseOffset feeds both clampVertical and getDragRange, so
 * the vertical bounds and the drag range always come from the same view heights. A drag can start
 * only on the drawable item selected in the GraphicsItemStore obtained at construction. Touches
 * over any item count as enabled, and touches inside the content view's margin-adjusted rectangle
 * count as locked.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.milelia.screenrecorder.base.widget.DragFrameLayout;
import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.gui.graphicsitems.ItemUtils;
import com.milelia.screenrecorder.gui.graphicsitems.ItemView;

/**
 *
 * 通用拖动回调
 */
public abstract class  AbstractDragCallback implements DragFrameLayout.DragCallback {

    private final String tag = StringDecoder2.decode("", "");

    /**
     * 是否把底部 inset 的高度计入可拖动范围
     */
    private boolean useBottomInset;

    private Context context;

    /**
     * Shared store that canStartDrag queries for the currently selected item.
     */
    private GraphicsItemStore controller;


    public AbstractDragCallback(Context context) {
        this.context = context;
        this.controller = GraphicsItemStore.getInstance(context);
    }

    /**
     * @return 顶部控件
     */
    public abstract View getTopView();

    /**
     * @return 底部控件
     */
    public abstract View getBottomView();

    /**
     * @return 内容控件
     */
    public abstract View getContentView();

    /**
     * @return 拖动控件
     */
    public abstract View getDragView2();

    public abstract ItemView getItemView();

    @Override
    public void setLocked(boolean locked) {

    }

    /**
     * 内容控件可见时返回其实际高度，否则返回0
     */
    private  int getBottomViewHeight(){
        View contentView = getContentView();
        // A hidden or gone content view adds nothing, so hiding it enlarges the drag bounds by its
        // height.
        return contentView.getVisibility() == View.VISIBLE ?contentView.getHeight():0;
    }

    /**
     * 顶部控件高度减去底部控件和内容控件的高度
     * @param topView 顶部控件
     * @param bottomView 底部控件
     */
    private  int computeBaseOffset(View topView,View bottomView){
        // For example, a 2000 px top view, a 300 px bottom view and a visible 200 px content view
        // give 2000 - 300 - 200 = 1500.
        int offset = topView.getHeight() - bottomView.getHeight() - getBottomViewHeight();
        // 允许拖动inset的高度
        if(useBottomInset){
            offset += context.getResources().getDimensionPixelOffset(DimenIds.bottomInset);
        }
        return offset;
    }


    /**
     * 限制垂直位置在最大最小值范围以内
     */
    @Override
    public int clampVertical(int top, int dragRange) {
        View topView = getTopView();
        View dragView = getDragView2();
        View bottomView = getBottomView();
        if(bottomView == null ||topView == null ||dragView == null ){
            return 0;
        }
        // Subtracting the drag view's height gives the lowest allowed top, e.g. 1500 - 1800 =
        // -300, so top ends up between -300 and 0.
        int baseOffset = computeBaseOffset(topView, bottomView)- dragView.getHeight();
        // 拖动控件未越过下限且向正方向拖动时，不做限制
        if(dragView.getTop() < baseOffset && dragRange > 0  ){
            return top;
        }
        // If baseOffset is positive (the drag view fits), max gives at least baseOffset and min
        // then pins the result to 0.
        return Math.min(Math.max(top, baseOffset), 0);
    }


    /**
     * 只有选中项可绘制且触点落在其上时才能开始拖动
     */
    @Override
    public boolean canStartDrag(float x, float y) {
        ItemView view = getItemView();
        GraphicItem graphicItem = controller.getSelectedItem();
        if(view != null){
            // A touch counts if either the item view's hit test or the item's own geometry
            // contains it.
            return ItemUtils.isDrawItem(graphicItem) && (view.hitTest(x,y) || graphicItem.containsPoint(x,y));
        }
        return false;
    }

    /**
     * 拖动范围为 (拖动控件高度 - 基础偏移) 除以2，小于0时为0
     */
    @Override
    public int getDragRange() {
        View topView = getTopView();
        View dragView = getDragView2();
        View bottomView = getBottomView();
        if(bottomView == null ||topView == null ||dragView == null ){
            return 0;
        }
        int offset = computeBaseOffset(topView, bottomView);
        // With a 1800 px drag view and a 1500 offset the range is 300, halved to 150; a 1200 px
        // drag view gives -300 and the range becomes 0.
        int dragRange = (dragView.getHeight() - offset)  ;
        return dragRange >=0 ? dragRange/2 : 0;
    }



    @Override
    public boolean isInEnabledArea(float x, float y) {
        // Dragging is enabled wherever the touch lands on any graphic item known to ItemUtils.
        return ItemUtils.hitsAnyItem(context,x,y);

    }

    /**
     * 判断坐标是否落在内容控件的区域内
     */
    @Override
    public boolean isInLockedArea(float x, float y) {
        View contentView = getContentView();
        if(contentView == null){
            return false;
        }
        int[] loc1 = new int[2];
        contentView.getLocationOnScreen(loc1);
        // 宽度需要减去左右外边距
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Width excludes the start and end margins, so touches in the side margins fall outside
        // the area.
        int w1 = contentView.getWidth()  - layoutParams.getMarginStart() - layoutParams.getMarginEnd();
        int h1 = contentView.getHeight() ;

        // The vertical band is shifted down by bottomMargin, e.g. a screen top of 800, a 20 px
        // margin and a 200 px height accept y from 820 to 1020.
        return  x >= loc1[0] && x <= (loc1[0]  + w1 )&& y >=  (loc1[1] + layoutParams.bottomMargin) &&
                y <= (loc1[1] + layoutParams.bottomMargin + h1);
    }
}
