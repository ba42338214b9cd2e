/*
 * Turns touches on a RecyclerView into click and long-click callbacks for a row or for a child
 * view inside it. onInterceptTouchEvent binds to the RecyclerView it is given and passes every
 * event to a gesture helper driven by the inner GestureHandler. It always returns false, so the
 * list keeps scrolling and its children still get the events. GestureHandler records the row under
 * the finger on down. On a tap or long press it picks the first enabled registered child under the
 * touch, or else the whole row, and calls the matching abstract method with the adapter and layout
 * position. The pressing, pressedView and longPressHandled fields are shared by both classes, and
 * the intercept step clears them on finger-up after a shown or long press.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Set;

/**
 * 列表项点击监听器
 * 同时支持 Item、Item子View 的点击与长按
 */
public abstract class BaseItemClickListener implements RecyclerView.OnItemTouchListener {
    public static String logTag = StringDecoder2.decode("", "");
    /**
     * Passed to every callback; set from the RecyclerView on first intercept, or fetched by
     * isSpecialItem if still null.
     */
    protected RecyclerView.Adapter adapter;

    /**
     * Rebuilt whenever a different RecyclerView is seen, so its handler queries the current list.
     */
    private GestureHelper gestureDetector;
    /**
     * True from onDown until a tap is handled or finger-up follows a shown or long press; tap and
     * long-press handling do nothing while it is false.
     */
    private boolean pressing = false;
    // 是否长按事件已处理
    private boolean longPressHandled = false;
    /**
     * Row view under the finger at the last down, or null when the touch hit no row; cleared once
     * a tap is handled.
     */
    private View pressedView = null;

    private RecyclerView recyclerView;

    /**
     * True when the row at position has one of four reserved view types, for which no click or
     * long-click is reported. Without a RecyclerView it answers false; without an adapter it first
     * fetches the list's adapter and casts it to BaseQuickAdapter.
     */
    private boolean isSpecialItem(int position) {
        if (null == adapter) {
            if (null == recyclerView) {
                return false;
            }
            adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        }
        int type = adapter.getItemViewType(position);
        // 适配器保留的特殊条目类型
        if (type == 1365
                || type == 273
                || type == 819
                || type == 546) {
            return true;
        }

        return false;
    }

    /**
     * Same reserved-type check as isSpecialItem, but on a view type already known, so no adapter
     * lookup is needed.
     */
    private boolean isSpecialType(int type) {
        if (type == 1365
                || type == 273
                || type == 819
                || type == 546) {
            return true;
        }

        return false;
    }

    /**
     * Moves the background drawable's touch hotspot, such as a ripple origin, before the view is
     * marked pressed; views without a background are skipped.
     */
    private void setHotspotAt(MotionEvent e, View view) {
        if (view == null || view.getBackground() == null) {
            return;
        }
        view.getBackground().setHotspot(e.getRawX(), e.getY() - view.getY());
    }

    // 判断触摸位置是否在 View 范围内
    public boolean isTouchInView(View view, MotionEvent e) {
        // Compares the raw screen coordinates of the touch with the view's on-screen rectangle,
        // edges included; a null or hidden view never matches. Example: a 100×40 view at screen
        // (20, 300) matches raw (120, 340) but not (121, 340).
        int[] location = new int[2];
        if (view == null || !view.isShown()) {
            return false;
        }

        view.getLocationOnScreen(location);
        int inrect_x = location[0];
        int inrect_y = location[1];
        return !(e.getRawX() < inrect_x || e.getRawX() > inrect_x + view.getWidth()) && !(e.getRawY() < inrect_y || e.getRawY() > inrect_y + view.getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Binds on first use and rebinds adapter and gesture helper when a different RecyclerView
        // arrives, because GestureHandler keeps its own list reference.
        if (null == recyclerView) {
            recyclerView = rv;
            adapter = recyclerView.getAdapter();
            gestureDetector = new GestureHelper(recyclerView.getContext(), new GestureHandler(rv));
        } else if (recyclerView != rv) {
            recyclerView = rv;
            adapter = recyclerView.getAdapter();
            gestureDetector = new GestureHelper(recyclerView.getContext(), new GestureHandler(rv));
        }

        // Runs only on an unconsumed finger-up after onShowPress or onLongPress set
        // longPressHandled. The held row loses its pressed look unless it has a reserved type, and
        // both flags reset so the next gesture starts clean.
        if (!gestureDetector.onTouchEvent(e) && e.getActionMasked() == MotionEvent.ACTION_UP && longPressHandled) {
            if (null != this.pressedView) {
                BaseViewHolder vh = (BaseViewHolder) recyclerView.getChildViewHolder(pressedView);
                //如果不是特殊类型就取消按下状态
                if (null == vh || !isSpecialType(vh.getItemViewType())) {
                    this.pressedView.setPressed(false);
                }
            }

            //重置
            this.longPressHandled = false;
            this.pressing = false;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // Feeds the same gesture helper, which is created in onInterceptTouchEvent, so an
        // intercept call must come first.
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Called for a tap on the row itself after the row is shown pressed; position is the holder's
     * layout position.
     */
    public abstract void onItemClick(RecyclerView.Adapter adapter, View view, int position);

    /**
     * Called for a long press on the row when no registered long-click child under the finger took
     * it.
     */
    public abstract void onItemLongClick(RecyclerView.Adapter adapter, View view, int position);

    /**
     * Called for a tap on the first enabled id from getChildClickViewIds whose view contains the
     * touch.
     */
    public abstract void onChildClick(RecyclerView.Adapter adapter, View view, int position);

    /**
     * Called for a long press on the first enabled id from getItemChildLongClickViewIds whose view
     * contains the touch; the row callback is then skipped.
     */
    public abstract void onChildLongClick(RecyclerView.Adapter adapter, View view, int position);


    private class GestureHandler implements GestureDetector.OnGestureListener {

        private RecyclerView recyclerView;

        GestureHandler(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        // 延迟取消按下状态并重置
        private void resetPressState(final View view) {
            // The pressed look is removed 50 ms later through the view's message queue, so a quick
            // tap still flashes; the shared press state is cleared at once, so the delay does not
            // block a new gesture.
            if (null != view) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.setPressed(false);
                        }
                    }
                }, 50L);
            }

            pressing = false;
            pressedView = null;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // Starts every gesture with the row under the touch in list coordinates, or null over
            // empty space, which makes the later tap and long-press handlers return early.
            // Returning false leaves the down event unconsumed.
            pressing = true;
            pressedView = recyclerView.findChildViewUnder(event.getX(), event.getY());
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press is ignored while the list is scrolling or settling.
            if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }

