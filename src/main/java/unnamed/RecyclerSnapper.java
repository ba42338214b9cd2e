/*
 * Finds the RecyclerView child that straddles the centre of the list and reports its adapter
 * position, its offset from the centre, or the child under a touch point. Each public query reads
 * the layout manager from the stored RecyclerView, picks a vertical or horizontal
 * OrientationHelper by scroll direction, and hands it to findCenterView. Helpers are cached and
 * rebuilt only when the layout manager instance changes. Failures come back as sentinels: -1 from
 * getSnapPosition, Integer.MIN_VALUE from getDistanceToFinal, 0 from getStartDistance and
 * RecyclerView.NO_POSITION from getChildPositionAt.
 */
package unnamed;

import androidx.recyclerview.widget.OrientationHelper;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecycleViewSnapHelper
 * 用于处理 RecyclerView 快照定位计算
 *
 */
public class RecyclerSnapper {

    /**
     * Tag for the warning that findCenterView logs.
     */
    private final String TAG = StringDecoder2.a("", "");

    //横向滚动帮助类
    private OrientationHelper horizontalHelper;
    //纵向滚动帮助类
    private OrientationHelper verticalHelper;
    //RecyclerView实列
    private RecyclerView recyclerView;

    /**
     * 构造函数
     *
     * @param recyclerView RecyclerView实列
     */
    public RecyclerSnapper(RecyclerView recyclerView) {
        // Only the RecyclerView is kept; its layout manager and adapter are fetched again on every
        // query, so replacing them later is picked up.
        this.recyclerView = recyclerView;
    }

    /**
     * 计算与中心位置的距离
     *
     * @param targetView        目标View
     * @param orientationHelper 计算帮助类
     * @return View在帮助类规定的方向上与中心的距离
     */
    private int distanceToCenter(View targetView, OrientationHelper orientationHelper) {
        // Child centre is its decorated start plus half its decorated size; e.g. start 100 and
        // size 200 give 200, and with total space 600 the result is 200 - 300 = -100, a child
        // lying before the container centre.
        final int childCenter = orientationHelper.getDecoratedStart(targetView) + (orientationHelper.getDecoratedMeasurement(targetView) / 2);
        final int containerCenter;
        containerCenter = orientationHelper.getTotalSpace() / 2;
        return childCenter - containerCenter;
    }

