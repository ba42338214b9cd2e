/*
 * Geometry helpers for a clip-image item's shape: they test whether one edge of its content
 * rectangle lies just inside the origin range, and find the resize handle at the middle of each
 * side of its frame. Each public check first confirms the item is a clip-image item with a shape,
 * returning false or null otherwise. The handle search walks the shape's handle list and returns
 * the first whose hit area contains the probed midpoint.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.gui.graphicsitems.ItemUtils;

import java.util.List;

class ItemHandleUtils {
   /**
    * Scales the point by 1/zoom about the centre of a width x height area; e.g. 200x100, zoom 2
    * and point (0,0) give centre (100,50) and map to (50,25).
    */
   static float[] scalePoint(float width, float height, float zoom, float x, float y) {
      Matrix matrix = new Matrix();
      float inverse = 1.0F / zoom;
      matrix.postScale(inverse, inverse, width / 2.0F, height / 2.0F);
      float[] source = new float[]{x, y};
      float[] mapped = new float[2];
      matrix.mapPoints(mapped, source);
      return mapped;
   }

   static boolean isNearBottom(GraphicItem item) {
      RectF bounds = getContentBounds(item);
      if (bounds == null) {
         return false;
      } else {
         // Near means the rounded edge is strictly between 0 and 100; e.g. 99.6 rounds to 100 and
         // 0.4 rounds to 0, and neither counts as near.
         float edge = Math.round(bounds.bottom);
         boolean near = false;
         if (edge > 0.0F) {
            near = false;
            if (edge < 100.0F) {
               near = true;
            }
         }

         return near;
      }
   }

   static boolean isNearLeft(GraphicItem item) {
      RectF bounds = getContentBounds(item);
      if (bounds == null) {
         return false;
      } else {
         float edge = Math.round(bounds.left);
         boolean near = false;
         if (edge > 0.0F) {
            near = false;
            if (edge < 100.0F) {
               near = true;
            }
         }

         return near;
      }
   }

   static boolean isNearRight(GraphicItem item) {
      RectF bounds = getContentBounds(item);
      if (bounds == null) {
         return false;
      } else {
         float edge = Math.round(bounds.right);
         boolean near = false;
         if (edge > 0.0F) {
            near = false;
            if (edge < 100.0F) {
               near = true;
            }
         }

         return near;
      }
   }

   static boolean isNearTop(GraphicItem item) {
      RectF bounds = getContentBounds(item);
      if (bounds == null) {
         return false;
      } else {
         float edge = Math.round(bounds.top);
         boolean near = false;
         if (edge > 0.0F) {
            near = false;
            if (edge < 100.0F) {
               near = true;
            }
         }

         return near;
      }
   }

   /**
    * Frame of the shape, used for handle positions; the near-edge tests read the content rectangle
    * instead.
    */
   private static RectF getBounds(GraphicItem item) {
      if (!ItemUtils.isClipImageItem(item)) {
         return null;
      } else {
         // The cast is guarded by the isClipImageItem check just above.
         PathPoints shape = ((ClipImageItem)item).getShape();
         return shape == null ? null : shape.getFrame();
      }
   }

   private static List<LineSegment> getControlPoints(GraphicItem item) {
      if (!ItemUtils.isClipImageItem(item)) {
         return null;
      } else {
         PathPoints shape = ((ClipImageItem)item).getShape();
         if (shape == null) {
            return null;
         } else {
            List<LineSegment> handles = shape.getHandles();
            // An empty handle list is reported as null, so callers need only one check.
            if (handles != null && handles.size() > 0) {
               return handles;
            } else {
               return null;
            }
         }
      }
   }

   /**
    * Probes the bottom-centre point of the frame.
    */
   static LineSegment findBottomHandle(GraphicItem item) {
      RectF bounds = getBounds(item);
      if (bounds == null) {
         return null;
      } else {
         float x = bounds.centerX();
         float y = bounds.bottom;
         return findHandleAt(item, x, y);
      }
   }

   static LineSegment findLeftHandle(GraphicItem item) {
      RectF bounds = getBounds(item);
      if (bounds == null) {
         return null;
      } else {
         float x = bounds.left;
         float y = bounds.centerY();
         return findHandleAt(item, x, y);
      }
   }

   private static LineSegment findHandleAt(GraphicItem item, float x, float y) {
      List<LineSegment> handles = getControlPoints(item);
      if (handles != null) {
         if (handles.size() <= 0) {
            return null;
         }

         // Returns the first match in list order, so overlapping handles resolve to the earlier
         // one.
         for(int index = 0; index < handles.size(); ++index) {
            LineSegment handle = handles.get(index);
            float centerX = handle.getCenter().x;
            float centerY = handle.getCenter().y;
            float handleHeight = handle.getHeight();
            float handleWidth = handle.getWidth();
            // Handles with zero or NaN extent, or that are collapsed or hidden, match only within
            // 1 unit of their centre; others match anywhere in their width x height box grown by 1
            // on each side, e.g. centre x 50 and width 20 accept x from 39 to 61.
            if (handle.getExtent() == 0.0F || handle.isCollapsed() || Float.isNaN(handle.getExtent()) || handle.isHidden()) {
               if (Math.abs(x - centerX) <= 1.0F && Math.abs(y - centerY) <= 1.0F) {
                  return handle;
               }
            } else if (Math.abs(x - centerX) <= 1.0F + handleWidth / 2.0F && Math.abs(y - centerY) <= 1.0F + handleHeight / 2.0F) {
               return handle;
            }
         }
      }

      return null;
   }

   private static RectF getContentBounds(GraphicItem item) {
      if (!ItemUtils.isClipImageItem(item)) {
         return null;
      } else {
         PathPoints shape = ((ClipImageItem)item).getShape();
         return shape == null ? null : shape.getContentRect();
      }
   }

   static LineSegment findRightHandle(GraphicItem item) {
      RectF bounds = getBounds(item);
      if (bounds == null) {
         return null;
      } else {
         float x = bounds.right;
         float y = bounds.centerY();
         return findHandleAt(item, x, y);
      }
   }

   static LineSegment findTopHandle(GraphicItem item) {
      RectF bounds = getBounds(item);
      if (bounds == null) {
         return null;
      } else {
         float x = bounds.centerX();
         float y = bounds.top;
         return findHandleAt(item, x, y);
      }
   }
}
