package unnamed;

import androidx.fragment.app.FragmentActivity;

/** A screen that hosts the editor's panels and hands itself out as their activity. */
public interface NavigationHost {
    FragmentActivity getHostActivity();
}
