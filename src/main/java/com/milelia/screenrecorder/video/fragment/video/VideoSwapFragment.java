/*
 * Lets the user reorder, select and delete video clips shown in a horizontal RecyclerView. A
 * gesture detector fed from an item-touch listener turns a tap into switchToItem, a long press
 * into playItemAt, and a move that starts on the selected clip into an ItemTouchHelper drag.
 * During a drag the adapter swaps items step by step, and on release the presenter gets one
 * moveItem with the start and end positions, or removeCurrent when the clip lies over the drop
 * zone. The presenter pushes clip lists, selection and scroll targets back through the SwapView
 * methods. onViewCreated must bind views and compute sizes before the recycler and gestures are
 * set up.
 */
package com.milelia.screenrecorder.video.fragment.video;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.milelia.screenrecorder.video.adapter.videoadapter.VideoSwapAdapter;

import java.util.List;

import unnamed.DisplayUtils;
import unnamed.DrawableIds4;
import unnamed.GestureHelper;
import unnamed.LayoutIds;
import unnamed.MediaFileUtils;
import unnamed.PlaylistPlayerPresenter;
import unnamed.ResourceCompat;
import unnamed.SwapView;
import unnamed.VideoClip;
import unnamed.ViewIds;
import unnamed.StringDecoder2;

