/*
 * Custom view that draws a range selector with a left thumb, a right thumb, shaded regions outside
 * them, and strips along the top and bottom between them. Positions are stored as fractions of a
 * track: controlWidth minus twice horizontalPadding. A touch grabs the nearer thumb or starts a
 * middle drag, moves update the matching progress, and up or cancel reports a release. Holding a
 * thumb steady for 500 ms widens controlWidth by zoomInScale. Then scrollOffset shifts drawing and
 * touch coordinates, and a finger near either edge auto-scrolls once per 16 ms tick through posted
 * Runnables.
 */
package unnamed;

import androidx.core.view.ViewCompat;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
	
	private static final String TAG = StringDecoder2.decode("", "");
	
	/**
	 * Progress values are fractions of the track width. leftProgress and rightProgress place the
	 * thumbs, and middleProgress is the point chosen by a middle drag.
	 */
	protected float leftProgress = 0;
	protected float middleProgress = 0;
	protected float rightProgress = 1;
	protected Bitmap thumbBitmap;
	protected OnRangeSeekBarChangeListener listener;
	/**
	 * Overlay fractions are multiplied by the track width in onDraw and passed as the third
	 * argument when building the shaded left and right paths.
	 */
	protected float overlayStartProgress = 0;
	protected float overlayEndProgress = 0;
	protected boolean leftPressed = false;
	protected boolean rightPressed = false;
	protected int thumbPadding = 0;
	protected int barHeight;
	protected int horizontalPadding;
	protected int cornerRadius;
	protected int thumbBound;
	/**
	 * Minimum gap between thumbs, as a fraction of track width. With 0 the thumbs may meet.
	 */
	protected float rightLimitFactor = 0;
	/**
	 * Last touch x kept for hold detection. Only moves larger than 2dp replace it and restart the
	 * zoom timer.
	 */
	protected float touchX = 0;
	/**
	 * Logical width of the whole bar in px. It equals the measured width until a hold zooms it,
	 * and finishScroll resets it.
	 */
	protected int controlWidth;
	protected float zoomInScale;
	/**
	 * scrollStep is px per 16 ms frame, and scrollDirection is that step with a sign. scrollOffset
	 * is how far the content is shifted left on screen.
	 */
	protected int scrollStep = 0;
	protected int scrollOffset = 0;
	protected int scrollDirection = 0;
	protected int barColor = Color.WHITE;
	/**
	 * As an ARGB colour, Integer.MIN_VALUE is black at half alpha.
	 */
	protected int highlightColor = Integer.MIN_VALUE;
	protected Runnable layoutRunnable;
	protected Runnable invalidateRunnable;
	protected float touchDownX = 0;
	protected Rect barRect = new Rect();
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * Screen x of each thumb, recorded during onDraw. When they are equal, edge scrolling and
	 * scroll ticks stop.
	 */
	protected int leftPressPx;
	protected int rightPressPx;
	private Matrix thumbMatrix;
	private int thumbHalfWidth;
	private int thumbDoubleWidth;
	private int thumbQuarterWidth;
	private long scrollStartTime = 0;
	private Path leftPath = new Path();
	private Path rightPath = new Path();
	/**
	 * Set in initView to 2.5 times the shorter screen side. It caps the top corner of the left
	 * path and the extent of the right path.
	 */
	private float maxOffset;
	private final RectF pathBounds = new RectF();
	
	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		readAttributes(attrs, 0);
		initView(context);
	}
	
	public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		readAttributes(attrs, defStyleAttr);
		initView(context);
	}
	
	/**
	 * Grabs the thumb whose edge is nearer the touch. For example, with edges at 100 and 300, a
	 * touch at 120 gives diffs 20 and 180, so the left thumb is taken. When both thumbs sit at 1
	 * the left one wins, and when both sit at 0 the right one does, so a stacked pair can still be
	 * pulled apart. On an exact tie, a touch left of the left edge takes the left thumb and
	 * anything else takes the right. It returns true on every path.
	 */
	private boolean updateLeftOrRightPress(float touchXPos, float sliderWidth, float leftThumbEdge, float rightThumbEdge) {
		float leftDiff = Math.abs(touchXPos - leftThumbEdge);
		float rightDiff = Math.abs(touchXPos - rightThumbEdge);
		if (leftDiff < rightDiff || (leftProgress >= 1 && rightProgress >= 1)) {
			leftPressed = true;
			notifyPressed(true);
			setLeftProgressFromTouch(sliderWidth, rightThumbEdge, touchXPos);
			ViewCompat.postInvalidateOnAnimation(this);
		} else if (leftDiff > rightDiff || (leftProgress <= 0 && rightProgress <= 0)) {
			rightPressed = true;
			notifyPressed(true);
			setRightProgressFromTouch(sliderWidth, leftThumbEdge, touchXPos);
			ViewCompat.postInvalidateOnAnimation(this);
		} else if (leftDiff == rightDiff) {
			if (touchXPos < leftThumbEdge) {
				leftPressed = true;
				notifyPressed(true);
				setLeftProgressFromTouch(sliderWidth, rightThumbEdge, touchXPos);
				ViewCompat.postInvalidateOnAnimation(this);
				return true;
			} else if (touchXPos >= leftThumbEdge) {
				rightPressed = true;
				notifyPressed(true);
				setRightProgressFromTouch(sliderWidth, leftThumbEdge, touchXPos);
				ViewCompat.postInvalidateOnAnimation(this);
			}
		}
		return true;
	}
	
	/**
	 * Removing before posting keeps at most one tick pending. With no handler (view detached)
	 * nothing is scheduled.
	 */
	private void scheduleInvalidate() {
		Handler handler = getHandler();
		if (handler != null) {
			handler.removeCallbacks(invalidateRunnable);
			handler.postDelayed(invalidateRunnable, 16);
		}
	}
	
	/**
	 * Each call restarts the 500 ms timer, so the zoom in recalcControlWidth fires only after the
	 * finger stays put that long.
	 */
	private void scheduleLayout() {
		Handler handler = getHandler();
		if (handler != null) {
			handler.removeCallbacks(layoutRunnable);
			handler.postDelayed(layoutRunnable, 500);
		}
	}
	
	/**
	 * Inside horizontalPadding of either view edge, scrolling starts toward that edge.
	 * scrollStartTime is set only once per hold so continueScroll can measure elapsed time.
	 * Leaving the edge zones cancels the pending tick and clears the start time.
	 */
	private void handleEdgeScroll(float x) {
		if (x < horizontalPadding && leftPressPx != rightPressPx) {
			if (scrollStartTime == 0) {
				scrollStartTime = System.currentTimeMillis();
			}
			scrollDirection = -scrollStep;
			continueScroll();
			scheduleInvalidate();
		} else if (x > getMeasuredWidth() - horizontalPadding && leftPressPx != rightPressPx) {
			if (scrollStartTime == 0) {
				scrollStartTime = System.currentTimeMillis();
			}
			scrollDirection = scrollStep;
			scheduleInvalidate();
			continueScroll();
		} else {
			Handler handler = getHandler();
			if (handler != null) {
				handler.removeCallbacks(invalidateRunnable);
			}
			scrollStartTime = 0;
		}
	}
	
	/**
	 * Builds the shaded quadrilateral left of the left thumb in screen coordinates. The old path's
	 * bounds are measured first. If their width is within 0.5 px of topEdge minus startPadding,
	 * the path is kept. For example, with scrollOffset 0 and padding 54, a thumb at 300 and
	 * overlay 0 give topEdge 300, so an old width of 246 is reused.
	 */
	private void buildLeftPath(int paddingStartPx, int leftPosPx, int overlayStartPx) {
		int startPadding = Math.max(paddingStartPx - scrollOffset, 0);
		int leftEdge = Math.min(leftPosPx - scrollOffset, getMeasuredWidth());
		leftPath.computeBounds(pathBounds, true);
		int topEdge = overlayStartPx + leftEdge;
		float topEdgeX = topEdge;
		if (topEdgeX > maxOffset) {
			topEdgeX = maxOffset;
		}
		if (Math.abs(pathBounds.width() - (topEdge - startPadding)) < 0.5f) {
			return;
		}
		leftPath.reset();
		leftPath.moveTo(startPadding, getMeasuredHeight() - barHeight);
		leftPath.lineTo(startPadding, barHeight);
		leftPath.lineTo(topEdgeX, barHeight);
		leftPath.lineTo(leftEdge, getMeasuredHeight() - barHeight);
		leftPath.close();
	}
	
	/**
	 * Builds the shaded region from the right thumb to rightEdge (the second argument, clamped to
	 * the view width). The top-left corner sits the third argument's px left of the thumb. When
	 * measured width minus leftEdge plus that value exceeds maxOffset, the corner moves to
	 * measured width minus maxOffset instead.
	 */
	private void buildRightPath(int rightPosPx, int overlayEndPx, int paddingEndPx) {
		int leftEdge = Math.max(rightPosPx - scrollOffset, 0);
		int rightEdge = Math.min(overlayEndPx - scrollOffset, getMeasuredWidth());
		float topEdge = getMeasuredWidth() - leftEdge + paddingEndPx;
		rightPath.computeBounds(pathBounds, true);
		if (topEdge > maxOffset) {
			topEdge = getMeasuredWidth() - maxOffset;
		} else {
			topEdge = leftEdge - paddingEndPx;
		}
		if (Math.abs(pathBounds.width() - (rightEdge + paddingEndPx - leftEdge)) < 0.5f) {
			return;
		}
		rightPath.reset();
		rightPath.moveTo(topEdge, barHeight);
		rightPath.lineTo(rightEdge, barHeight);
		rightPath.lineTo(rightEdge, getMeasuredHeight() - barHeight);
		rightPath.lineTo(leftEdge, getMeasuredHeight() - barHeight);
		rightPath.close();
	}
	
	/**
	 * Advances the scroll only while a thumb is held and at least one 16 ms frame has passed. For
	 * example, 50 ms elapsed gives 3 frames, and with a 9 px step delta is 27. scrollStartTime
	 * then moves on by 48 ms, so the 2 ms remainder counts toward the next tick.
	 */
	private void continueScroll() {
		if (!leftPressed && !rightPressed) {
			return;
		}
		long now = System.currentTimeMillis();
		long elapsed = now - scrollStartTime;
		if (elapsed < 16) {
			return;
		}
		
		float trackWidth = controlWidth - horizontalPadding * 2;
		float leftThumbEdge = horizontalPadding + (int) (leftProgress * trackWidth);
		float rightThumbEdge = horizontalPadding + (int) (rightProgress * trackWidth);
		
		long frames = elapsed / 16;
		int delta = (int) (frames * scrollDirection);
		if (leftPressed) {
			scrollOffset = clampScroll(scrollOffset + delta);
			// Re-applies the last touch at the new scroll offset so the held thumb follows the
			// finger while the content slides under it.
			handleMove(touchDownX + scrollOffset, trackWidth, leftThumbEdge, rightThumbEdge);
		} else if (rightPressed) {
			scrollOffset = clampScroll(scrollOffset + delta);
			handleMove(touchDownX + scrollOffset, trackWidth, leftThumbEdge, rightThumbEdge);
		}
		
		scrollStartTime += frames * 16;
	}
	
	/**
	 * Ends any zoom or scroll: cancels a pending zoom, returns controlWidth to the measured width
	 * and sets scrollOffset back to 0.
	 */
	private void finishScroll() {
		Handler handler = getHandler();
		if (handler != null) {
			handler.removeCallbacks(layoutRunnable);
		}
		controlWidth = getMeasuredWidth();
		scrollOffset = 0;
		ViewCompat.postInvalidateOnAnimation(this);
	}
	
	/**
	 * Limits depend on the held thumb and direction. With the left thumb held, scrolling left
	 * stops at 0, and scrolling right stops at the right thumb's x minus the view width. With the
	 * right thumb held, scrolling left stops at the left thumb's x. Scrolling right stops at
	 * controlWidth minus the view width, for example 1000 when 2000 is shown in 1000.
	 */
	private int clampScroll(int value) {
		float trackWidth = controlWidth - horizontalPadding * 2;
		int leftEdgeX = horizontalPadding + (int) (trackWidth * leftProgress);
		int rightEdgeX = horizontalPadding + (int) (trackWidth * rightProgress);
		if (leftPressed) {
			if (scrollDirection < 0) {
				return Math.max(0, value);
			}
			return Math.min(rightEdgeX - getMeasuredWidth(), value);
		}
		if (scrollDirection < 0) {
			return Math.max(leftEdgeX, value);
		}
		return Math.min(controlWidth - getMeasuredWidth(), value);
	}
	
	/**
	 * Hold detection runs only while not zoomed. Moves of 2dp or less are ignored so a steady
	 * finger keeps the 500 ms timer running, and larger moves restart it while a thumb is held.
	 */
	private void updateTouchX(float maxTouchX) {
		if (controlWidth > getMeasuredWidth()) return;
		if (Math.abs(touchX - maxTouchX) <= MediaFileUtils.dpToPx(getContext(), 2.0f)) return;
		touchX = maxTouchX;
		if (!leftPressed && !rightPressed) return;
		scheduleLayout();
	}
	
	private void drawPathColor(Canvas canvas, Path path) {
		paint.setColor(highlightColor);
		canvas.drawPath(path, paint);
	}
	
	protected void drawExtra(Canvas canvas) {
	}
	
	private void readAttributes(AttributeSet attrs, int defStyleAttr) {
		TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableIds.RangeSeekBar, defStyleAttr, 0);
		if (ta.hasValue(StyleableIds.RangeSeekBar_barColor)) {
			barColor = ta.getColor(StyleableIds.RangeSeekBar_barColor, barColor);
		}
		if (ta.hasValue(StyleableIds.RangeSeekBar_highlightColor)) {
			highlightColor = ta.getColor(StyleableIds.RangeSeekBar_highlightColor, barColor);
		}
		ta.recycle();
	}
	
	/**
	 * Zooms the bar. For example, a width of 1000 at scale 3 gives controlWidth 3000. With
	 * leftProgress 0.5, scrollOffset becomes 2000 * 0.5 = 1000, keeping the held thumb's share of
	 * the scroll range. It vibrates only on the change from fitting to overflowing.
	 */
	private void recalcControlWidth() {
		int oldWidth = controlWidth;
		boolean wasOverflowing = oldWidth > getMeasuredWidth();
		controlWidth = (int) (getMeasuredWidth() * zoomInScale);
		ViewCompat.postInvalidateOnAnimation(this);
		if (leftPressed) {
			scrollOffset = (int) ((controlWidth - getMeasuredWidth()) * leftProgress);
		} else {
			scrollOffset = (int) ((controlWidth - getMeasuredWidth()) * rightProgress);
		}
		if (!wasOverflowing && controlWidth > getMeasuredWidth()) {
			MediaFileUtils.vibrateView(this);
		}
	}
	
	/**
	 * Body of the 16 ms scroll loop. It reschedules itself while a thumb is held and stops once
	 * the thumbs share a screen position.
	 */
	private void onScrollTick() {
		if (leftPressPx == rightPressPx) {
			return;
		}
		continueScroll();
		if (!leftPressed && !rightPressed) {
			return;
		}
		scheduleInvalidate();
	}
	
	/**
	 * Thumb positions here use the measured width, which matches controlWidth after finishScroll.
	 * A touch outside both grab zones still returns true, so later moves and the release run as a
	 * middle drag, with neither thumb pressed.
	 */
	private boolean handleDown(float x, float width, float leftX, float rightX) {
		touchX = x;
		int leftThumbDraw = horizontalPadding + (int) ((getMeasuredWidth() - horizontalPadding * 2) * leftProgress);
		int rightThumbDraw = horizontalPadding + (int) ((getMeasuredWidth() - horizontalPadding * 2) * rightProgress);
		
		// 在两个滑块范围外开始的触摸都忽略
		if (touchX < leftThumbDraw - thumbPadding - thumbBound ||
				touchX > rightThumbDraw + thumbPadding + horizontalPadding + thumbBound) {
			return true;
		}
		
		// Each grab zone spans thumbBound on either side of a thumb shifted by thumbPadding. A hit
		// also starts the 500 ms zoom timer.
		if ((x >= leftThumbDraw - thumbPadding - thumbBound && x <= leftThumbDraw - thumbPadding + thumbBound) ||
				(x >= rightThumbDraw + thumbPadding - thumbBound && x <= rightThumbDraw + thumbPadding + thumbBound)) {
			scheduleLayout();
			return updateLeftOrRightPress(x, width, leftX, rightX);
		}
		return handleMiddleDrag(x, width, leftX, rightX);
	}
	
	/**
	 * The pressed flag set on down decides what a move changes: left thumb, right thumb or middle
	 * point.
	 */
	private boolean handleMove(float x, float width, float leftX, float rightX) {
		if (leftPressed) {
			setLeftProgressFromTouch(width, rightX, x);
			ViewCompat.postInvalidateOnAnimation(this);
			return true;
		}
		if (rightPressed) {
			setRightProgressFromTouch(width, leftX, x);
			ViewCompat.postInvalidateOnAnimation(this);
			return true;
		}
		setCenterProgress(width, leftX, rightX, x);
		ViewCompat.postInvalidateOnAnimation(this);
		return true;
	}
	
	/**
	 * The release type is 0 for the left thumb, 1 for the right thumb and 2 for a middle drag.
	 * Clearing the flag ends the edge-scroll loop.
	 */
	private boolean handleUp() {
		if (leftPressed) {
			leftPressed = false;
			notifyRelease(leftProgress, 0);
			return true;
		}
		if (rightPressed) {
			rightPressed = false;
			notifyRelease(leftProgress, 1);
			return true;
		}
		notifyRelease(middleProgress, 2);
		return true;
	}
	
	/**
	 * Holds the point between the thumb edges and inside the track. For example, with padding 54
	 * and width 892, a move to 500 between edges 277 and 723 gives (500 - 54) / 892 = 0.5.
	 */
	private void setCenterProgress(float width, float leftX, float rightX, float moveX) {
		float targetX = Math.max(leftX, moveX);
		if (targetX < horizontalPadding) {
			targetX = horizontalPadding;
		} else if (targetX > rightX) {
			targetX = rightX;
		} else if (targetX > horizontalPadding + width) {
			targetX = horizontalPadding + width;
		}
		middleProgress = (targetX - horizontalPadding) / width;
		notifyCenter(middleProgress);
	}
	
	/**
	 * The upper bound keeps a gap of rightLimitFactor times width before the right thumb. For
	 * example, with right edge 500, factor 0.1 and width 892, the bound is 410.8. A touch at 450
	 * clamps there, giving (410.8 - 54) / 892 = 0.4.
	 */
	private void setLeftProgressFromTouch(float width, float maxLeftX, float moveX) {
		float targetX = moveX + thumbPadding;
		float clampMax = maxLeftX - rightLimitFactor * width;
		if (targetX < horizontalPadding) {
			targetX = horizontalPadding;
		} else if (targetX > clampMax) {
			targetX = clampMax;
		} else if (targetX > horizontalPadding + width) {
			targetX = horizontalPadding + width;
		}
		leftProgress = (targetX - horizontalPadding) / width;
		notifyLeft(leftProgress);
	}
	
	/**
	 * The lower bound is the left thumb plus the minimum gap. The upper bound is the end of the
	 * track, so the result stays between the left thumb's value and 1.
	 */
	private void setRightProgressFromTouch(float width, float minRightX, float moveX) {
		float targetX = moveX - thumbPadding;
		float clampMin = minRightX + rightLimitFactor * width;
		if (targetX < clampMin) {
			targetX = clampMin;
		} else if (targetX > horizontalPadding + width) {
			targetX = horizontalPadding + width;
		}
		rightProgress = (targetX - horizontalPadding) / width;
		notifyRight(rightProgress);
	}
	
	/**
	 * Reports that no thumb is pressed before moving the middle point to the touch.
	 */
	private boolean handleMiddleDrag(float x, float width, float leftX, float rightX) {
		notifyPressed(false);
		setCenterProgress(width, leftX, rightX, x);
		return true;
	}
	
	/**
	 * Once the bitmap is null, drawThumb still draws the thumb body but skips the icon.
	 */
	public void releaseBitmap() {
		DisplayUtils.recycleBitmap(thumbBitmap);
		thumbBitmap = null;
	}
	
	/**
	 * Draws the top and bottom strips between the thumbs, in screen coordinates clipped to the
	 * view. Nothing is drawn when that span is off screen or empty.
	 */
	protected void drawOverlay(Canvas canvas, int leftOverlayX, int rightOverlayX) {
		int actualTopOverlayStartX = Math.max(leftOverlayX - scrollOffset, 0);
		int actualTopOverlayEndX = Math.min(rightOverlayX - scrollOffset, getMeasuredWidth());
		if (actualTopOverlayEndX - actualTopOverlayStartX <= 0) {
			return;
		}
		
		paint.setColor(barColor);
		canvas.drawRect(actualTopOverlayStartX, 0, actualTopOverlayEndX, barHeight, paint);
		canvas.drawRect(actualTopOverlayStartX, getMeasuredHeight() - barHeight, actualTopOverlayEndX, getMeasuredHeight(), paint);
	}
	
	public float getLeftProgress() {
		return leftProgress;
	}
	
	/**
	 * Screen x of the held thumb as of the last draw, or 0 when neither thumb is held.
	 */
	public int getPressedPx() {
		if (leftPressed) return leftPressPx;
		if (rightPressed) return rightPressPx;
		return 0;
	}
	
	public float getRightProgress() {
		return rightProgress;
	}
	
	/**
	 * Skipped when the thumb lies more than thumbBound outside the view. The left thumb's body
	 * extends barHeight * 5 leftward and the right one's rightward, so both bodies sit outside the
	 * selected range.
	 */
	protected void drawThumb(Canvas canvas, int screenX, boolean leftThumb) {
		int scaledScreenX = screenX - scrollOffset;
		if (scaledScreenX + thumbBound < 0 || scaledScreenX - thumbBound > getMeasuredWidth()) {
			return;
		}
		
		paint.setColor(Color.WHITE);
		// 画滑块
		float leftStart = scaledScreenX - (leftThumb ? barHeight * 5 : thumbHalfWidth);
		float rightEnd = scaledScreenX + (leftThumb ? thumbHalfWidth : barHeight * 5);
		canvas.drawRoundRect(leftStart, 0, rightEnd, getMeasuredHeight(), cornerRadius, cornerRadius, paint);
		// 画滑块图标
		if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
			if (leftThumb) {
				canvas.drawBitmap(thumbBitmap, scaledScreenX - barHeight * 5.0f - thumbHalfWidth, getHeight() / 2.0f - thumbQuarterWidth, null);
			} else {
				thumbMatrix.reset();
				// Turns the shared icon 180 degrees about its centre so the right thumb mirrors
				// the left.
				thumbMatrix.postRotate(180, thumbBitmap.getWidth() >> 1, thumbBitmap.getHeight() >> 1);
				thumbMatrix.postTranslate(scaledScreenX - barHeight - thumbHalfWidth, getHeight() / 2.0f - thumbQuarterWidth);
				canvas.drawBitmap(thumbBitmap, thumbMatrix, null);
			}
		}
	}
	
	/**
	 * Clip area for drawExtra: the visible part of the track between the top and bottom bars.
	 */
	protected void updateBarRect() {
		barRect.left = Math.max(horizontalPadding - scrollOffset, 0);
		barRect.right = Math.min(controlWidth - scrollOffset - horizontalPadding, getMeasuredWidth());
		barRect.top = barHeight;
		barRect.bottom = getMeasuredHeight() - barHeight;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The first draw fills in controlWidth from the measured width, because zoom has not run
		// yet.
		if (controlWidth <= 0) {
			controlWidth = getMeasuredWidth();
		}
		
		int trackWidth = controlWidth - horizontalPadding * 2;
		int leftThumbDrawX = horizontalPadding + (int) (trackWidth * leftProgress);
		int rightThumbDrawX = horizontalPadding + (int) (trackWidth * rightProgress);
		int leftOverlayX = (int) (trackWidth * overlayStartProgress);
		int rightOverlayX = (int) (trackWidth * overlayEndProgress);
		canvas.save();
		updateBarRect();
		canvas.clipRect(barRect);
		// While the track start is still on screen, drawExtra draws with the track's left edge as
		// its origin.
		if (horizontalPadding - scrollOffset > 0) {
			canvas.translate(horizontalPadding - scrollOffset, 0);
		}
		drawExtra(canvas);
		canvas.restore();
		canvas.save();
		// 画左结束方块
		buildLeftPath(horizontalPadding, leftThumbDrawX, leftOverlayX);
		drawPathColor(canvas, leftPath);
		buildRightPath(rightThumbDrawX, controlWidth - horizontalPadding, rightOverlayX);
		drawPathColor(canvas, rightPath);
		drawThumb(canvas, leftThumbDrawX, true);
		// Thumb screen positions are recorded here, after drawing, for use by edge scrolling and
		// getPressedPx.
		leftPressPx = leftThumbDrawX - scrollOffset;
		drawThumb(canvas, rightThumbDrawX, false);
		rightPressPx = rightThumbDrawX - scrollOffset;
		// 画边框
		drawOverlay(canvas, leftThumbDrawX, rightThumbDrawX);
		canvas.restore();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events with two or more pointers are consumed and ignored. A disabled view returns false
		// so the event passes on.
		if (event == null || event.getPointerCount() >= 2) {
			return true;
		}
		if (!isEnabled()) {
			return false;
		}
		
		int trackWidth = controlWidth - horizontalPadding * 2;
		float leftThumbDrawX = horizontalPadding + (int) (trackWidth * leftProgress);
		float rightThumbDrawX = horizontalPadding + (int) (trackWidth * rightProgress);
		float touchPosition = trackWidth;
		// Updated on every event. continueScroll adds the current scrollOffset to this value when
		// it re-applies the touch.
		touchDownX = event.getX();
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Adding scrollOffset turns the view x into bar coordinates.
				return handleDown(event.getX() + scrollOffset, touchPosition, leftThumbDrawX, rightThumbDrawX);
				
			case MotionEvent.ACTION_MOVE:
				// Order matters: the hold timer is updated first, then edge scrolling may change
				// scrollOffset, then the move is applied.
				updateTouchX(event.getX());
				handleEdgeScroll(event.getX());
				return handleMove(event.getX() + scrollOffset, touchPosition, leftThumbDrawX, rightThumbDrawX);
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				finishScroll();
				return handleUp();
		}
		
		return true;
	}
	
	public void setControlWidth(int width) {
		controlWidth = width;
	}
	
	/**
	 * Progress setters only redraw and do not notify the listener.
	 */
	public void setLeftProgress(float leftProgress) {
		this.leftProgress = leftProgress;
		invalidate();
	}
	
	protected void notifyCenter(float middle) {
		if (listener != null) {
			listener.onCenterChanged(this, middle);
		}
	}
	
	protected void notifyLeft(float leftValue) {
		if (listener != null) {
			listener.onLeftChanged(this, leftValue);
		}
	}
	
	protected void notifyRight(float rightValue) {
		if (listener != null) {
			listener.onRightChanged(this, rightValue);
		}
	}
	
	protected void notifyPressed(boolean pressed) {
		if (listener != null) {
			listener.onPressed(this, pressed);
		}
	}
	
	protected void notifyRelease(float value, int type) {
		if (listener != null) {
			listener.onRelease(this, value, type);
		}
	}
	
	protected void initView(Context context) {
		thumbBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds4.rangeSeekThumb);
		thumbMatrix = new Matrix();
		// Left shifts give 2x and 4x thumbHalfWidth. For example, 6 px gives 12 and 24.
		thumbHalfWidth = MediaFileUtils.dpToPx(context, 2);
		thumbDoubleWidth = thumbHalfWidth << 1;
		thumbQuarterWidth = thumbHalfWidth << 2;
		barHeight = MediaFileUtils.dpToPx(context, 2);
		cornerRadius = thumbHalfWidth;
		thumbBound = MediaFileUtils.dpToPx(context, 10);
		horizontalPadding = MediaFileUtils.dpToPx(context, 18);
		zoomInScale = 1;
		scrollOffset = 0;
		scrollStep = MediaFileUtils.dpToPx(context, 3);
		maxOffset = MediaFileUtils.getMinScreenSide(context) * 2.5f;
		// Posted with delays, these Runnables drive the zoom after a hold and the 16 ms scroll
		// loop.
		layoutRunnable = () -> {
			recalcControlWidth();
		};
		invalidateRunnable = () -> {
			onScrollTick();
		};
	}
	
	public void setOnSeekBarChangeListener(OnRangeSeekBarChangeListener onRangeSeekBarChangeListener) {
		this.listener = onRangeSeekBarChangeListener;
	}
	
	public void setOverLayerProgressEnd(float start) {
		overlayEndProgress = start;
		invalidate();
	}
	
	public void setOverLayerProgressStart(float startOverlayProgress) {
		overlayStartProgress = startOverlayProgress;
		invalidate();
	}
	
	public void setRightProgress(float rightProgress) {
		this.rightProgress = rightProgress;
		invalidate();
	}
	
	/**
	 * The new scale takes effect at the next zoom, after a 500 ms hold.
	 */
	public void setZoomInScale(float newScale) {
		this.zoomInScale = newScale;
	}
	
	public interface OnRangeSeekBarChangeListener {
		
		void onCenterChanged(RangeSeekBar bar, float centerValue);
		
		void onLeftChanged(RangeSeekBar bar, float leftValue);
		
		void onPressed(RangeSeekBar bar, boolean pressed);
		
		/**
		 * The type is 0, 1 or 2 for a left, right or middle release.
		 */
		void onRelease(RangeSeekBar bar, float value, int type);
		
		void onRightChanged(RangeSeekBar bar, float rightValue);
	}
}