            if (!pressing || pressedView == null) {
                return;
            }

            // Vibration comes before the reserved-type check, so reserved rows still give feedback
            // but report nothing.
            pressedView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            BaseViewHolder vh = (BaseViewHolder) recyclerView.getChildViewHolder(pressedView);

            if (isSpecialItem(vh.getLayoutPosition())) {
                return;
            }

            Set<Integer> childClickViewIds = vh.getItemChildLongClickViewIds();
            Set<Integer> nestViews = vh.getNestViews();

            // A matching child listed in getNestViews stops the whole long press, so neither a
            // child nor a row callback fires; otherwise the first matching child wins and the row
            // is left alone.
            if (null != childClickViewIds && childClickViewIds.size() > 0) {
                for (int id : childClickViewIds) {
                    View childView = pressedView.findViewById(id);
                    if (isTouchInView(childView, e) && childView.isEnabled()) {
                        if (nestViews != null && nestViews.contains(id)) {
                            return;
                        }
                        setHotspotAt(e, childView);

                        // 优先长按事件
                        onChildLongClick(adapter, childView, vh.getLayoutPosition());
                        childView.setPressed(true);
                        // 长按事件已处理
                        longPressHandled = true;
                        return;
                    }
                }
            }

            // Row long press: the callback runs before the pressed look is set, and registered
            // children are unpressed so only the row shows as held until finger-up.
            onItemLongClick(adapter, pressedView, vh.getLayoutPosition());
            setHotspotAt(e, pressedView);
            pressedView.setPressed(true);

            // 取消所有子 View 的按下状态
            if (null != childClickViewIds) {
                for (int id : childClickViewIds) {
                    View childView = pressedView.findViewById(id);
                    if (childView != null) {
                        childView.setPressed(false);
                    }
                }
            }


            // Tells onInterceptTouchEvent to clear the pressed look on finger-up.
            longPressHandled = true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            if (!pressing || pressedView == null) {
                return;
            }

            // Marks the touch as held long enough for press feedback, so finger-up clears the
            // row's pressed state through the intercept path even without a long press.
            longPressHandled = true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Reports the tap as consumed although nothing was pressed; the scrolling and
            // reserved-type cases below return false instead.
            if (!pressing || pressedView == null) {
                return true;
            }

            if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                return false;
            }

            View view = pressedView;
            BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.getChildViewHolder(view);

            if (isSpecialItem(viewHolder.getLayoutPosition())) {
                return false;
            }

            Set<Integer> childCliclViewIds = viewHolder.getChildClickViewIds();
            Set<Integer> nestViews = viewHolder.getNestViews();

            // Children are checked in set order. Those passed over before a hit, or all of them on
            // a miss, lose their pressed look. A hit on a nested id ends the tap with no callback
            // at all.
            if (null != childCliclViewIds && childCliclViewIds.size() > 0) {
                for (int id : childCliclViewIds) {
                    View child = view.findViewById(id);
                    if (child != null) {
                        if (isTouchInView(child, event) && child.isEnabled()) {
                            if (nestViews != null && nestViews.contains(id)) {
                                return false;
                            }
                            setHotspotAt(event, child);
                            child.setPressed(true);
                            onChildClick(adapter, child, viewHolder.getLayoutPosition());
                            resetPressState(child);
                            return true;
                        } else {
                            child.setPressed(false);
                        }
                    }
                }
            }

            // No child took the tap: the row is shown pressed, every registered child is
            // unpressed, then onItemClick runs and the press is undone 50 ms later.
            setHotspotAt(event, view);
            pressedView.setPressed(true);

            if (null != childCliclViewIds && childCliclViewIds.size() > 0) {
                for (int id : childCliclViewIds) {
                    View child = view.findViewById(id);
                    if (child != null) {
                        child.setPressed(false);
                    }
                }
            }

            onItemClick(adapter, view, viewHolder.getLayoutPosition());
            resetPressState(view);

            return true;
        }
    }
}
