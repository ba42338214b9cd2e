package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * The state of the editor screen's frame that an edit panel sets while it is shown (and resets when it
 * goes): the back and home controls, a see-through panel, and parts of the screen shown or hidden by id.
 */
public class ScreenState {
    private final Activity host;
    private boolean backEnabled = true;
    private boolean homeVisible = true;
    private boolean transparent;
    private boolean pageVisible = true;

    public ScreenState(Activity host) {
        this.host = host;
    }

    public ScreenState setBackEnabled(boolean enabled) {
        backEnabled = enabled;
        return this;
    }

    public ScreenState setHomeVisible(boolean visible) {
        homeVisible = visible;
        return this;
    }

    public ScreenState setTransparent(boolean transparent) {
        this.transparent = transparent;
        return this;
    }

    public ScreenState setPageVisible(boolean visible) {
        pageVisible = visible;
        return this;
    }

    public ScreenState setViewVisible(int viewId, boolean visible) {
        View view = host != null ? host.findViewById(viewId) : null;
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public boolean isBackEnabled() {
        return backEnabled;
    }

    public boolean isHomeVisible() {
        return homeVisible;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public boolean isPageVisible() {
        return pageVisible;
    }
}
