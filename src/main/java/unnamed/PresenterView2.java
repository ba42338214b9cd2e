/*
 * Callbacks a presenter-driven screen implements: Bundle state save and restore, start, pause and
 * stop, menu and user visibility, presence, multi-window changes, and access to its
 * PlaybackController.
 */
package unnamed;

import android.os.Bundle;

public interface PresenterView2 extends Controllable {

    void setHasOptionsMenu(boolean hasMenu);

    void onRestoreState(Bundle state);

    void onSaveState(Bundle outState);

    void onStart2();

    PlaybackController getLayoutHolder();

    void onStop2();

    void setMenuVisible(boolean menuVisible);

    void setUserVisible(boolean isVisibleToUser);

    void setPresence(boolean value, boolean fromPager);

    void onMultiWindowChanged(boolean isMultiWindow, boolean isInitScreen, boolean isRestored);

    void onPause2();

    void onCreateWithState(Bundle savedInstanceState, boolean activityRestored);

}