public class VideoSwapFragment extends TimelineEditFragment<SwapView, PlaylistPlayerPresenter>
                               implements SwapView, View.OnClickListener {

    public final String TAG = StringDecoder2.decode("", "");
    private AppCompatImageView closeButton;
    private AppCompatImageView confirmButton;
    private RecyclerView recyclerView;
    private ImageView dropZone;
    private ItemTouchHelper itemTouchHelper;

    private VideoSwapAdapter swapAdapter;
    /**
     * Both stay -1 until computeSizes sets them to 78dp.
     */
    private int itemWidth = -1;
    private int itemSpacing = -1;
    private LinearLayoutManager layoutManager;
    /**
     * Screen position of the dragged item view, written in onChildDraw and read by updateDropZone.
     */
    private int[] recyclerOrigin = new int[2];
    private int screenWidth;
    /**
     * Drop-zone left edge, right edge and top, in screen coordinates; filled once on first use and
     * reused.
     */
    private int[] screenBounds;
    /**
     * Distance a finger must move before a press on the selected clip becomes a drag.
     */
    private int touchSlop;

    /**
     * Drag directions 0xE are DOWN, LEFT and RIGHT (2+4+8); swipe directions 0x30 are START and
     * END.
     */
    private final ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.SimpleCallback(0xE, 0x30) {
        // -1 means unset; both are reset after each move is reported.
        private int fromPosition = -0x1;
        private int toPosition = -0x1;
        private View selectedView = null;

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Moves between items of different view types are refused.
            return viewHolder.getItemViewType() == target.getItemViewType();
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
            // Overwritten on each step, so after the drag it holds the final slot. Dragging clip 1
            // to slot 3 swaps 1↔2 then 2↔3 in the adapter, and the presenter gets moveItem(1, 3)
            // once.
            this.toPosition = toPos;
            swapAdapter.swapItems(fromPos, this.toPosition);
        }

        @Override
        public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            // 0x2 is ACTION_STATE_DRAG; other states skip the drop-zone check.
            if (actionState != 0x2) {
                return;
            }
            viewHolder.itemView.getLocationOnScreen(recyclerOrigin);

            // false only updates the drop zone's look while dragging.
            updateDropZone(false);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);

            // Kept from the last non-null holder because on release the holder passed is null, and
            // that stored view is the one whose alpha is restored.
            if (viewHolder != null) {
                selectedView = viewHolder.itemView;
            }

            // actionState 0 is ACTION_STATE_IDLE, the release.
            if (viewHolder != null && actionState != 0) {
                fromPosition = viewHolder.getAdapterPosition();
                setItemAlpha(selectedView, true);
            } else {
                setItemAlpha(selectedView, false);

                // On release the last recorded item position decides whether the clip is removed.
                updateDropZone(true);
            }

            // A drag that never moved leaves toPosition at -1, so no move is reported.
            if (fromPosition != -0x1 && toPosition != -0x1 && actionState == 0x0) {
                presenter.moveItem(fromPosition, toPosition);
                fromPosition = -0x1;
                toPosition = -0x1;
            }
        }

    };

    ///////////////////////////////////////////////////////////////////////////
    // Private methods
    ///////////////////////////////////////////////////////////////////////////

    private void bindViews(View view) {
        closeButton = view.findViewById(ViewIds.btnClose);
        confirmButton = view.findViewById(ViewIds.btnConfirm);
        recyclerView = view.findViewById(ViewIds.recyclerView);
        dropZone = view.findViewById(ViewIds.dropZone);
    }

    private int findPositionAt(MotionEvent event) {
        RecyclerView.ViewHolder holder = findViewHolderAt(event);
        if (holder != null) {
	        return holder.getBindingAdapterPosition();
        }
        // -1 when no child lies under the touch point.
        return -0x1;
    }

    private RecyclerView.ViewHolder findViewHolderAt(MotionEvent event) {
        View childView = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (childView != null) {
	        return recyclerView.getChildViewHolder(childView);
        }
        return null;
    }

    // Centers the clips with side padding when they don't fill the available width.
    private void computeItemOffset(Rect rect, int itemPosition, int itemCount) {
        // Index of the last item.
        int totalWidth = itemCount - 0x1;

        // With itemWidth and itemSpacing both 78dp this equals itemWidth times itemCount.
        int width = itemWidth * totalWidth + itemSpacing;

        RecyclerView recyclerView = this.recyclerView;
        int recyclerViewWidth = screenWidth - recyclerView.getPaddingStart() -
                                ((ViewGroup.MarginLayoutParams)recyclerView.getLayoutParams()).getMarginStart() -
                                this.recyclerView.getPaddingEnd();

        // Example at density 1 with a 360px screen and no padding or margin: 3 clips give width
        // 234, offset (360-234)/2 = 63, so the first item gets a 63px left inset and the last a
        // 63px right inset. A single clip is both first and last, so it gets both insets.
        int offset = (recyclerViewWidth - width) / 0x2;
        if (width < recyclerViewWidth) {
	        if (itemPosition == 0x0) {
		        rect.left = offset;
	        }
	        if (itemPosition == totalWidth) {
		        rect.right = offset;
	        }
        } else {
	        rect.left = 0x0;
	        rect.right = 0x0;
        }
    }

    // Highlights the drop zone while a clip is dragged over it and removes the clip when released there.
    private void updateDropZone(boolean flag) {
        // Filled once from the zone's location and measured width; a zone not yet laid out would
        // store zeros.
        if (screenBounds == null) {
            screenBounds = new int[3];
            int[] positions = new int[2];
            dropZone.getLocationOnScreen(positions);
            screenBounds[0] = positions[0];
            screenBounds[1] = positions[0] + dropZone.getMeasuredWidth();
            screenBounds[2] = positions[1];
        }
        int recWidth = recyclerOrigin[0];
        int recHeight = recyclerOrigin[1];
        // The dragged item is treated as a 64dp square from its top-left corner.
        int dropZoneSize = DisplayUtils.dpToPx(context, 64.0f);

        if (flag) {
            // Overlap test: the square's bottom is below the zone's top, its right edge is past
            // the zone's left, and its left edge is before the zone's right. On release an overlap
            // removes the current clip and resets the normal look.
            if (recHeight + dropZoneSize > screenBounds[2] && dropZoneSize + recWidth > screenBounds[0] && recWidth < screenBounds[1]) {
                presenter.removeCurrent();
                dropZone.setColorFilter(Color.parseColor(StringDecoder2.decode("", "")));
                dropZone.setBackground(ResourceCompat.getDrawable(context, DrawableIds4.bgDropZoneNormal));
            }
        } else {
            // While dragging, the zone shows the active look during overlap and the normal look
            // otherwise.
            if (recHeight + dropZoneSize > screenBounds[2] && dropZoneSize + recWidth > screenBounds[0] && recWidth < screenBounds[1]) {
                dropZone.setColorFilter(Color.parseColor(StringDecoder2.decode("", "")));
                dropZone.setBackground(ResourceCompat.getDrawable(context, DrawableIds4.bgDropZoneActive));
            } else {
                dropZone.setColorFilter(Color.parseColor(StringDecoder2.decode("", "")));
                dropZone.setBackground(ResourceCompat.getDrawable(context, DrawableIds4.bgDropZoneNormal));
            }
        }
    }

    /**
     * Offset that centres an item on the screen. Example: 360px screen, zero margin, 78px spacing
     * gives 180 - 39 = 141, so a 78px item spans 141 to 219 around 180.
     */
    private int computeScrollOffset() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        float screenCenter = (float)screenWidth / 0x2;
        return (int)(screenCenter - (float) layoutParams.getMarginStart() - (float)itemSpacing / 0x2);
    }

    private void setItemAlpha(View view, boolean alpha) {
        if (view == null) {
            return;
        }

        if (alpha) {
	        // Half opacity marks the clip being dragged; full opacity restores it.
	        view.setAlpha(0.5f);
        } else {
	        view.setAlpha(1.0f);
        }
    }

    private void setupGestures() {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        GestureHelper gestureHelper = new GestureHelper(context, new GestureDetector.SimpleOnGestureListener() {
            private RecyclerView.ViewHolder pressedHolder;

            @Override
            public boolean onDown(MotionEvent motionEvent) {
                super.onDown(motionEvent);
                RecyclerView.ViewHolder holder = findViewHolderAt(motionEvent);

                int adapterPosition = -0x1;
                if (holder != null) {
	                adapterPosition = holder.getBindingAdapterPosition();
                }

	            // Only the currently selected clip can start a drag; returning true keeps it as
	            // pressedHolder.
	            if (adapterPosition != -0x1 && adapterPosition == swapAdapter.getSelectedPosition()) {
                    pressedHolder = holder;
                    return true;
                }
                pressedHolder = null;
                return false;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                super.onLongPress(event);
                int position = findPositionAt(event);
	            if (position != -0x1) {
		            presenter.playItemAt(position);
	            }
            }

            @Override
            public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
                super.onScroll(downEvent, moveEvent, distanceX, distanceY);
                if (pressedHolder != null) {
                    float deltaX = moveEvent.getX() - downEvent.getX();
                    float deltaY = moveEvent.getY() - downEvent.getY();
                    // Once the finger moves past touch slop on either axis the drag starts, and
                    // pressedHolder is cleared so startDrag runs once per press.
                    if (Math.abs((double) deltaX) > (double) touchSlop || Math.abs((double) deltaY) > (double) touchSlop) {
	                    itemTouchHelper.startDrag(pressedHolder);
	                    pressedHolder = null;
                    }
                }

                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent ev) {
                super.onSingleTapUp(ev);
                int position = findPositionAt(ev);
	            if (position != -0x1) {
		            presenter.switchToItem(position);
	            }
                return true;
            }
        });

        RecyclerView.SimpleOnItemTouchListener touchEventListener = new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Only observes touches; returning false lets the RecyclerView and ItemTouchHelper
                // handle them as usual.
                gestureHelper.onTouchEvent(e);
                return false;
            }
        };
        recyclerView.addOnItemTouchListener(touchEventListener);
    }

    private void setupRecycler() {
        // No animation runs when items change or swap.
        recyclerView.setItemAnimator(null);
        swapAdapter = new VideoSwapAdapter(context);
        recyclerView.setAdapter(swapAdapter);
        swapAdapter.bindToRecyclerView(recyclerView);

        // Drag handling comes from dragCallback; the decoration then insets the edge items.
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int position = parent.getChildAdapterPosition(view);
                // Offsets depend on the adapter's item count, so nothing is inset when no adapter
                // is set.
                BaseQuickAdapter val = (VideoSwapAdapter) parent.getAdapter();
	            if (val != null) {
		            computeItemOffset(outRect, position, val.getItemCount());
	            }
            }
        });

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void computeSizes() {
        // itemWidth and itemSpacing share the same 78dp value, which computeItemOffset and
        // computeScrollOffset rely on.
        screenWidth = MediaFileUtils.getMinScreenSide(context);
        itemWidth = MediaFileUtils.dpToPx(context, 78.0f);
        itemSpacing = MediaFileUtils.dpToPx(context, 78.0f);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public methods
    ///////////////////////////////////////////////////////////////////////////
    public void closeFragment() {
        try {
            // Exceptions from the pop are printed and swallowed.
            host.getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void scrollToItem(int position) {
        int offset = computeScrollOffset();
        // Places the item's start at the computed offset from the list's start.
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Contract
    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected int getLayoutId() {
        return LayoutIds.fragmentVideoSwap;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected PlaylistPlayerPresenter createPresenter(SwapView view) {
        return new PlaylistPlayerPresenter(view);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Event Handlers
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void setClips(List<VideoClip> list, int position) {
        // Hands the new list and a position to the adapter's diff-based replace.
        swapAdapter.replaceDataWithDiff(list, position);
    }

    @Override
    public void notifyClipChanged(int recyclerViewItemWidth, Object position) {
        // The int is passed as the adapter position and the Object as the change payload.
        swapAdapter.notifyItemChanged(recyclerViewItemWidth, position);
    }

    @Override
    public void selectItem(int position) {
        swapAdapter.highlightSelection(position);
    }


    @Override
    public void updateProgress(long position, int meta, long time) {
    }

    ///////////////////////////////////////////////////////////////////////////
    // Fragment callbacks
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: views first, then sizes, then the adapter and touch helper, and last the
        // gesture listener that uses them.
        bindViews(view);
        bindClickListeners();
        computeSizes();
        setupRecycler();
        setupGestures();
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both buttons only close the fragment; confirm sends nothing to the presenter.
        if (id == ViewIds.btnClose) {
            closeFragment();
        } else if (id == ViewIds.btnConfirm) {
            closeFragment();
        }
    }

    @Override
    public boolean isBackHandled() {
        // Pops this fragment and always reports the back press as handled.
        closeFragment();
        return true;
    }
}
