/*
 * Draws four edge handles on the selected clip's four-cornered shape and turns drags of those
 * handles into resizes that pull every clip sharing the dragged edge along with it. drawHandles
 * paints the handles and records each one's visibility and hit rectangle. onTouchDown caches the
 * canvas size, clears the cached candidate set and picks the handle under the finger, onTouchMove
 * sends each ACTION_MOVE to snapResizeToGuides, and onTouchUp releases the handle.
 * snapResizeToGuides picks one of four edge routines by handle and by whether the edge is
 * axis-aligned; each routine moves the matching corners to the touch position and then re-fits the
 * items through applySnapTransform. A touch-down can only hit handles after a draw pass has set
 * their flags and rectangles.
 */
package unnamed;

import androidx.core.view.MotionEventCompat;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.gui.graphicsitems.ItemUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SnapController {

	/**
	 * Tag passed to every Logger3.debug call in this class.
	 */
	private static final String logTag = StringDecoder2.decode("", "");

	/**
	 * Size of the selected item, refreshed on each onTouchDown; used as the divisor when
	 * converting touch coordinates to 0..100 values and as the bounds for onTouchMove. Both stay 0
	 * until the first touch-down with a selected item.
	 */
	private int canvasWidth;
	private int canvasHeight;

	/**
	 * Read only by shouldShowHandles, so turning it off hides the handles; the touch methods do
	 * not check it.
	 */
	private boolean enabled = true;

	private Context context;
	/**
	 * Store obtained once in the constructor; every query for the selected item, clip, group and
	 * item count goes through it.
	 */
	private GraphicsItemStore selectionManager;

	// drag direction code, 16 when none
	private int handleDirection = 16;

	// handle codes: 1 left, 2 right, 4 top, 8 bottom, 16 none
	private int activeHandle = 16;

	/**
	 * Both fields are decoded from the same drawable in the constructor; left and right handles
	 * use the first, top and bottom the second.
	 */
	private Bitmap sideHandleBitmap;
	private Bitmap edgeHandleBitmap;

	/**
	 * Rewritten on every draw pass by the draw methods; selectHandleAt only tests a handle whose
	 * flag is true, so a handle not drawn last frame cannot be grabbed.
	 */
	private boolean leftHandleVisible = false;
	private boolean topHandleVisible = false;
	private boolean rightHandleVisible = false;
	private boolean bottomHandleVisible = false;

	/**
	 * Hit boxes from the last draw, in unrotated item coordinates: the bitmap's bounds centred on
	 * the handle point, without the handle's rotation.
	 */
	private RectF leftHandleRect = new RectF();
	private RectF topHandleRect = new RectF();
	private RectF rightHandleRect = new RectF();
	private RectF bottomHandleRect = new RectF();
	
	/**
	 * Taken from ItemUtils on each ACTION_DOWN and passed to setShape in applySnapTransform.
	 */
	private float dragOriginX;
	private float dragOriginY; 
	/**
	 * Recorded on ACTION_DOWN alongside the press time.
	 */
	private float touchDownX; 
	private float touchDownY; 
	private long touchDownTime;
	
	/**
	 * Items that move with the dragged edge. Each snap routine builds it only when it is empty, so
	 * it is computed on the first move after a touch-down (which clears it) and reused on later
	 * moves; the routines replace the field with a new set.
	 */
	private HashSet<ClipImageItem> candidateItems = new HashSet<ClipImageItem>();
	
	/**
	 * Throws IllegalArgumentException on a null context, so create never returns an instance
	 * without a context.
	 */
	private SnapController(final Context context) {
		if (context == null)
			throw new IllegalArgumentException(StringDecoder2.decode("", ""));

		this.context = context;
		this.selectionManager = GraphicsItemStore.getInstance(context);

		Resources r = context.getResources();
		this.sideHandleBitmap = BitmapUtils.decodeResource(r, R.drawable.handle_t);
		this.edgeHandleBitmap = BitmapUtils.decodeResource(r, R.drawable.handle_t);
	}

	/**
	 * Moves tappedPoint to x = value and returns true when the width left to otherPoint drops
	 * below 12 units. When the two points share neither x nor y, the point also slides along the
	 * line through both so it stays on that edge. Example: tapped (20,10), other (50,10), value 40
	 * gives a = 30 and delta = 50 - 40 = 10, so true; value 30 gives delta 20, so false. A value
	 * past otherPoint makes delta negative and also returns true.
	 */
	private boolean isNearVerticalEdge(final PointF tappedPoint,
			final PointF otherPoint, final float value) {

		float a = otherPoint.x - tappedPoint.x;
		float b = otherPoint.y - tappedPoint.y;
		float m = b / a;
		float c = tappedPoint.y - m * tappedPoint.x;

		tappedPoint.x = value;
		// m and c come from a division by a, which is meaningless when a or b is 0, so y is left
		// unchanged in those cases.
		if (a != 0.0f && b != 0.0f) {
			tappedPoint.y = m * value + c;
		}

		// The sign of the original x gap decides which side otherPoint lies on, so delta is the
		// remaining width on that side.
		float delta = a > 0.0f ? otherPoint.x - value : value - otherPoint.x;

		if (delta < 12.0f) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same as isNearVerticalEdge with the axes swapped: sets y = value, solves x from the line y =
	 * m*x + c, and measures the remaining height to otherPoint. Example: tapped (10,20), other
	 * (10,60), value 50: a is 0 so x stays 10, y becomes 50, delta = 60 - 50 = 10, so true.
	 */
	private boolean isNearHorizontalEdge(final PointF tappedPoint,
			final PointF otherPoint, final float value) {

		float a = otherPoint.x - tappedPoint.x;
		float b = otherPoint.y - tappedPoint.y;
		float m = b / a;
		float c = tappedPoint.y - m * tappedPoint.x;

		tappedPoint.y = value;
		if (a != 0.0f && b != 0.0f) {
			float x = value - c;
			tappedPoint.x = x/m;
		}

		float delta = b > 0.0f ? otherPoint.y - value : value - otherPoint.y;

		if (delta < 12.0f) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Moves tappedPoint onto the target line y = m*x + c while keeping it on the line that joins
	 * it to otherPoint, then returns true when the x gap left to otherPoint is under 12. Example:
	 * tapped (10,10), other (40,16), m = 2, c = -20: m1 = 0.2, x = (10 - 2 + 20) / 1.8 ≈ 15.56, y
	 * ≈ 11.11, delta ≈ 24.44, so false.
	 */
	private boolean snapAlongLineX(final PointF tappedPoint,
			final PointF otherPoint, final float m, final float c) {

		float a = otherPoint.x - tappedPoint.x;
		float b = otherPoint.y - tappedPoint.y;

		// A vertical partner line lets the point move only vertically onto the target line, and a
		// horizontal one only horizontally.
		if (a == 0.0f) {
			tappedPoint.y = m * tappedPoint.x + c;
		} else if (b == 0.0f) {
			tappedPoint.x = (tappedPoint.y - c) / m;
		} else {
			// Intersection of the partner line (slope m1 through tappedPoint) with the target
			// line; m equal to m1 makes the divisor zero.
			float m1 = b / a;
			tappedPoint.x = (tappedPoint.y - m1 * tappedPoint.x - c)
					/ (m - m1);
			tappedPoint.y = m * tappedPoint.x + c;
		}

		float delta = a > 0.0f ? otherPoint.x - tappedPoint.x
				: tappedPoint.x - otherPoint.x;

		if (delta < 12.0f) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same intersection as snapAlongLineX, but the returned test is on the y gap to otherPoint,
	 * for edges whose partner corner lies above or below.
	 */
	private boolean snapAlongLineY(final PointF tappedPoint,
			final PointF otherPoint, final float m, final float c) {

		float a = otherPoint.x - tappedPoint.x;
		float b = otherPoint.y - tappedPoint.y;

		if (a == 0.0f) {
			tappedPoint.y = m * tappedPoint.x + c;
		} else if (b == 0.0f) {
			tappedPoint.x = (tappedPoint.y - c) / m;
		} else {
			float m1 = b / a;
			tappedPoint.x = (tappedPoint.y - m1 * tappedPoint.x - c)
					/ (m - m1);
			tappedPoint.y = m * tappedPoint.x + c;
		}

		float delta = b > 0.0f ? otherPoint.y - tappedPoint.y
				: tappedPoint.y - otherPoint.y;

		if (delta < 12.0f) {
			return true;
		} else {
			return false;
		}
	}	

	/**
	 * Only way to obtain an instance.
	 */
	public static SnapController create(final Context context) {
		return new SnapController(context);
	}

	/**
	 * Sets activeHandle to the code of the first visible handle whose last-drawn rectangle holds
	 * the touch, tested in the order left, top, right, bottom, and returns whether one was hit. A
	 * selected item that fails isVideoItem clears the handle.
	 */
	private boolean selectHandleAt(final MotionEvent event) {
		CollageLayer item = selectionManager.getSelectedItem();

		if (ItemUtils.isVideoItem(item) == false) {
			activeHandle = 16;
			return false;
		}

		// Maps the raw touch through the item's width, height and scale into the coordinates the
		// hit rectangles were recorded in.
		float[] ab = ItemHandleUtils.scalePoint(item.getWidth(),
				item.getHeight(), item.getScale(), event.getX(), event.getY());

		if (leftHandleVisible && leftHandleRect.contains(ab[0], ab[1])) {
			Logger3.debug(logTag, StringDecoder2.decode("", ""));
			activeHandle = 1;
			return true;
		} else if (topHandleVisible && topHandleRect.contains(ab[0], ab[1])) {
			Logger3.debug(logTag, StringDecoder2.decode("", ""));
			activeHandle = 4;
			return true;
		} else if (rightHandleVisible && rightHandleRect.contains(ab[0], ab[1])) {
			Logger3.debug(logTag, StringDecoder2.decode("", ""));
			activeHandle = 2;
			return true;
		} else if (bottomHandleVisible
				&& bottomHandleRect.contains(ab[0], ab[1])) {
			Logger3.debug(logTag, StringDecoder2.decode("", ""));
			activeHandle = 8;
			return true;
		} else {
			activeHandle = 16;
			return false;
		}
	}

	/**
	 * Sets the bottom visibility flag from isNearBottom and, when a handle segment with a point
	 * exists, draws the bitmap centred on that point, rotated by the segment's angle, and stores
	 * its hit box. The left, right and top methods do the same with their own flag, finder and
	 * bitmap.
	 */
	private void drawBottomHandle(final Canvas canvas, final GraphicItem item, 
			final float scale) {
		// Assignment rather than comparison: the flag is rewritten every draw, so a false result
		// also hides the handle from hit testing.
		if (bottomHandleVisible = ItemHandleUtils.isNearBottom(item)) {
			LineSegment handle = ItemHandleUtils.findBottomHandle(item);
			if (handle != null && handle.getPoint() != null) {
				Matrix m = new Matrix();

				PointF p = handle.getPoint();
				// Half the bitmap size uses integer division, so an odd width is rounded down
				// before the subtraction.
				float x = (float) (p.x - edgeHandleBitmap.getWidth() / 2);
				float y = (float) (p.y - edgeHandleBitmap.getHeight() / 2);

				canvas.save();
				// The canvas is scaled about its centre for the handle, and the matrix below
				// scales by 1/scale about the handle point, so the handle keeps its bitmap size
				// while its position follows the scaled canvas; save and restore keep the scale
				// from leaking into later drawing.
				canvas.scale(scale, scale, canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f);
				m.postTranslate(x, y);
				m.postRotate(
                        handle.getAngle(),
                        p.x,
                        p.y
                        );
                float ss = 1.0f/scale;
				m.postScale(ss, ss, p.x, p.y);
				canvas.drawBitmap(edgeHandleBitmap, m, null);
				canvas.restore();

				// Recorded in unscaled, unrotated coordinates, which is why selectHandleAt maps
				// the touch through scalePoint before testing.
				bottomHandleRect.set(x, 
                        y, 
                        x + (float) edgeHandleBitmap.getWidth(),
                        y + (float) edgeHandleBitmap.getHeight()
                        );
			}
		}
	}

	/**
	 * Left handle; same steps as drawBottomHandle using sideHandleBitmap and leftHandleRect.
	 */
	private void drawLeftHandle(final Canvas canvas, final GraphicItem item,
			final float scale) {		
		if (leftHandleVisible = ItemHandleUtils.isNearLeft(item)) {
			LineSegment handle = ItemHandleUtils.findLeftHandle(item);
			if (handle != null && handle.getPoint() != null) {
				Matrix m = new Matrix();

				PointF p = handle.getPoint();
				float x = (float) (p.x - sideHandleBitmap.getWidth() / 2);
				float y = (float) (p.y - sideHandleBitmap.getHeight() / 2);

				canvas.save();
				canvas.scale(scale, scale, canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f);
				m.postTranslate(x, y);
				m.postRotate(
                        handle.getAngle(),
                        p.x,
                        p.y
                        );
                float ss = 1.0f/scale;
				m.postScale(ss, ss, p.x, p.y);
				canvas.drawBitmap(sideHandleBitmap, m, null);
				canvas.restore();

				leftHandleRect.set(x, 
                        y, 
                        x + (float) sideHandleBitmap.getWidth(),
                        y + (float) sideHandleBitmap.getHeight()
                        );
			}
		}
	}

	/**
	 * Right handle; same steps as drawBottomHandle using sideHandleBitmap and rightHandleRect.
	 */
	private void drawRightHandle(final Canvas canvas, final GraphicItem item,
			final float scale) {
		if (rightHandleVisible = ItemHandleUtils.isNearRight(item)) {
			LineSegment handle = ItemHandleUtils.findRightHandle(item);
			if (handle != null && handle.getPoint() != null) {
				Matrix m = new Matrix();

				PointF p = handle.getPoint();
				float x = (float) (p.x - sideHandleBitmap.getWidth() / 2);
				float y = (float) (p.y - sideHandleBitmap.getHeight() / 2);

				canvas.save();
				canvas.scale(scale, scale, canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f);
				m.postTranslate(x, y);
				m.postRotate(
                        handle.getAngle(),
                        p.x,
                        p.y
                        );
                float ss = 1.0f/scale;
				m.postScale(ss, ss, p.x, p.y);
				canvas.drawBitmap(sideHandleBitmap, m, null);
				canvas.restore();

				rightHandleRect.set(x, 
                        y, 
                        x + (float) sideHandleBitmap.getWidth(),
                        y + (float) sideHandleBitmap.getHeight()
                        );
			}
		}
	}

	/**
	 * Top handle; same steps as drawBottomHandle using edgeHandleBitmap and topHandleRect.
	 */
	private void drawTopHandle(final Canvas canvas, final GraphicItem item,
			final float scale) {	
		if (topHandleVisible = ItemHandleUtils.isNearTop(item)) {
			LineSegment handle = ItemHandleUtils.findTopHandle(item);
			if (handle != null && handle.getPoint() != null) {
				Matrix m = new Matrix();

				PointF p = handle.getPoint();
				float x = (float) (p.x - edgeHandleBitmap.getWidth() / 2);
				float y = (float) (p.y - edgeHandleBitmap.getHeight() / 2);

				canvas.save();
				canvas.scale(scale, scale, canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f);
				m.postTranslate(x, y);
				m.postRotate(
                        handle.getAngle(),
                        p.x,
                        p.y
                        );
                float ss = 1.0f/scale;
				m.postScale(ss, ss, p.x, p.y);
				canvas.drawBitmap(edgeHandleBitmap, m, null);
				canvas.restore();

				topHandleRect.set(x, 
                        y, 
                        x + (float) edgeHandleBitmap.getWidth(),
                        y + (float) edgeHandleBitmap.getHeight()
                        );
			}
		}
	}

	/**
	 * Handles are shown only when the controller is enabled, both bitmaps decoded, the item passes
	 * isVideoItem, the selected clip passes isMediaItem and is aspect-locked, the restriction
	 * check is false, and its shape has exactly four vertices. Every other case returns false.
	 */
	private boolean shouldShowHandles(final GraphicItem item) {
		if (enabled == false) {
			return false;
		}

		if (sideHandleBitmap == null || edgeHandleBitmap == null) {
			return false;
		}
		
		if (ItemUtils.isVideoItem(item) == false) {
			return false;
		}

		ClipImageItem clipImageItem = selectionManager.getSelectedClip();
		if (ItemUtils.isMediaItem(clipImageItem) == false) {
			return false;
		}

		if (clipImageItem.isAspectLocked() == true) {
			boolean restricted = ColorDefaults.isRestricted(
					Preferences.getSetting(context, selectionManager.getItemCount()));
			
			PathPoints shape = clipImageItem.getShape();
			if (shape == null || restricted) {
				return false;
			}

			// Four vertices are required because the snap routines read corners 0 to 3 directly.
			return shape.getVertices() == null ? false : shape.getVertices().size() == 4;
		} else {
			return false;
		}
	}

	/**
	 * Items of the currently selected group, or null when nothing is selected; the snap routines
	 * iterate the result without a null check.
	 */
	private List<ClipImageItem> getCandidateItems() {
		ItemGroup group = selectionManager.getSelectedItem();
		return group != null ? group.getItems() : null;
	}

	/**
	 * Handles a dragged edge that is neither vertical nor horizontal. m and c describe the edge's
	 * current line, and c1 is the intercept of the parallel line through the touch. Items with at
	 * least two corners on the current line become candidates; the candidates are narrowed to
	 * those connected to the edge, and then each corner on the line is moved onto the target line.
	 */
	private boolean snapToSlopedVerticalEdges(final PointF tappedPoint,
			final PointF otherPoint, final float m, final float c, final float c1) {
		
		if (candidateItems.size() == 0) {
			HashMap<Float, Integer> histogram = new HashMap<Float, Integer>();
			for (ClipImageItem otherItem : getCandidateItems()) {
				PathPoints otherShape = otherItem.getShape();
				
				int otherCount = 0;
				for (PointF toCheck : otherShape.getPoints()) {
					// A corner counts as on the edge when it lies within 0.5 units vertically of y
					// = m*x + c at its own x.
					float y1 = toCheck.x * m + c;
					
					if (Math.abs(toCheck.y - y1) < 0.5f) {
						otherCount++;
						
						// Added at the second matching corner, so an item that touches the line at
						// a single corner is not moved.
						if (otherCount == 2) {
							candidateItems.add(otherItem);
						}
						
						// Counts matching corners per exact y value; a count of 4 marks a y at
						// which four matching corners meet on the line.
						if (histogram.containsKey(toCheck.y)) {
							int count = histogram.get(toCheck.y);
							count++;
							histogram.put(toCheck.y, count);
						} else {
							histogram.put(toCheck.y, 1);
						}
					}
				}
			}
			
			// Flood fill from the edge's two endpoints: an item joins when any of its corners is
			// within 0.5 units in x and y of a point already reached, and its corners are then
			// added so items touching it can join on a later pass. Candidates that never connect
			// are dropped.
			HashSet<ClipImageItem> done = new HashSet<ClipImageItem>();
			HashSet<PointF> doneSet = new HashSet<PointF>();
			doneSet.add(tappedPoint);
			doneSet.add(otherPoint);
			
			int oldSize = candidateItems.size();
			while (true) {
				int oldDoneSize = done.size();
				
				for (ClipImageItem item : candidateItems) {
					PathPoints shape = item.getShape();

					boolean check = false;
					for (PointF point : shape.getPoints()) {
						if (check == false) {
							for (PointF check1 : doneSet) {
								if (Math.abs(point.x - check1.x) < 0.5f
										&& Math.abs(point.y - check1.y) < 0.5f) {
									done.add(item);
									check = true;
									break ;
								}
							}
						}
					}

					if (check) {
						for (PointF point : shape.getPoints()) {
							doneSet.add(point);
						}
					}
				}

				int doneSize = done.size();

				candidateItems.removeAll(done);
				
				// Stops when every original candidate has joined or a pass adds nothing.
				if (doneSize == oldSize || oldDoneSize == doneSize) {
					break ;
				}
			}

			candidateItems = done;
			
			Iterator<Float> keys = histogram.keySet().iterator();
			PointF a = tappedPoint, b = otherPoint;
			// Orders the endpoints so a has the smaller y, which the pruning below uses as the top
			// end of the edge.
			if (a.y > b.y) {
				a = otherPoint;
				b = tappedPoint;
			}
			
			while (keys.hasNext()) {
				Float key = keys.next();
				
				float y = key.floatValue();
				
				// At each four-corner meeting point beyond an endpoint, items reaching further out
				// along y are dropped. This variant compares y exactly and also drops closed
				// shapes.
				if (histogram.get(key) == 4) {
					for(Float key1 : histogram.keySet()) {
						float y1 = key1.floatValue();
						
						if (y <= a.y && y1 < y) {
							Iterator<ClipImageItem> iter = candidateItems.iterator();
							HashSet<ClipImageItem> remove = new HashSet<ClipImageItem>();
							while (iter.hasNext()) {
								ClipImageItem item = iter.next();
								boolean check = false;
								for (PointF point : item.getShape().getPoints()) {
									if (point.y == y1) {
										check = true;
										break ;
									}
								}

								if (check) {
									remove.add(item);
								}
							}

							candidateItems.removeAll(remove);
						}

						if (y >= b.y && y1 > y) {
							Iterator<ClipImageItem> iter = candidateItems.iterator();
							HashSet<ClipImageItem> remove = new HashSet<ClipImageItem>();
							while (iter.hasNext()) {
								ClipImageItem item = iter.next();
								boolean check = false;
								for (PointF point : item.getShape().getPoints()) {
									if (point.y == y1) {
										check = true;
										break ;
									}
								}

								if (check) {
									remove.add(item);
								}
							}

							candidateItems.removeAll(remove);
						}
					}
				}
			}
		}
		
		// Works on a copy of each shape's points; a true return from the snap stops at once,
		// before that copy is written back and before applySnapTransform runs.
		for (ClipImageItem item : candidateItems) {
			PathPoints shape = item.getShape();

			List<PointF> points = shape.getPointsCopy();

			PointF a = points.get(0);
			PointF b = points.get(1);
			PointF c2 = points.get(2);
			PointF d = points.get(3);

			float y = a.x * m + c;

			// Corners are paired with their horizontal neighbour (0 with 1, 2 with 3), so the
			// 12-unit test measures the width across the item.
			if (Math.abs(a.y - y) < 0.5f) {
				if (snapAlongLineX(a, b, m, c1)) {
					return true;
				}
			}

			y = b.x * m + c;
			if (Math.abs(b.y - y) < 0.5f) {
				if (snapAlongLineX(b, a, m, c1)) {
					return true;
				}
			}

			y = c2.x * m + c;
			if (Math.abs(c2.y - y) < 0.5f) {
				if (snapAlongLineX(c2, d, m, c1)) {
					return true;
				}
			}

			y = d.x * m + c;
			if (Math.abs(d.y - y) < 0.5f) {
				if (snapAlongLineX(d, c2, m, c1)) {
					return true;
				}
			}
			
			shape.setPoints(points);
		}
		
		// Reached only when no corner came within 12 units of its partner; every candidate then
		// has its new points and is re-fitted.
		applySnapTransform(candidateItems);
		
		return false;
	}

	/**
	 * Axis-aligned form of the vertical snap: every item with any corner within 0.5 units of x =
	 * matchX becomes a candidate, is narrowed by the same flood fill and four-corner pruning, and
	 * has its matching corners moved to x = value by isNearVerticalEdge.
	 */
	private boolean snapToVerticalEdges(final PointF tappedPoint,
			final PointF otherPoint, final float matchX, final float value) {
		if (candidateItems.size() == 0) {
			HashMap<Float, Integer> histogram = new HashMap<Float, Integer>();
			for (ClipImageItem otherItem : getCandidateItems()) {
				PathPoints otherShape = otherItem.getShape();
				
				for (PointF toCheck : otherShape.getPoints()) {
					// Unlike the sloped form, one matching corner is enough to add the item.
					if (Math.abs(toCheck.x - matchX) < 0.5f) {
						candidateItems.add(otherItem);
						
						if (histogram.containsKey(toCheck.y)) {
							int count = histogram.get(toCheck.y);
							count++;
							histogram.put(toCheck.y, count);
						} else {
							histogram.put(toCheck.y, 1);
						}
					}
				}
			}
			
			HashSet<ClipImageItem> done = new HashSet<ClipImageItem>();
			HashSet<PointF> doneSet = new HashSet<PointF>();
			doneSet.add(tappedPoint);
			doneSet.add(otherPoint);
			
			int oldSize = candidateItems.size();
			while (true) {
				int oldDoneSize = done.size();
				
				for (ClipImageItem item : candidateItems) {
					PathPoints shape = item.getShape();

					boolean check = false;
					for (PointF point : shape.getPoints()) {
						if (check == false) {
							for (PointF check1 : doneSet) {
								if (Math.abs(point.x - check1.x) < 0.5f
										&& Math.abs(point.y - check1.y) < 0.5f) {
									done.add(item);
									check = true;
									break ;
								}
							}
						}
					}

					if (check) {
						for (PointF point : shape.getPoints()) {
							doneSet.add(point);
						}
					}
				}
				
				int doneSize = done.size();
				
				candidateItems.removeAll(done);
				
				if (doneSize == oldSize || oldDoneSize == doneSize) {
					break ;
				}
			}

			// From here on only items connected to the dragged edge are kept, and later moves
			// reuse this set.
			candidateItems = done;
			
			Iterator<Float> keys = histogram.keySet().iterator();
			
			while (keys.hasNext()) {
				Float key = keys.next();
				
				float y = key.floatValue();
				
				if (histogram.get(key) == 4) {
					for(Float key1 : histogram.keySet()) {
						float y1 = key1.floatValue();
						
						// Above the tapped end, a y shared by four matching corners limits the
						// run: open shapes with a corner near any smaller y are dropped. The next
						// block does the same below otherPoint. Closed shapes are never dropped
						// here.
						if (y <= tappedPoint.y && y1 < y) {
							Iterator<ClipImageItem> iter = candidateItems.iterator();
							HashSet<ClipImageItem> remove = new HashSet<ClipImageItem>();
							while (iter.hasNext()) {
								ClipImageItem item = iter.next();
								PathPoints shape = item.getShape();
								if (shape.isClosed()) {
									continue ;
								}
								
								boolean check = false;
								for (PointF point : shape.getPoints()) {
									if (Math.abs(point.y - y1) < 0.5f) {
										check = true;
										break ;
									}
								}

								if (check) {
									remove.add(item);
								}
							}

							candidateItems.removeAll(remove);
						}

						if (y >= otherPoint.y && y1 > y) {
							Iterator<ClipImageItem> iter = candidateItems.iterator();
							HashSet<ClipImageItem> remove = new HashSet<ClipImageItem>();
							while (iter.hasNext()) {
								ClipImageItem item = iter.next();
								PathPoints shape = item.getShape();
								if (shape.isClosed()) {
									continue ;
								}
								
								boolean check = false;
								for (PointF point : shape.getPoints()) {
									if (Math.abs(point.y - y1) < 0.5f) {
										check = true;
										break ;
									}
								}

								if (check) {
									remove.add(item);
								}
							}

							candidateItems.removeAll(remove);
						}
					}
				}
			}
		}
		
		for (ClipImageItem otherItem : candidateItems) {
			PathPoints otherShape = otherItem.getShape();
			
			List<PointF> points = otherShape.getPointsCopy();

			PointF a = points.get(0);
			PointF b = points.get(1);
			PointF c = points.get(2);
			PointF d = points.get(3);

			float x = a.x;
			if (Math.abs(x - matchX) < 0.5f) {
				// Partners follow the same horizontal pairing as the sloped variant.
				if (isNearVerticalEdge(a, b, value)) {
					return true;
				}
			}

			x = b.x;
			if (Math.abs(x - matchX) < 0.5f) {
				if (isNearVerticalEdge(b, a, value)) {
					return true;
				}
			}

			x = c.x;
			if (Math.abs(x - matchX) < 0.5f) {
				if (isNearVerticalEdge(c, d, value)) {
					return true;
				}
			}

			x = d.x;
			if (Math.abs(x - matchX) < 0.5f) {
				if (isNearVerticalEdge(d, c, value)) {
					return true;
				}
			}

			// Writes the moved corners back before the item is re-fitted.
			otherShape.setPoints(points);
		}
		
		applySnapTransform(candidateItems);
		
		return false;
	}
	
	/**
	 * Converts the current move into an edge target for the active handle and runs the matching
	 * snap routine; it returns that routine's result, or false for an unknown handle code. Corners
	 * 0 to 3 are used as top-left, top-right, bottom-right and bottom-left, as the edge pairs
	 * below show.
	 */
	private boolean snapResizeToGuides(final ClipImageItem item, final MotionEvent event) {
		PathPoints shape = item.getShape();
		RectF rect = item.getClipBounds();

		List<PointF> points = shape.getPoints();	

		PointF a = points.get(0);
		PointF b = points.get(1);
		PointF c = points.get(2);
		PointF d = points.get(3);

		float rotation = item.getRotation();

		float sides = item.getSides();
		float radius = item.getInnerRadius();

		boolean result = false;

		float x, y;
		switch (activeHandle) {
		// Left handle: the touch x is paired with the vertical centre of the clip bounds, so only
		// the horizontal movement counts.
		case 1:
		{			
			float touchX   = event.getX();
			float touchY = rect.top + (rect.height()/2.0f);

			float[] xxx = ItemHandleUtils.scalePoint(sides, radius, rotation, touchX, touchY);			
			x = xxx[0];
			y = xxx[1];

			// handleDirection becomes 1 when the mapped x lies left of the clip bounds and 2
			// otherwise.
			if (x < rect.left) {
				handleDirection = 1;
			} else {
				handleDirection = 2;
			}

			float dx = d.x - a.x;
			float dy = d.y - a.y;

			// A zero dx or dy on the left edge (corners 0 and 3) uses the axis-aligned routine,
			// with the target as a 0..100 share of the canvas width: x = 250 on a 1000-wide canvas
			// gives 25.
			if (dx == 0.0f || dy == 0.0f) {
				result = snapToVerticalEdges(a, d, a.x, x * 100.0f / canvasWidth);
			} else {
				float m = dy / dx;
				float c1 = a.y - a.x * m;

				// Intercept of a line with slope m through the touch in 0..100 units. Example: m =
				// 0.5, touch (200, 300) on a 1000 by 600 canvas gives 50 - 20 * 0.5 = 40, so the
				// target line is y = 0.5x + 40.
				float c2 = y * 100.0f / canvasHeight - x * 100.0f / canvasWidth * m;

				result = snapToSlopedVerticalEdges(a, d, m, c1, c2);
			}
			break ;
		}
		// Right handle: same as the left case using the right edge (corners 1 and 2) and
		// rect.right for the direction test.
		case 2:
		{
			float touchX   = event.getX();
			float touchY = rect.top + (rect.height()/2.0f);

			float[] xxx = ItemHandleUtils.scalePoint(sides, radius, rotation, touchX, touchY);			
			x = xxx[0];
			y = xxx[1];

			if (x < rect.right) {
				handleDirection = 1;
			} else {
				handleDirection = 2;
			}

			float dx = c.x - b.x;
			float dy = c.y - b.y;

			if (dx == 0.0f || dy == 0.0f) {
				result = snapToVerticalEdges(b, c, b.x, x * 100.0f / canvasWidth);
			} else {
				float m = dy / dx;
				float c1 = b.y - b.x * m;

				float c2 = y * 100.0f / canvasHeight - x * 100.0f / canvasWidth * m;

				result = snapToSlopedVerticalEdges(b, c, m, c1, c2);
			}
			break ;
		}			
		// Top handle: the touch y is paired with the horizontal centre of the clip bounds and
		// tested against the top edge, corners 0 and 1; the target is a 0..100 share of the canvas
		// height.
		case 4:
		{			
			float touchX   = rect.left + (rect.width()/2.0f);
			float touchY = event.getY(); 

			float[] xxx = ItemHandleUtils.scalePoint(sides, radius, rotation, touchX, touchY);			
			x = xxx[0];
			y = xxx[1];

			if (y < rect.top) {
				handleDirection = 8;
			} else {
				handleDirection = 4;
			}

			float dx = b.x - a.x;
			float dy = b.y - a.y;

			if (dx == 0.0f || dy == 0.0f) {
				result = snapToHorizontalEdges(a, b, a.y, y * 100.0f / canvasHeight);
			} else {
				float m = dy / dx;
				float c1 = a.y - a.x * m;

				float c2 = y * 100.0f / canvasHeight - x * 100.0f / canvasWidth * m;

				result = snapToSlopedHorizontalEdges(a, b, m, c1, c2);
			}
			break ;
		}
		// Bottom handle: uses the bottom edge from corner 3 to corner 2, passing corner 3 as the
		// tapped end.
		case 8:
		{			
			float touchX   = rect.left + (rect.width()/2.0f);
			float touchY = event.getY(); 

			float[] xxx = ItemHandleUtils.scalePoint(sides, radius, rotation, touchX, touchY);			
			x = xxx[0];
			y = xxx[1];

			if (y < rect.bottom) {
				handleDirection = 4;
			} else {
				handleDirection = 8;
			}

			float dx = d.x - c.x;
			float dy = d.y - c.y;

			if (dx == 0.0f || dy == 0.0f) {
				result = snapToHorizontalEdges(d, c, c.y, y * 100.0f / canvasHeight);
			} else {				
				float m = dy / dx;
				float c1 = c.y - c.x * m;

				float c2 = y * 100.0f / canvasHeight - x * 100.0f / canvasWidth * m;

				result = snapToSlopedHorizontalEdges(d, c, m, c1, c2);
			}
			break ;
		}
		}

		return result;
	}
	
	/**
	 * For each item, notes the centre and fit scale of its current shape, rebuilds the shape from
	 * its original points with the drag origin and canvas size, then scales the item by the ratio
	 * of new to old fit scale about the old centre and shifts it by how far the centre moved.
	 * Example: a fit scale going from 2.0 to 2.5 gives scaleBy(1.25).
	 */
	private void applySnapTransform(final HashSet<ClipImageItem> candidateItems) {
		for (ClipImageItem otherItem : candidateItems) {
			PathPoints otherShape = otherItem.getShape();

			RectF bounds = otherShape.getBounds();
			float cx = bounds.centerX();
			float cy = bounds.centerY();
			
			float fit = otherItem.computeFitScale();
			
			otherItem.setShape(otherShape.getOriginalPoints(), dragOriginX, dragOriginY, canvasWidth, canvasHeight);
			
			PathPoints tempShape = otherItem.getShape();
			RectF tempBounds = tempShape.getBounds();
			float tcx = tempBounds.centerX();
			float tcy = tempBounds.centerY();

			// Both fit scales must be read around setShape, since the rebuild changes what
			// computeFitScale returns.
			float delta = otherItem.computeFitScale() / fit;
			
			otherItem.scaleBy(delta, cx, cy);
			otherItem.translate(tcx - cx, tcy - cy);
		}
	}
	
	/**
	 * Horizontal counterpart of snapToSlopedVerticalEdges with the same candidate search, flood
	 * fill and exact-y pruning; corners are paired vertically and moved with snapAlongLineY, so
	 * the 12-unit test measures height.
	 */
	private boolean snapToSlopedHorizontalEdges(final PointF tappedPoint,
			final PointF otherPoint, final float m, final float c, final float c1) {
		
		if (candidateItems.size() == 0) {
			HashMap<Float, Integer> histogram = new HashMap<Float, Integer>();
			for (ClipImageItem otherItem : getCandidateItems()) {
				PathPoints otherShape = otherItem.getShape();
				
				int otherCount = 0;
				for (PointF toCheck : otherShape.getPoints()) {
					float y1 = toCheck.x * m + c;
					
					if (Math.abs(toCheck.y - y1) < 0.5f) {
						otherCount++;
						
						if (otherCount == 2) {
							candidateItems.add(otherItem);
						}
						
						if (histogram.containsKey(toCheck.y)) {
							int count = histogram.get(toCheck.y);
							count++;
							histogram.put(toCheck.y, count);
						} else {
							histogram.put(toCheck.y, 1);
						}
					}
				}
			}
			
			HashSet<ClipImageItem> done = new HashSet<ClipImageItem>();
			HashSet<PointF> doneSet = new HashSet<PointF>();
			doneSet.add(tappedPoint);
			doneSet.add(otherPoint);
			
			int oldSize = candidateItems.size();
			while (true) {
				int oldDoneSize = done.size();
				
				for (ClipImageItem item : candidateItems) {
					PathPoints shape = item.getShape();

					boolean check = false;
					for (PointF point : shape.getPoints()) {
						if (check == false) {
							for (PointF check1 : doneSet) {
								if (Math.abs(point.x - check1.x) < 0.5f
										&& Math.abs(point.y - check1.y) < 0.5f) {
									done.add(item);
									check = true;
									break ;
								}
							}
						}
					}

					if (check) {
						for (PointF point : shape.getPoints()) {
							doneSet.add(point);
						}
					}
				}

				int doneSize = done.size();

				candidateItems.removeAll(done);
				
				if (doneSize == oldSize || oldDoneSize == doneSize) {
					break ;
				}
			}

			candidateItems = done;
			
			Iterator<Float> keys = histogram.keySet().iterator();
			PointF a = tappedPoint, b = otherPoint;
			if (a.y > b.y) {
				a = otherPoint;
				b = tappedPoint;
			}
			
			while (keys.hasNext()) {
				Float key = keys.next();
				
				float y = key.floatValue();
				
				if (histogram.get(key) == 4) {
					for(Float key1 : histogram.keySet()) {
						float y1 = key1.floatValue();
						
						if (y <= a.y && y1 < y) {
							Iterator<ClipImageItem> iter = candidateItems.iterator();
							HashSet<ClipImageItem> remove = new HashSet<ClipImageItem>();
							while (iter.hasNext()) {
								ClipImageItem item = iter.next();
								boolean check = false;
								for (PointF point : item.getShape().getPoints()) {
									if (point.y == y1) {
										check = true;
										break ;
									}
								}

								if (check) {
									remove.add(item);
								}
							}

							candidateItems.removeAll(remove);
						}

						if (y >= b.y && y1 > y) {
							Iterator<ClipImageItem> iter = candidateItems.iterator();
							HashSet<ClipImageItem> remove = new HashSet<ClipImageItem>();
							while (iter.hasNext()) {
								ClipImageItem item = iter.next();
								boolean check = false;
								for (PointF point : item.getShape().getPoints()) {
									if (point.y == y1) {
										check = true;
										break ;
									}
								}

								if (check) {
									remove.add(item);
								}
							}

							candidateItems.removeAll(remove);
						}
					}
				}
			}
		}		
		
		for (ClipImageItem otherItem : candidateItems) {
			PathPoints otherShape = otherItem.getShape();
			
			List<PointF> points = otherShape.getPointsCopy();

			PointF a = points.get(0);
			PointF b = points.get(1);
			PointF c2 = points.get(2);
			PointF d = points.get(3);

			float y = a.x * m + c;

			if (Math.abs(a.y - y) < 0.5f) {
				// Vertical pairing: 0 with 3 and 1 with 2, the corners above or below each other.
				if (snapAlongLineY(a, d, m, c1)) {
					return true;
				}
			}

			y = b.x * m + c;
			if (Math.abs(b.y - y) < 0.5f) {
				if (snapAlongLineY(b, c2, m, c1)) {
					return true;
				}
			}

			y = c2.x * m + c;
			if (Math.abs(c2.y - y) < 0.5f) {
				if (snapAlongLineY(c2, b, m, c1)) {
					return true;
				}
			}

			y = d.x * m + c;
			if (Math.abs(d.y - y) < 0.5f) {
				if (snapAlongLineY(d, a, m, c1)) {
					return true;
				}
			}
			
			otherShape.setPoints(points);
		}
		
		applySnapTransform(candidateItems);
		
		return false;
	}

	/**
	 * Axis-aligned horizontal snap: candidates have any corner within 0.5 units of y = matchY, the
	 * histogram is keyed by x, and pruning looks left of tappedPoint and right of otherPoint.
	 * Matching corners are moved to y = value by isNearHorizontalEdge.
	 */
	private boolean snapToHorizontalEdges(final PointF tappedPoint,
			final PointF otherPoint, final float matchY, final float value) {
		if (candidateItems.size() == 0) {
			HashMap<Float, Integer> histogram = new HashMap<Float, Integer>();
			for (ClipImageItem item : getCandidateItems()) {
				PathPoints shape = item.getShape();
				
				for (PointF point : shape.getPoints()) {
					if (Math.abs(point.y - matchY) < 0.5f) {
						candidateItems.add(item);

						// Keyed by x because the dragged edge runs horizontally.
						if (histogram.containsKey(point.x)) {
							int count = histogram.get(point.x);
							count++;
							histogram.put(point.x, count);
						} else {
							histogram.put(point.x, 1);
						}
					}
				}
			}
			
			HashSet<ClipImageItem> done = new HashSet<ClipImageItem>();
			HashSet<PointF> doneSet = new HashSet<PointF>();
			doneSet.add(tappedPoint);
			doneSet.add(otherPoint);
			
			int oldSize = candidateItems.size();
			while (true) {
				int oldDoneSize = done.size();
				
				for (ClipImageItem item : candidateItems) {
					PathPoints shape = item.getShape();

					boolean check = false;
					for (PointF point : shape.getPoints()) {
						if (check == false) {
							for (PointF check1 : doneSet) {
								if (Math.abs(point.x - check1.x) < 0.5f
										&& Math.abs(point.y - check1.y) < 0.5f) {
									done.add(item);
									check = true;
									break ;
								}
							}
						}
					}

					if (check) {
						for (PointF point : shape.getPoints()) {
							doneSet.add(point);
						}
					}
				}
				
				int doneSize = done.size();
				
				candidateItems.removeAll(done);
				
				if (doneSize == oldSize || oldDoneSize == doneSize) {
					break ;
				}
			}

			candidateItems = done;
			
			Iterator<Float> keys = histogram.keySet().iterator();
			
			while (keys.hasNext()) {
				Float key = keys.next();
				
				float x = key.floatValue();
				
				if (histogram.get(key) == 4) {
					for(Float key1 : histogram.keySet()) {
						float x1 = key1.floatValue();
						
						// Open shapes reaching past a four-corner meeting point beyond either end
						// of the edge are dropped; closed shapes are kept.
						if (x <= tappedPoint.x && x1 < x) {
							Iterator<ClipImageItem> iter = candidateItems.iterator();
							HashSet<ClipImageItem> remove = new HashSet<ClipImageItem>();
							while (iter.hasNext()) {
								ClipImageItem item = iter.next();
								PathPoints shape = item.getShape();
								if (shape.isClosed()) {
									continue ;
								}
								
								boolean check = false;
								for (PointF point : shape.getPoints()) {
									if (Math.abs(point.x - x1) < 0.5f) {
										check = true;
										break ;
									}
								}

								if (check) {
									remove.add(item);
								}
							}

							candidateItems.removeAll(remove);
						}

						if (x >= otherPoint.x && x1 > x) {
							Iterator<ClipImageItem> iter = candidateItems.iterator();
							HashSet<ClipImageItem> remove = new HashSet<ClipImageItem>();
							while (iter.hasNext()) {
								ClipImageItem item = iter.next();
								PathPoints shape = item.getShape();
								if (shape.isClosed()) {
									continue ;
								}
								
								boolean check = false;
								for (PointF point : shape.getPoints()) {
									if (Math.abs(point.x - x1) < 0.5f) {
										check = true;
										break ;
									}
								}

								if (check) {
									remove.add(item);
								}
							}

							candidateItems.removeAll(remove);
						}
					}
				}
			}
		}
		
		for (ClipImageItem otherItem : candidateItems) {
			PathPoints otherShape = otherItem.getShape();
			
			List<PointF> points = otherShape.getPointsCopy();

			PointF a = points.get(0);
			PointF b = points.get(1);
			PointF c = points.get(2);
			PointF d = points.get(3);

			float y = a.y;
			if (Math.abs(y - matchY) < 0.5f) {
				// Vertical pairing, so isNearHorizontalEdge checks the height left to the corner
				// above or below.
				if (isNearHorizontalEdge(a, d, value)) {
					return true;
				}
			}

			y = b.y;
			if (Math.abs(y - matchY) < 0.5f) {
				if (isNearHorizontalEdge(b, c, value)) {
					return true;
				}
			}

			y = c.y;
			if (Math.abs(y - matchY) < 0.5f) {
				if (isNearHorizontalEdge(c, b, value)) {
					return true;
				}
			}

			y = d.y;
			if (Math.abs(y - matchY) < 0.5f) {
				if (isNearHorizontalEdge(d, a, value)) {
					return true;
				}
			}

			otherShape.setPoints(points);
		}
		
		applySnapTransform(candidateItems);
		
		return false;
	}

	/**
	 * Entry point for drawing; each call also refreshes the visibility flags and hit rectangles
	 * that selectHandleAt reads on the next touch-down.
	 */
	public void drawHandles(final Canvas canvas, final GraphicItem item) {
		if (shouldShowHandles(item)) {
			// shouldShowHandles has already required isVideoItem, which this cast relies on.
			CollageLayer layer = (CollageLayer) item;
			float scale = layer.getScale();
			ClipImageItem ci = layer.getClipItem();
			
			drawLeftHandle(canvas, ci, scale);
			drawTopHandle(canvas, ci, scale);
			drawRightHandle(canvas, ci, scale);
			drawBottomHandle(canvas, ci, scale);			
		}
	}

	/**
	 * Returns false with no items or when the restriction check is true. Otherwise it refreshes
	 * the canvas size and, on ACTION_DOWN only, starts a new gesture and returns whether a handle
	 * was hit; other actions return false.
	 */
	public boolean onTouchDown(MotionEvent event) {
		if (selectionManager.getItemCount() == 0) {
			return false;
		}

		if (ColorDefaults.isRestricted(Preferences.getSetting(context, selectionManager.getItemCount()))) {
			Logger3.debug(logTag, StringDecoder2.decode("", ""));
			return false;
		}

		GraphicItem item = selectionManager.getSelectedItem();
		if (item != null) {
			canvasWidth = item.getWidth();
			canvasHeight = item.getHeight();			
		}
		
		int action = MotionEventCompat.getActionMasked(event);
		if (action == MotionEvent.ACTION_DOWN) {
			touchDownX = event.getX(); 
			touchDownY = event.getY(); 
			// Clearing the set makes the first move of this gesture rebuild the candidates from
			// the current layout.
			candidateItems.clear();
			touchDownTime = System.currentTimeMillis();
			// The drag origin is read fresh each gesture for the shape rebuild in
			// applySnapTransform.
			dragOriginX = ItemUtils.getBottomOffset(context);
			dragOriginY = ItemUtils.getBannerHeight(context);
			
			return selectHandleAt(event);
		}
		
		return false;
	}

	/**
	 * Needs a selected clip and an active handle. Touches outside the open canvas rectangle return
	 * true without snapping; with a zero canvas size every point falls outside, so nothing is
	 * divided by zero.
	 */
	public boolean onTouchMove(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		
		int action = MotionEventCompat.getActionMasked(event);
		
		ClipImageItem imageItem = selectionManager.getSelectedClip();
		if (imageItem == null) {
			return false;
		}
		
		if (activeHandle == 16) {
			return false;
		}

		if (x <= 0.0f || x >= canvasWidth
				|| y <= 0.0f || y >= canvasHeight) {
			return true;
		}
		
		// Sets the shared static flag on ItemUtils before any snapping.
		ItemUtils.enabled = true;

		boolean consumed = (action == MotionEvent.ACTION_MOVE)
				&& (activeHandle != 16) ? snapResizeToGuides(imageItem, event)
				: false;
		
		// activeHandle was checked above and the snap code does not reset it, so this returns true
		// whenever it is reached.
		return !consumed || activeHandle != 16;
	}

	/**
	 * Only an ACTION_UP while a handle is held releases it and returns true; the cached candidate
	 * set stays until the next touch-down clears it.
	 */
	public boolean onTouchUp(MotionEvent event) {
		int action = MotionEventCompat.getActionMasked(event);
		
		if (action != MotionEvent.ACTION_UP 
				|| activeHandle == 16) {
			return false;
		}
			
		activeHandle = 16;

		return true;
	}

	/**
	 * Affects only whether handles are drawn.
	 */
	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}
}
