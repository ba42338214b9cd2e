/*
 * Watches touches on a host view and, once a drag leaves the view's bounds, takes over the gesture
 * and relays every later event to the list of a showing popup. onTouch is the entry point. While
 * it is not forwarding, it runs handleTouchDown. That method posts two delayed runnables on
 * ACTION_DOWN and cancels them on UP, CANCEL or a move past the bounds plus the touch slop. The
 * forwarding flag is shared by onTouch, triggerLongPress and the detach callback. Events are moved
 * from host coordinates to screen coordinates and then into the list's coordinates, using one
 * reused location buffer. Subclasses supply the popup and decide whether it may show.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * Forwards touch events from a host view to the list of a popup once forwarding has started.
 */
public abstract class ForwardingTouchListener implements View.OnTouchListener, View.OnAttachStateChangeListener {
   /**
    * Created on the first ACTION_DOWN and reused after that; it is posted tapTimeout later.
    */
   private Runnable disallowInterceptRunnable;
   private Runnable longPressRunnable;
   private boolean forwarding;
   /**
    * The pointer id captured on ACTION_DOWN. It is reset to -1 on detach and handed to the popup
    * list, so the list follows the same finger.
    */
   private int activePointerId;
   /**
    * Scratch array for getLocationOnScreen, shared by both offset methods; each one overwrites it
    * before reading it.
    */
   private final int[] locationBuffer = new int[2];
   final View hostView;
   private final float touchSlop;
   private final int tapTimeout;
   private final int holdTimeout;