    /**
     * 找出横跨RecyclerView 中心的View
     *
     * @param layoutManager     布局管理器
     * @param orientationHelper 计算帮助类
     * @return 横跨RecyclerView 中心的View
     */
    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper) {
        int childCount = layoutManager.getChildCount();
        // With no laid-out children nothing can straddle the centre, so callers get null.
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;
        final int center;
        //计算中心点位置
        if (layoutManager.getClipToPadding()) {
            // With clipToPadding the centre comes from the padded start and end values, e.g. start
            // 16 and end 1064 give 16 + 532 = 548; otherwise it is half the total space.
            center = orientationHelper.getStartAfterPadding() + orientationHelper.getEndAfterPadding() / 2;
        } else {
            center = orientationHelper.getTotalSpace() / 2;
        }
        // The test compares center with each child's left and right edges, and the first match
        // ends the scan, so overlapping children resolve to the lowest child index.
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int childLeft = child.getLeft();
            int childRight = child.getRight();
            if (childLeft <= center && childRight >= center) {
                closestChild = child;
                break;
            }
        }

        // No child contains the centre, for instance when it falls in a gap between items; a
        // warning is logged and null is returned.
        if (closestChild == null) {
            Logger3.warn(TAG, StringDecoder2.a("",
                    ""));
        }

        return closestChild;
    }

    /**
     * 获取横向计算帮助类
     *
     * @param layoutManager 布局管理器
     * @return 横向计算帮助类
     */
    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        // The cached helper is reused only if it was built for this same layout manager instance,
        // so its measurements always refer to the current manager.
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    /**
     * 获取纵向计算帮助类
     *
     * @param layoutManager 布局管理器
     * @return 纵向计算帮助类
     */
    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        // Same caching rule as the horizontal helper.
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    /**
     * 获取横跨RecyclerView 中心的View的对应Item位置
     *
     * @return 横跨RecyclerView 中心的View的对应Item位置
     */
    public int getSnapPosition() {

        //获取布局管理器
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // Each guard below returns -1, so a missing layout manager, missing adapter, a manager
        // without scroll-vector support or an empty data set all read as no snap position.
        if (layoutManager == null) {
            return -1;
        }

        if (recyclerView.getAdapter() == null) {
            return -1;
        }

        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return -1;
        }

        final int itemCount = layoutManager.getItemCount();

        if (itemCount == 0) {
            return -1;
        }

        View snapView = findSnapView(layoutManager);

        if (snapView == null) {
            return -1;
        }

        // Converts the straddling child view into its adapter position.
        int snapPosition = layoutManager.getPosition(snapView);

        return snapPosition;
    }

    /**
     * 获取RecyclerView Item 的位置信息
     *
     * @param viewX 横坐标
     * @param viewY 纵坐标
     * @return RecyclerView Item 的位置信息
     */
    public int getChildPositionAt(float viewX, float viewY) {
        RecyclerView.ViewHolder childViewHolder = findViewHolderAt(viewX, viewY);
        // NO_POSITION when no child lies under the point.
        return childViewHolder != null ? childViewHolder.getLayoutPosition() : RecyclerView.NO_POSITION;
    }

    /**
     * 找出横跨RecyclerView 中心的View
     *
     * @param layoutManager 布局管理器
     * @return 横跨RecyclerView 中心的View
     */
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Vertical scrolling is checked first, so a manager that scrolls both ways uses the
        // vertical helper; one that scrolls neither way yields null.
        if (layoutManager.canScrollVertically()) {
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        }
        return null;
    }

    /**
     * 通过坐标返回 RecyclerView Item ViewHolder
     *
     * @param viewX 横坐标
     * @param viewY 纵坐标
     * @return 返回RecyclerView Item ViewHolder
     */
    public RecyclerView.ViewHolder findViewHolderAt(float viewX, float viewY) {
        View child = recyclerView.findChildViewUnder(viewX, viewY);
        // Null when no child is under the coordinates.
        return child != null ? recyclerView.getChildViewHolder(child) : null;
    }

    /**
     * 获取横跨RecyclerView 中心的View 与中心的距离
     *
     * @return 与RecyclerView 中心的距离
     */
    public int getDistanceToFinal() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            // Integer.MIN_VALUE marks failure because 0 and negative numbers are real distances.
            return Integer.MIN_VALUE;
        }
        View backView = findSnapView(layoutManager);
        if (backView == null) {
            return Integer.MIN_VALUE;
        }
        // Measured with the horizontal helper: positive when the child centre lies past the
        // container centre.
        return distanceToCenter(backView, getHorizontalHelper(layoutManager));
    }

    /**
     * 获取中心位置与横跨中心的View起始边之间的距离。
     *
     * @return 中心位置减去View起始位置的值
     */
    public int getStartDistance() {
        // 获取 RecyclerView 的布局管理器
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // 确保布局管理器为 LinearLayoutManager 类型
        if (!(layoutManager instanceof LinearLayoutManager)) {
            // Non-linear layout managers give 0, which is also a possible real distance.
            return 0;
        }

        // 获取 RecyclerView 中横跨中心的视图
        View snapView = findSnapView(layoutManager);
        if (snapView == null) {
            return 0;
        }

        // 计算视觉中心位置，并与视图在 RecyclerView 中的位置进行比较
        OrientationHelper orientationHelper = getHorizontalHelper(layoutManager);
        // Half the total space minus the view's decorated start; e.g. total 600 and start 250 give
        // 300 - 250 = 50.
        return orientationHelper.getTotalSpace() / 2 - orientationHelper.getDecoratedStart(snapView);
    }
}
