/*
 * Base editor activity that hosts the graphic item canvas and serves as the EditorView for a
 * CropEditorPresenter. After the base class initialises, onCreate works out the usable screen rect
 * and binds the shared GraphicsItemStore. It then wires the item view to the swap overlay, the
 * drag layout and a layout-change listener, and starts keyboard tracking. Item gestures reported
 * through GraphicItemListener go to the presenter. The presenter drives the screen back through
 * the EditorView methods, which enable buttons, lock the canvas and redraw. The stateSaved flag,
 * toggled by onResume and onSaveInstanceState, gates the delayed keyboard-hidden check.
 */
package com.milelia.screenrecorder.ps;

import unnamed.ActivityCounter;
import unnamed.ToastUtils;
import android.content.Intent;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.milelia.screenrecorder.base.widget.DragFrameLayout;
import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.gui.graphicsitems.ItemView;
import com.milelia.screenrecorder.gui.graphicsitems.SwapOverlapView;
import com.milelia.screenrecorder.video.BasePresenterActivity;
import com.milelia.screenrecorder.video.widget.ImageEditLayoutView;

import unnamed.CollageLayer;
import unnamed.ConfirmDialog;
import unnamed.CropEditorPresenter;
import unnamed.DeviceInfo3;
import unnamed.FragmentUtils;
import unnamed.GraphicItemListener;
import unnamed.GraphicsItemStore;
import unnamed.EditorView;
import unnamed.LayoutChangeListener;
import unnamed.Logger3;
import unnamed.ColorPickerFragment;
import unnamed.ServiceManager;
import unnamed.StringDecoder2;
import unnamed.ThreadUtils;
import unnamed.ViewIds;

