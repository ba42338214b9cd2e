/*
 * A View.OnAttachStateChangeListener whose attach and detach callbacks both do nothing, so
 * subclasses can override only one of them.
 */
package unnamed;

import android.view.View;

public class EmptyAttachStateListener implements View.OnAttachStateChangeListener {
    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }
}
