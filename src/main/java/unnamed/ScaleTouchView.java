/*
 * Adds pinch scaling to a pointer-tracking touch detector. onTouchEvent keeps a copy of each
 * event, then passes the event to a ScaleGestureDetector and then to the base class. The scale
 * callback forwards the scale factor and focus point to the inherited listener, together with that
 * copied event.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.lang.reflect.Field;

@TargetApi(8)
public class ScaleTouchView extends PointerTrackingDetector {
  protected MotionEvent lastEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
  protected final ScaleGestureDetector scaleDetector2;

  public ScaleTouchView(final Context context) {
    super(context);
    final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

      @Override
      public boolean onScale(final ScaleGestureDetector detector) {
        // Scale callbacks are suppressed while the most recent event has exactly one pointer.
        if (lastEvent.getPointerCount() != 1) {
          listener.onScale(lastEvent,detector.getScaleFactor(),detector.getFocusX(),detector.getFocusY());
        }
        return true;
      }

      @Override
      public boolean onScaleBegin(final ScaleGestureDetector detector) {
        // Returning true lets the detector continue the gesture and deliver onScale calls.
        return true;
      }

      @Override
      public void onScaleEnd(final ScaleGestureDetector detector) {
      }
    };
    scaleDetector2 = new ScaleGestureDetector(context, scaleListener);
  }

  // Sets a private field of the scale detector by reflection on a background thread.
  public void setDetectorField(int value) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // If the lookup or the write throws, the exception is only printed and the detector
          // keeps its previous setting.
          Field field = ScaleGestureDetector.class.getDeclaredField(StringDecoder2.decode("", ""));
          field.setAccessible(true);
          field.set(scaleDetector2, value);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }).start();

  }

  @Override
  public boolean onTouchEvent(final MotionEvent ev) {
    // The copy is stored before the scale detector runs, so onScale sees the event that triggered
    // it.
    lastEvent = MotionEvent.obtain(ev);
    scaleDetector2.onTouchEvent(ev);
    return super.onTouchEvent(ev);
  }
}
