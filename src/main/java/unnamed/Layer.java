/*
 * Content that can report its bounds under a matrix and draw itself onto a canvas with a matrix
 * and alpha.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public interface Layer extends Content {
   void updateBounds(RectF bounds, Matrix matrix, boolean applyParents);

   void drawContent(Canvas canvas, Matrix matrix, int alpha);
}
