/*
 * The contract the presenter uses to drive the text and sticker panel. The abstract methods are
 * implemented by the panel itself. Each default method is an alias that forwards its arguments
 * unchanged to one of those methods or to one inherited from BaseView3, so the presenter's
 * vocabulary maps one-to-one onto the panel's.
 */
package unnamed;

import android.os.Bundle;

/**
 * The text and sticker timeline panel (TimelineEditFragment2) as TimelinePresenter2 drives it. The
 * presenter's names for the panel's own methods are the default methods.
 */
public interface TimelineView extends BaseView3 {
    /**
     * Supplies the playback controller; getPlaybackController is only another name for this call.
     */
    PlaybackController getCurrentUsInfo();

    void closeFragment();

    void setToolsEnabled(boolean enabled);

    void setActionButtonsEnabled(boolean enabled);

    void setToolButtonsVisible(boolean visible);

    void updateActionButtons(boolean isEmpty, boolean canApply, boolean canClose);

    void onSaveStateChanged(boolean inItem, boolean noKeyframe);

    void showVideoInputFragment(Bundle args);

    void showStickerPagerFragment(Bundle args);

    /** The presenter's "trim panel" for the sticker and text rows: the sticker panel. */
    default void showTrimPanel(Bundle args) {
        showStickerPagerFragment(args);
    }

    default PlaybackController getPlaybackController() {
        return getCurrentUsInfo();
    }

    /**
     * closeAllPanels and dismissPanels both end in closeFragment, so an implementer cannot tell
     * the two calls apart.
     */
    default void closeAllPanels() {
        closeFragment();
    }

    default void dismissPanels() {
        closeFragment();
    }

    /**
     * hideFragment and isFragmentShown forward to the BaseView3 methods removeFragment and
     * isFragmentShowing.
     */
    default void hideFragment(Class<?> fragmentClass) {
        removeFragment(fragmentClass);
    }

    default boolean isFragmentShown(Class<?> fragmentClass) {
        return isFragmentShowing(fragmentClass);
    }

    default void refreshView() {
        invalidateItemView();
    }

    /**
     * The two flags go through in the same order as onSaveStateChanged takes them.
     */
    default void setCursorState(boolean inItem, boolean noKeyframe) {
        onSaveStateChanged(inItem, noKeyframe);
    }

    void updateToolVisibility(boolean anyVisible, boolean toolsEnabled, boolean leftToolVisible, boolean effectToolVisible);

    /**
     * The four flags are passed positionally, so a reordering of updateToolVisibility's parameters
     * must be mirrored here.
     */
    default void setKeyframeControls(boolean anyVisible, boolean toolsEnabled, boolean leftToolVisible,
            boolean effectToolVisible) {
        updateToolVisibility(anyVisible, toolsEnabled, leftToolVisible, effectToolVisible);
    }

    /**
     * The names cross over: navigation maps to the action buttons and seeking maps to the tool
     * buttons.
     */
    default void setNavigationEnabled(boolean enabled) {
        setActionButtonsEnabled(enabled);
    }

    default void setSeekEnabled(boolean enabled) {
        setToolsEnabled(enabled);
    }

    default void setToolbarState(boolean isEmpty, boolean canApply, boolean canClose) {
        updateActionButtons(isEmpty, canApply, canClose);
    }

    default void setToolbarVisible(boolean visible) {
        setToolButtonsVisible(visible);
    }

    /**
     * The presenter's "editor panel" is the video input fragment.
     */
    default void showEditorPanel(Bundle args) {
        showVideoInputFragment(args);
    }
}
