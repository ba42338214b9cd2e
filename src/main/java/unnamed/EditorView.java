/*
 * Declares what the presenter can ask of and tell the image editor's screen: switching panels and
 * locks, opening fragments or other screens, reflecting the work's loading and cropping states,
 * and ending with a save dialog, result or exit. Six members (isEditLocked, isTitleVisible,
 * isFragmentShown, hasPendingChanges, isFinishing, isHostDestroyed) are yes/no queries the
 * presenter can check before acting; the rest are commands, apart from the two view getters.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The image editor's screen ({@code ImageEditActivity} through {@code BaseActivity2}) as its
 * presenter, {@link CropEditorPresenter}, drives it.
 */
public interface EditorView extends FilterMarker {

    // ---- the editor's panels and items ----
    boolean isEditLocked();

    void setEditLock(boolean locked);

    void setEditing(boolean editing);

    void setPanelVisible(boolean visible);

    void hidePanel();

    void hidePanelTemporarily();

    void setBannerVisible(boolean visible);

    void hideTitle();

    boolean isTitleVisible();

    void setToolsEnabled(boolean enabled);

    void setFreezeAll(boolean freeze);

    /**
     * These two getters hand the presenter the screen's own views, so it can work on the layout
     * directly rather than through a command.
     */
    ViewGroup getContainer();

    View getRootView();

    // ---- fragments and other screens ----
    void openFragment(Class target, Bundle bundle, boolean keepState);

    boolean isFragmentShown(Class target);

    void showVideoFragment(Bundle bundle);

    void restartWith(Intent intent);

    void showInterstitial();

    void handleBack();

    // ---- states of the work ----
    void setLoading(boolean loading);

    void setProgressVisible(boolean visible);

    void setConfirmEnabled(boolean enabled);

    void setHomeEnabled(boolean enabled);

    void setMenuEnabled(boolean enabled);

    void setCropping(boolean cropping);

    void showContent();

    void updateUi();

    void refreshLayout();

    void refreshPreview();

    void refreshState();

    boolean hasPendingChanges();

    // ---- the end ----
    void showSaveDialog(boolean success, String path, int code);

    void onSaveComplete(String path, ArrayList<String> paths, boolean keepOriginal, boolean allowEdit);

    void sendResultBundle(Bundle bundle);

    void finishEditor();

    void exitApp();

    void onExitCleanup();

    boolean isFinishing();

    boolean isHostDestroyed();
}