   public ForwardingTouchListener(View hostView) {
      this.hostView = hostView;
      hostView.setLongClickable(true);
      hostView.addOnAttachStateChangeListener(this);
      touchSlop = ViewConfiguration.get(hostView.getContext()).getScaledTouchSlop();
      tapTimeout = ViewConfiguration.getTapTimeout();
      // Midpoint of the two timeouts with integer division; for example, a 100 ms tap timeout and
      // a 400 ms long-press timeout give 250 ms.
      holdTimeout = (tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
   }

   private void cancelPendingRunnables() {
      Runnable longPress = longPressRunnable;
      if (longPress != null) {
         hostView.removeCallbacks(longPress);
      }
      Runnable disallowIntercept = disallowInterceptRunnable;
      if (disallowIntercept != null) {
         hostView.removeCallbacks(disallowIntercept);
      }
   }

   /**
    * Copies the event without history, shifts the copy into the list's coordinates, lets the list
    * handle it, then recycles it. Returns true only while the list accepts the event and the
    * gesture is not ending, so UP or CANCEL ends forwarding. Returns false when the popup or its
    * list is absent or not shown.
    */
   private boolean forwardEventToPopup(MotionEvent event) {
      final View host = hostView;
      final ListPopup popup = getPopup();
      if (popup != null && popup.isShowing()) {
         final PopupListView dst = (PopupListView) popup.getListView();
         if (dst != null && dst.isShown()) {
            MotionEvent copy = MotionEvent.obtainNoHistory(event);
            offsetEventToScreen(host, copy);
            offsetEventToView(dst, copy);
            final boolean handled = dst.handleForwardedEvent(copy, activePointerId);
            copy.recycle();
            final int actionMasked = event.getActionMasked();
            return handled && actionMasked != MotionEvent.ACTION_UP && actionMasked != MotionEvent.ACTION_CANCEL;
         }
      }
      return false;
   }

   /**
    * Returns true only when a move by the tracked pointer leaves the host's bounds widened by the
    * touch slop; onTouch treats that as the start of forwarding. A disabled host never starts it.
    */
   private boolean handleTouchDown(MotionEvent event) {
      final View host = hostView;
      if (!host.isEnabled()) {
         return false;
      }
      final int actionMasked = event.getActionMasked();
      switch (actionMasked) {
         case MotionEvent.ACTION_DOWN:
            activePointerId = event.getPointerId(0);
            if (disallowInterceptRunnable == null) {
               disallowInterceptRunnable = new ParentInterceptRunnable();
            }
            host.postDelayed(disallowInterceptRunnable, tapTimeout);
            if (longPressRunnable == null) {
               longPressRunnable = new LongPressRunnable();
            }
            host.postDelayed(longPressRunnable, holdTimeout);
            break;
         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_CANCEL:
            cancelPendingRunnables();
            break;
         case MotionEvent.ACTION_MOVE:
            // findPointerIndex gives -1 once the tracked pointer is gone, and the index check
            // skips that case.
            final int index = event.findPointerIndex(activePointerId);
            if (index >= 0 && !isWithinBounds(host, event.getX(index), event.getY(index), touchSlop)) {
               cancelPendingRunnables();
               host.getParent().requestDisallowInterceptTouchEvent(true);
               return true;
            }
            break;
      }
      return false;
   }

   /**
    * Uses local bounds from -slop up to width+slop and height+slop; for example, width 100 and
    * slop 8 accept x from -8 up to, but not including, 108.
    */
   private static boolean isWithinBounds(View src, float x, float y, float slop) {
      return x >= -slop && y >= -slop && x < src.getRight() - src.getLeft() + slop
            && y < src.getBottom() - src.getTop() + slop;
   }

   private boolean offsetEventToScreen(View src, MotionEvent event) {
      final int[] loc = locationBuffer;
      src.getLocationOnScreen(loc);
      event.offsetLocation(loc[0], loc[1]);
      return true;
   }

   private boolean offsetEventToView(View dst, MotionEvent event) {
      final int[] loc = locationBuffer;
      dst.getLocationOnScreen(loc);
      event.offsetLocation(-loc[0], -loc[1]);
      return true;
   }

   /**
    * Always returns true, so !dismissPopup() in onTouch is false and only dismisses the popup as a
    * side effect when forwarding stops.
    */
   protected boolean dismissPopup() {
      final ListPopup popup = getPopup();
      if (popup != null && popup.isShowing()) {
         popup.dismiss();
      }
      return true;
   }

   /**
    * Runs from the long-press runnable and first cancels the pending posts. For an enabled host
    * that is not long-clickable, and a popup that may show, it stops parent interception, sends
    * the host a synthetic CANCEL and turns forwarding on.
    */
   void triggerLongPress() {
      cancelPendingRunnables();
      final View host = hostView;
      if (host.isEnabled() && !host.isLongClickable()) {
         if (!canShowPopup()) {
            return;
         }
         host.getParent().requestDisallowInterceptTouchEvent(true);
         // Cancel the touch sequence the host view has seen so far
         final long time = SystemClock.uptimeMillis();
         final MotionEvent e = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
         host.onTouchEvent(e);
         e.recycle();
         forwarding = true;
      }
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      // While forwarding, each event is relayed; if the list declines it, the popup is dismissed
      // and forwarding ends. Otherwise forwarding starts when handleTouchDown sees the drag-out
      // and canShowPopup agrees. The event is consumed if forwarding was on before or after it, so
      // the ending event is still swallowed.
      final boolean wasForwarding = forwarding;
      boolean handled;
      if (wasForwarding) {
         handled = forwardEventToPopup(event) || !dismissPopup();
      } else {
         handled = handleTouchDown(event) && canShowPopup();
         if (handled) {
            // Cancel the touch sequence the host view has seen so far
            long time = SystemClock.uptimeMillis();
            final MotionEvent e = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
            hostView.onTouchEvent(e);
            e.recycle();
         }
      }
      forwarding = handled;
      return handled || wasForwarding;
   }

   @Override
   public void onViewAttachedToWindow(View v) {
   }

   @Override
   public void onViewDetachedFromWindow(View v) {
      // Clears the gesture state so a view that is attached again starts without an active
      // forward.
      forwarding = false;
      activePointerId = -1;
      Runnable disallowIntercept = disallowInterceptRunnable;
      if (disallowIntercept != null) {
         hostView.removeCallbacks(disallowIntercept);
      }
   }

   /**
    * The popup whose list receives forwarded events; null disables forwarding.
    */
   public abstract ListPopup getPopup();

   /**
    * Checked both when a drag starts and on a long press; false leaves touch handling to the host.
    */
   protected abstract boolean canShowPopup();

   /**
    * Posted tapTimeout after ACTION_DOWN; the parent may be null if the host was detached
    * meanwhile.
    */
   private class ParentInterceptRunnable implements Runnable {
      ParentInterceptRunnable() {
      }

      @Override
      public void run() {
         final ViewParent parent = hostView.getParent();
         if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
         }
      }
   }

   /**
    * Posted holdTimeout after ACTION_DOWN, and cancelled by UP, CANCEL or a drag out of bounds.
    */
   private class LongPressRunnable implements Runnable {
      LongPressRunnable() {
      }

      @Override
      public void run() {
         triggerLongPress();
      }
   }
}
