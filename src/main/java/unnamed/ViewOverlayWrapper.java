/*
 * Adapts a view's ViewOverlay to ViewGroupContract by forwarding drawable add and remove calls.
 * The overlay is fetched once, when the wrapper is created.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

class ViewOverlayWrapper implements ViewGroupContract {
    private final ViewOverlay overlay;

    ViewOverlayWrapper(View view) {
        this.overlay = view.getOverlay();
    }

    @Override
    public void add(Drawable draw) {
        this.overlay.add(draw);
    }

    @Override
    public void remove(Drawable draw) {
        this.overlay.remove(draw);
    }
}
