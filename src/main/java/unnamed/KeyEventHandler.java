/*
 * handleKeyEvent never returns normally: throw null raises a NullPointerException on every call.
 */
package unnamed;

import android.view.KeyEvent;

/**
 * 事件处理
 */
public class KeyEventHandler {
    public boolean handleKeyEvent(KeyEvent event) {
        throw null;
    }
}
