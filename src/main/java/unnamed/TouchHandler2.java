/*
 * Declares three boolean touch entry points that take a MotionEvent, alone or with a Context or a
 * Matrix.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;

// Placeholder handlers: each throws a NullPointerException when called.
public class TouchHandler2 {
   public boolean handleTouch(MotionEvent event, Context context) {
      throw null;
   }

   public boolean onTouchEvent(MotionEvent event) {
      throw null;
   }

   public boolean onTouchTransform(MotionEvent event, Matrix matrix) {
      throw null;
   }
}
