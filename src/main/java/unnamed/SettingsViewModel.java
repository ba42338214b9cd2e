package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.milelia.screenrecorder.base.widget.DragFrameLayout;

/**
 * The state an editor screen shares with its panels: which parts of the screen show, how the
 * preview's items may be touched (locked, frozen, selection locked, edit handles), the drag of the
 * panel and redraw requests.
 */
public class SettingsViewModel extends ViewModel {
    /** Hands a value to one callback. */
    public static class CallbackHolder<T> {
        private ValueCallback<T> callback;

        public void setCallback(ValueCallback<T> callback) {
            this.callback = callback;
        }

        public void post(T value) {
            if (callback != null) {
                callback.accept(value);
            }
        }
    }

    private final MutableLiveData<TopMarginEvent> topBarEvent = new MutableLiveData<>();
    private final MutableLiveData<LayoutEvent> layoutEvent = new MutableLiveData<>();
    private final MutableLiveData<DragFrameLayout.DragCallback> dragState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> lockState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> freezeState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> selectionLockState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showEditState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showWatermarkState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> redrawState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> refreshState = new MutableLiveData<>();
    private final CallbackHolder<VisibilityState> visibilityState = new CallbackHolder<>();

    public MutableLiveData<TopMarginEvent> getTopBarEvent() {
        return topBarEvent;
    }

    public MutableLiveData<LayoutEvent> getLayoutEvent() {
        return layoutEvent;
    }

    public MutableLiveData<DragFrameLayout.DragCallback> getDragState() {
        return dragState;
    }

    public MutableLiveData<Boolean> getLockState() {
        return lockState;
    }

    public MutableLiveData<Boolean> getFreezeState() {
        return freezeState;
    }

    public MutableLiveData<Boolean> getSelectionLockState() {
        return selectionLockState;
    }

    public MutableLiveData<Boolean> getShowEditState() {
        return showEditState;
    }

    public MutableLiveData<Boolean> getShowWatermarkState() {
        return showWatermarkState;
    }

    public MutableLiveData<Boolean> getRedrawState() {
        return redrawState;
    }

    public MutableLiveData<Boolean> getRefreshState() {
        return refreshState;
    }

    public CallbackHolder<VisibilityState> getVisibilityState() {
        return visibilityState;
    }

    /** Shows or hides a part of the screen's top bar. */
    public void setVisibilityById(int viewId, boolean visible) {
        visibilityState.post(new VisibilityState(viewId, visible));
        topBarEvent.setValue(new TopMarginEvent(viewId, visible));
    }

    /** Shows or hides a part of the screen's layout. */
    public void setLayoutVisible(int viewId, boolean visible) {
        layoutEvent.setValue(new LayoutEvent(viewId, visible));
    }

    public void setDragCallback(DragFrameLayout.DragCallback callback) {
        dragState.setValue(callback);
    }

    /** Locks the preview's items against touches (while a panel edits them). */
    public void setEditLocked(boolean locked) {
        lockState.setValue(locked);
    }

    /** Lets the preview's items be touched again, or not (a panel is busy). */
    public void setEnabled(boolean enabled) {
        freezeState.setValue(!enabled);
    }

    /** Keeps the selected item from changing (a restricted panel). */
    public void setRestricted(boolean restricted) {
        selectionLockState.setValue(restricted);
    }

    public void setShowEdit(boolean show) {
        showEditState.setValue(show);
    }

    public void setShowWatermark(boolean show) {
        showWatermarkState.setValue(show);
    }

    public void requestRedraw() {
        redrawState.setValue(true);
    }

    public void requestRefresh() {
        refreshState.setValue(true);
    }
}
