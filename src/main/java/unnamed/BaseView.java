package unnamed;

import android.content.Context;

/** A screen that a {@link Presenter} drives (home screens: menu, recordings list, settings). */
public interface BaseView {
    Context getContext();
}
