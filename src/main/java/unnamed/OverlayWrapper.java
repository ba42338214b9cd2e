/*
 * Adapts a ViewGroup's overlay to ViewHost by forwarding drawable and view adds and removes to it.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

class OverlayWrapper implements ViewHost {
   private final ViewGroupOverlay overlay;

   OverlayWrapper(ViewGroup group) {
      // The overlay is fetched once and reused for every later call.
      this.overlay = group.getOverlay();
   }

   @Override
   public void add(Drawable drawable) {
      this.overlay.add(drawable);
   }

   @Override
   public void remove(Drawable drawable) {
      this.overlay.remove(drawable);
   }

   @Override
   public void add(View view) {
      this.overlay.add(view);
   }

   @Override
   public void remove(View view) {
      this.overlay.remove(view);
   }
}