public abstract class BaseActivity2
        extends BasePresenterActivity<EditorView, CropEditorPresenter> implements GraphicItemListener, EditorView {
    /**
     * Static entry point that passes a view's new and old bounds to the private updateItemSize, so
     * code outside this class can report a layout change.
     */
    public static void applyItemSize(BaseActivity2 activity, View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        activity.updateItemSize(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    }

    /**
     * Builds a portrait-shaped rect whatever the current rotation. The smaller screen dimension is
     * the width, and the larger one minus the status bar is the height. For example, 1080 and 2340
     * with a 63 px status bar give Rect(0, 0, 1080, 2277).
     */
    private Rect computeScreenRect(Context context) {
        int first = DeviceInfo3.getMinScreenDimension(context);
        int second = DeviceInfo3.getMaxScreenDimension(context);
        int shortSide = Math.min(first, second);

        int longSide = Math.max(first, second) - DeviceInfo3.getStatusBarHeight(context);
        return new Rect(0, 0, shortSide, longSide);
    }

    private void initDefaults() {
    }

    /**
     * Only the new width and height reach the presenter; the old bounds are ignored. A layout of
     * left 0, top 120, right 1080, bottom 1620 reports 1080 by 1500.
     */
    private void updateItemSize(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        this.presenter.onItemViewSizeChanged(right - left, bottom - top);
    }

    @Override
    protected CropEditorPresenter createPresenter(EditorView view) {
        return new CropEditorPresenter(view);
    }

    @Override
    protected FragmentManager.FragmentLifecycleCallbacks createFragmentCallbacks() {
        return null;
    }

    /**
     * Resets the selection first, then asks the store which item is still selected. That item's
     * state is saved unless it is a collage layer; a null result skips the save.
     */
    public void clearSelection() {
        this.cacheManager.resetSelection();
        GraphicItem item = this.cacheManager.getSelectedItem();
        if (item != null && !(item instanceof CollageLayer)) {
            item.saveState();
        }

    }

    @Override
    public void refresh() {
        if (itemView != null) {
            itemView.postInvalidate();
        }
    }

    @Override
    public void onCanvasCleared() {
        ImageEditLayoutView layout = this.editLayout;
        if (layout != null) {
            layout.invalidateChildren();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger3.log(this.logTag2, StringDecoder2.decode("", "") + this);
        // Stops when the base class failed to initialise, so none of the fields below get set.
        if (this.initFailed) {
            return;
        }
        this.screenRect = this.computeScreenRect(this);
        this.cacheManager = GraphicsItemStore.getInstance(this.getApplicationContext());
        this.touchHelper = ServiceManager.getInstance(this);
        // The item view, swap overlay and drag layout are used here without null checks, so
        // setupViews must already have bound them.
        this.itemView.setSwapOverlapView(this.swapOverlapView);
        this.itemView.addItemListener(this);
        this.itemView.addOnLayoutChangeListener(new LayoutChangeListener(this));
        this.dragLayout.setDragView(this.itemView);
        this.initDefaults();
        // Keyboard tracking starts only after the views are wired, because its listener reads
        // rootView on every layout pass.
        this.setupLayoutListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemCopied(View view, GraphicItem item) {
        // A copied item is reported to the presenter as a newly added item.
        this.presenter.onItemAdded(item);
    }

    @Override
    public void onItemDeleted(View view, GraphicItem item) {
        this.presenter.onItemRemoved(item);
    }

    @Override
    public void onItemDoubleTapped(View view, GraphicItem item) {
        this.presenter.onItemClicked(view, item);
    }

    @Override
    public void onItemFlipped(View view, GraphicItem item) {
    }

    @Override
    public void onItemLongPressed(View view, GraphicItem item) {
    }

    @Override
    public void onItemMoveEnded(View view, GraphicItem item) {
        // Ending a move is treated like a double tap: the item goes to the presenter's click
        // handler.
        this.presenter.onItemClicked(view, item);
    }

    @Override
    public void onItemMoveStarted(View view, GraphicItem item) {
    }

    @Override
    public void onItemReplaced(GraphicItem oldItem, GraphicItem newItem) {
        this.presenter.onItemMoved(oldItem, newItem);
    }

    @Override
    public void onItemSelected(GraphicItem item) {
    }

    @Override
    public void onItemTouched(View view, GraphicItem item) {
    }

    @Override
    public void onItemsAligned(View view, GraphicItem first, GraphicItem second) {
    }

    @Override
    public void onItemsGrouped(View view, GraphicItem first, GraphicItem second) {
        // Grouping two items is reported to the presenter as a selection change between them.
        this.presenter.onSelectionChanged(first, second);
    }

    @Override
    public void onItemsSwapped(View view, GraphicItem first, GraphicItem second) {
        this.presenter.onItemsSwapped(first, second);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on resume so the delayed keyboard-hidden check in setupLayoutListener can update
        // state again.
        this.stateSaved = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set once state is saved, which stops the delayed check from changing keyboard state
        // until the next resume.
        this.stateSaved = true;
    }

    /**
     * Does nothing while the colour picker fragment is visible. Otherwise it clears the selection
     * and drops the busy and resetting flags.
     */
    public void resetEditState() {
        if (FragmentUtils.isFragmentVisible(this, ColorPickerFragment.class)) {
            return;
        }
        this.clearSelection();
        this.busy = false;
        this.resetting = false;
    }


    /**
     * Locks the item view while the confirm dialog is open; the delete, cancel and close buttons
     * each unlock it. Always returns true.
     */
    public boolean showItemMenu() {
        this.itemView.setLock(true);
        ConfirmDialog.show(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == ViewIds.dialog_delete) {
                    BaseActivity2.this.itemView.setLock(false);
                    // Delete removes the store's currently selected item and sets the selected
                    // index to -1 so nothing stays selected. It then invalidates the edit layout's
                    // children through onCanvasCleared.
                    GraphicsItemStore.getInstance(BaseActivity2.this).removeItem(GraphicsItemStore.getInstance(BaseActivity2.this).getSelectedItem());
                    GraphicsItemStore.getInstance(BaseActivity2.this).setSelectedIndex(-1);
                    onCanvasCleared();
                } else if (view.getId() == ViewIds.dialog_cancel) {
                    BaseActivity2.this.itemView.setLock(false);
                } else if (view.getId() == ViewIds.dialog_close) {
                    BaseActivity2.this.itemView.setLock(false);
                }
            }
        });
        return true;
    }

    // Tracks soft keyboard visibility from changes of the root view height.
    protected void setupLayoutListener() {
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                BaseActivity2 activity = BaseActivity2.this;
                // A zero screenHeight means no baseline has been measured yet. The first pass only
                // records the content view height and returns.
                if (activity.screenHeight == 0) {

                    activity.screenHeight = activity.getWindow().findViewById(android.R.id.content).getHeight();
                    Logger3.log(StringDecoder2.decode("", ""),
                            StringDecoder2.decode("", "") + BaseActivity2.this.screenHeight);
                    return;
                } else {

                    int height = activity.rootView.getHeight();
                    // A drop of more than 100 px below the baseline counts as the keyboard
                    // showing. For example, a baseline of 2277 and a root height of 1400 differ by
                    // 877.
                    if (BaseActivity2.this.screenHeight - height > 100) {
                        BaseActivity2 current = BaseActivity2.this;
                        if (!current.keyboardVisible) {
                            current.keyboardVisible = true;
                        }
                        return;
                    } else {
                        // Hiding is confirmed only after 100 ms, and only when the root height is
                        // back to exactly the baseline and state hasn't been saved. A gap of 1 to
                        // 100 px schedules the check but leaves keyboardVisible unchanged.
                        ThreadUtils.runOnMainThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BaseActivity2 current = BaseActivity2.this;
                                if (!current.stateSaved && current.screenHeight - current.rootView.getHeight() == 0) {
                                    current = BaseActivity2.this;
                                    if (current.keyboardVisible) {
                                        current.keyboardVisible = false;
                                    }
                                }
                            }
                        }, 100L);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Binds every view field; onCreate and the EditorView methods depend on these lookups having
     * run.
     */
    @Override
    public void setupViews() {
        this.editLayout = ((ImageEditLayoutView) this.findViewById(ViewIds.edit_layout));
        this.frameLayout = this.findViewById(ViewIds.content_frame);
        this.rootView = this.findViewById(ViewIds.edit_root);
        this.dragLayout = this.findViewById(ViewIds.drag_layout);
        this.itemView = this.findViewById(ViewIds.item_view);
        this.progressBar = this.findViewById(ViewIds.progress_bar);
        this.swapOverlapView = this.findViewById(ViewIds.swap_overlap_view);
        this.bottomLayout = this.findViewById(ViewIds.bottom_layout);
        this.topLayout = this.findViewById(ViewIds.top_layout);
        this.sideLayout = this.findViewById(ViewIds.side_layout);
    }


    private final String logTag2 = StringDecoder2.decode("", "");
    protected LinearLayout bottomLayout;
    private GraphicsItemStore cacheManager;
    protected DragFrameLayout dragLayout;
    protected ImageEditLayoutView editLayout;
    protected FrameLayout frameLayout;
    protected ItemView itemView;
    protected ProgressBar progressBar;
    /**
     * Baseline content height in pixels for keyboard detection; stays 0 until the first global
     * layout pass sets it.
     */
    protected int screenHeight = 0;
    protected Rect screenRect;
    protected ViewGroup rootView;
    protected boolean resetting = false;
    /**
     * Set by setLoading and cleared by resetEditState.
     */
    protected boolean busy = false;
    protected boolean keyboardVisible = false;
    /**
     * True from onSaveInstanceState until the next onResume.
     */
    protected boolean stateSaved = false;
    protected RelativeLayout topLayout;
    protected RelativeLayout sideLayout;
    protected SwapOverlapView swapOverlapView;
    protected ServiceManager touchHelper;

    @Override
    public void onItemScaled(View view, GraphicItem item) {
    }

    // ---- the editor screen as CropEditorPresenter drives it (EditorView) ----

    /** The area the pictures are laid out in: the item view's frame, which the crop rect must fit. */
    @Override
    public View getRootView() {
        return dragLayout;
    }

    @Override
    public void setLoading(boolean loading) {
        // Besides recording the busy flag, locks the item view so items can't be touched while
        // loading.
        this.busy = loading;
        if (itemView != null) {
            itemView.setLock(loading);
        }
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        View save = findViewById(ViewIds.saveButton);
        if (save != null) {
            save.setEnabled(enabled);
        }
    }

    @Override
    public void setHomeEnabled(boolean enabled) {
        View back = findViewById(ViewIds.backButton);
        if (back != null) {
            back.setEnabled(enabled);
        }
    }

    @Override
    public void setMenuEnabled(boolean enabled) {
        // Enables or disables only the direct children of the bottom layout; nested views keep
        // their own state.
        if (bottomLayout != null) {
            for (int i = 0; i < bottomLayout.getChildCount(); i++) {
                bottomLayout.getChildAt(i).setEnabled(enabled);
            }
        }
    }

    @Override
    public void setCropping(boolean cropping) {
        if (itemView != null) {
            // While cropping, the item view's selection is locked.
            itemView.setLockSelection(cropping);
        }
    }

    @Override
    public void showContent() {
        if (frameLayout != null) {
            frameLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateUi() {
        // Redraws the item view through refresh, then invalidates the edit layout as well.
        refresh();
        if (editLayout != null) {
            editLayout.invalidate();
        }
    }

    @Override
    public void refreshLayout() {
        if (editLayout != null) {
            editLayout.requestLayout();
        }
    }

    @Override
    public void refreshPreview() {
        refresh();
    }

    @Override
    public void refreshState() {
        updateUi();
    }

    @Override
    public boolean hasPendingChanges() {
        // True only when the edit layout exists and has a layout request that hasn't been carried
        // out yet.
        return editLayout != null && editLayout.isLayoutRequested();
    }

    @Override
    public void sendResultBundle(Bundle bundle) {
        // Sets RESULT_OK with the bundle as extras. The activity keeps running until finishEditor
        // or exitApp calls finish.
        setResult(RESULT_OK, new Intent().putExtras(bundle));
    }

    @Override
    public void finishEditor() {
        finish();
    }

    @Override
    public void exitApp() {
        // Behaves exactly like finishEditor: both just finish this activity.
        finish();
    }

    @Override
    public boolean isHostDestroyed() {
        return isDestroyed();
    }

    @Override
    public void removeFragment(Class clazz) {
        ActivityCounter.removeFragment(this, clazz);
    }

    @Override
    public boolean isFragmentShowing(Class clazz) {
        return FragmentUtils.isFragmentShowing(this, clazz);
    }
}
