/*
 * Watches touch events on a RecyclerView and attaches a given scroll listener once a drag passes
 * the system touch slop along an axis the layout manager can scroll, or while the view is already
 * dragging. It follows one active pointer through multi-touch. Down events record the start and
 * last positions, and the listener hands over to another pointer when the active one lifts.
 * Interception keeps the default behavior.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class DragScrollTouchListener extends RecyclerView.SimpleOnItemTouchListener {
  private final String logTag = StringDecoder2.decode("", "");
  private RecyclerView.OnScrollListener scrollListener;
  private int touchSlop;
  private int activePointerId;
  private int lastX;
  private int lastY;
  private int startX;
  private int startY;

  public DragScrollTouchListener(Context context, RecyclerView.OnScrollListener scrollListener) {
    this.scrollListener = scrollListener;
    // Touch slop in pixels for this display; movement must be strictly greater than it to count as
    // a drag.
    this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  @Override
  public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
    return super.onInterceptTouchEvent(rv, e);
  }

  @Override
  public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    super.onTouchEvent(rv, e);

    final RecyclerView.LayoutManager lm = rv.getLayoutManager();
    // Without a layout manager the scrollable axes are unknown, so the event is ignored.
    if (lm == null) {
      return;
    }

    final int action = e.getActionMasked();
    final int actionIndex = e.getActionIndex();
    final boolean canScrollHorizontall = lm.canScrollHorizontally();
    final boolean canScrollVerticall = lm.canScrollVertically();

    switch (action) {
      case MotionEvent.ACTION_DOWN:
        this.activePointerId = e.getPointerId(0);
        // Adding 0.5f before the int cast rounds non-negative coordinates to the nearest pixel,
        // for example 10.6 becomes 11.
        this.startX = this.lastX = (int) (e.getX() + 0.5f);
        this.startY = this.lastY = (int) (e.getY() + 0.5f);
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        // The newly pressed finger becomes the active pointer and resets the reference position to
        // its own coordinates.
        this.activePointerId = e.getPointerId(actionIndex);
        this.startX = this.lastX = (int) (e.getX(actionIndex) + 0.5f);
        this.startY = this.lastY = (int) (e.getY(actionIndex) + 0.5f);
        break;
      case MotionEvent.ACTION_MOVE: {
        // Pointer ids stay stable across events while their indexes can shift, so the index is
        // looked up on every move. A missing id is logged and the event dropped.
        final int index = e.findPointerIndex(this.activePointerId);
        if (index < 0) {
          Logger3.error(this.logTag, StringDecoder2.decode("", "") + this.activePointerId + StringDecoder2.decode("", ""));
          return;
        }

        final int x = (int) (e.getX(index) + 0.5f);
        final int y = (int) (e.getY(index) + 0.5f);
        // Positive dx means the finger moved left, for example last 100 and x 80 give dx 20.
        int dx = this.lastX - x;
        int dy = this.lastY - y;

        boolean startScroll = false;
        // Before dragging starts, only movement past the slop on an axis the layout manager
        // supports triggers scrolling; movement on a non-scrollable axis is ignored.
        if (rv.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
          if (canScrollHorizontall && Math.abs(dx) > this.touchSlop) {
            startScroll = true;
          }
          if (canScrollVerticall && Math.abs(dy) > this.touchSlop) {
            startScroll = true;
          }
          if (startScroll) {
            rv.addOnScrollListener(this.scrollListener);
          }

        } else {
          rv.addOnScrollListener(this.scrollListener);
        }

        // The reference point only advances once scrolling has begun, so below the slop the deltas
        // build up from the down position until they cross it.
        if (startScroll || rv.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
          this.lastX = x;
          this.lastY = y;
        }

        break;
      }
      case MotionEvent.ACTION_POINTER_UP:
        if (e.getPointerId(actionIndex) == this.activePointerId) {
          // Pick a new pointer to pick up the slack.
          final int newIndex = actionIndex == 0 ? 1 : 0;
          this.activePointerId = e.getPointerId(newIndex);
          this.startX = this.lastX = (int) (e.getX(newIndex) + 0.5f);
          this.startY = this.lastY = (int) (e.getY(newIndex) + 0.5f);
        }
        break;
    }
  }
}
