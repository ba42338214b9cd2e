/*
 * Extends Android's Menu without declaring any members of its own.
 */
package unnamed;

import android.view.Menu;

public interface AppMenu extends Menu {

}
