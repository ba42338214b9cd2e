/*
 * Turns taps and long presses on RecyclerView rows into row and child-view callbacks without
 * consuming touch events. onInterceptTouchEvent binds to the RecyclerView on first use, or when a
 * different one arrives, and feeds events to a GestureHelper wrapping the inner GestureHandler.
 * The handler records the row under the finger on down. On a tap or long press it checks the row's
 * registered child ids: a touch inside an enabled registered child fires the child callback, and
 * otherwise the row callback fires. isTouching, pressedView and hasLongPressed are shared between
 * the handler and the UP cleanup.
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

public abstract class ItemChildTouchListener implements RecyclerView.OnItemTouchListener {

    public static String tag = StringDecoder2.decode("", "");

    /**
     * Taken from the RecyclerView when it is bound, or fetched lazily by isSpecialItemAt, and
     * passed through to every callback.
     */
    protected @SuppressWarnings("rawtypes")
    RecyclerView.Adapter adapter;

    private RecyclerView recyclerView;

    private GestureHelper gestureHelper;

    /**
     * Set on down and cleared after a tap is handled or on the cleanup UP. Tap and long-press
     * handling do nothing while it is false.
     */
    private boolean isTouching = false;
    /**
     * Becomes true once a press is shown or a long press is handled. This tells
     * onInterceptTouchEvent to clear the pressed row on UP.
     */
    private boolean hasLongPressed = false;
    /**
     * The row view found under the finger on down, or null when the touch started outside every
     * child.
     */
    private View pressedView = null;

    public abstract void onItemClick(RecyclerView.Adapter adapter,
                                     View view,
                                     int position);


    public abstract void onItemLongClick(RecyclerView.Adapter adapter,
                                         View view,
                                         int position);

    public abstract void onItemChildClick(RecyclerView.Adapter adapter,
                                          View view,
                                          int position);

    public abstract void onItemChildLongClick(RecyclerView.Adapter adapter,
                                              View view,
                                              int position);

    private class GestureHandler implements GestureDetector.OnGestureListener {

        private RecyclerView recyclerView;

        GestureHandler(RecyclerView rv){
            recyclerView = rv;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            isTouching = true;
            pressedView = recyclerView.findChildViewUnder(e.getX(),e.getY());
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            // A press held long enough to be shown counts like a long press for the UP cleanup,
            // even if no long press follows.
            if(isTouching && pressedView != null){
                hasLongPressed = true;
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if(!isTouching || pressedView == null){
                return true;
            }
            // No clicks are sent while the list is scrolling or settling; 0 is SCROLL_STATE_IDLE.
            if(0 != recyclerView.getScrollState()){
                return false;
            }
            View touchedView = pressedView;
            @SuppressWarnings("unchecked")
            BaseViewHolder holder = (BaseViewHolder) recyclerView.getChildViewHolder(touchedView);
            // Empty, header, footer and loading rows never receive clicks.
            if(isSpecialItemAt(holder.getLayoutPosition())){
                return false;
            }
            Set<Integer> childClickViewIds = holder.getChildClickViewIds();
            Set<Integer> nestViews = holder.getNestViews();
            // Registered child ids are checked one by one, and the first enabled child whose
            // screen bounds contain the tap wins. If that id is also in nestViews, handling stops
            // with no callback at all.
            if(childClickViewIds != null && childClickViewIds.size() > 0){
                for(Integer id:childClickViewIds){
                    View childView = touchedView.findViewById(id);
                    if(childView != null){
                        if(isTouchInside(childView,e) && childView.isEnabled()){
                            if(nestViews != null && nestViews.contains(id)){
                                return false;
                            }
                            updateHotspot(e, childView);
                            childView.setPressed(true);
                            onItemChildClick(adapter,childView,holder.getLayoutPosition());
                            resetPressed(childView);
                            return true;
                        }else {
                            childView.setPressed(false);
                        }
                    }

                }
                // No child matched, so the whole row becomes the click target.
                updateHotspot(e,touchedView);
                pressedView.setPressed(true);
                for(Integer id:childClickViewIds){
                    View childView = touchedView.findViewById(id);
                    if(childView != null){
                        childView.setPressed(false);
                    }
                }
                onItemClick(adapter,touchedView,holder.getLayoutPosition());
            }else {
                // Rows with no registered child ids always get a row click.
                updateHotspot(e,touchedView);
                pressedView.setPressed(true);
                if(childClickViewIds != null && childClickViewIds.size() > 0){
                    for(Integer id:childClickViewIds){
                        View childView = touchedView.findViewById(id);
                        if(childView != null){
                            childView.setPressed(false);
                        }
                    }
                }
                onItemClick(adapter,touchedView,holder.getLayoutPosition());
            }
            resetPressed(touchedView);
            return true;
        }

        /**
         * Clears the pressed look 50 ms later so the feedback stays visible briefly. The touch
         * state is reset at once, so a later tap needs a new down.
         */
        private void resetPressed(final View view){
            if(view != null){
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(view != null){
                            view.setPressed(false);
                        }
                    }
                },50);
            }
            isTouching = false;
            pressedView = null;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e){
            // Long presses are ignored while scrolling. The haptic feedback below fires before the
            // special-row check, so special rows still vibrate.
            if(0 != recyclerView.getScrollState()){
                return;
            }
            if(!isTouching || pressedView == null){
                return;
            }
            pressedView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            @SuppressWarnings("unchecked")
            BaseViewHolder holder = (BaseViewHolder) recyclerView.getChildViewHolder(pressedView);
            if(isSpecialItemAt(holder.getLayoutPosition())){
                return;
            }

            // Matches the same way as a tap but against the long-click ids. A matched child fires
            // its callback and is shown pressed.
            Set<Integer> longClickIds = holder.getItemChildLongClickViewIds();
            Set<Integer> nestViews = holder.getNestViews();
            if(longClickIds != null && longClickIds.size() > 0){
                for(Integer id:longClickIds){
                    View childView = pressedView.findViewById(id);
                    if(childView != null){
                        if(isTouchInside(childView,e) && childView.isEnabled()){
                            if(nestViews != null && nestViews.contains(id)){
                                return;
                            }
                            updateHotspot(e, childView);
                            onItemChildLongClick(adapter,childView,holder.getLayoutPosition());
                            childView.setPressed(true);
                            hasLongPressed = true;
                            return;
                        }
                    }

                }
                // No child matched, so the row long-click fires and the row, not its children, is
                // shown pressed.
                onItemLongClick(adapter,pressedView,holder.getLayoutPosition());
                updateHotspot(e,pressedView);
                pressedView.setPressed(true);
                if(longClickIds != null){
                    for(Integer id:longClickIds){
                        View childView = pressedView.findViewById(id);
                        if(childView != null){
                            childView.setPressed(false);
                        }
                    }
                }
            }else {
                onItemLongClick(adapter,pressedView,holder.getLayoutPosition());
                updateHotspot(e,pressedView);
                pressedView.setPressed(true);
            }
            hasLongPressed = true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }
    }

    /**
     * Resolves the row's view type through the adapter, casting the RecyclerView's adapter to
     * BaseQuickAdapter when none is held yet. Before any RecyclerView is bound it reports false.
     */
    private boolean isSpecialItemAt(int pos){
        if(adapter == null){
            if(recyclerView == null) return false;
            adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        }
        int type = adapter.getItemViewType(pos);
        return isSpecialViewType(type);
    }

    // view types of the adapter's empty, header, footer and loading rows
    private boolean isSpecialViewType(int type){
        return type == 1365
                || type == 273
                || type == 819
                || type == 546;
    }
    /**
     * 更新波纹坐标
     * @param e 手指事件
     * @param view 波纹所在的view
     */
    private void updateHotspot(MotionEvent e,View view ){
        // The hotspot x is the raw screen x, while y is the event's y minus the view's top offset
        // in its parent. Views without a background are skipped.
        if(view != null && view.getBackground() != null){
            view.getBackground().setHotspot(e.getRawX(),e.getY() - view.getY());
        }
    }

    /**
     * Compares raw screen coordinates with the view's on-screen box, edges inclusive. For example,
     * a 50 px wide view at screen x 100 contains raw x 100 through 150. Views that are not shown
     * never match.
     */
    public boolean isTouchInside(View view,MotionEvent event){
        int[] location = new int[2];
        if(view == null || !view.isShown()){
            return false;
        }
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        return !(event.getRawX() < x || event.getRawX() > x + view.getWidth() || event.getRawY() < y || event.getRawY() > y + view.getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        // A different RecyclerView replaces both the adapter and the gesture helper, so the
        // listener follows whichever list it is attached to.
        if(recyclerView == null){
            recyclerView = rv;
            adapter = rv.getAdapter();
            gestureHelper = new GestureHelper(recyclerView.getContext(),new GestureHandler(recyclerView));
        }else if(recyclerView != rv){
            recyclerView = rv;
            adapter = rv.getAdapter();
            gestureHelper = new GestureHelper(recyclerView.getContext(),new GestureHandler(recyclerView));
        }
        // This cleanup runs on an UP that the helper does not report as handled, after a press was
        // shown or a long press fired. The row loses its pressed look unless it is a special row,
        // and the flags reset, but pressedView itself is not cleared here.
        if(!gestureHelper.onTouchEvent(e) && e.getActionMasked() == MotionEvent.ACTION_UP && hasLongPressed){
            if(pressedView != null){
                BaseViewHolder holder = (BaseViewHolder) recyclerView.getChildViewHolder(pressedView);
                if(!(holder != null && isSpecialViewType(holder.getItemViewType()))){
                    pressedView.setPressed(false);
                }
            }
            hasLongPressed = false;
            isTouching = false;
        }

        // Always returns false, so the RecyclerView keeps dispatching events to its children as
        // usual.
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureHelper.onTouchEvent(e);
    }
}
