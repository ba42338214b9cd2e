/*
 * Scroll callbacks with empty bodies; calling them has no effect.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewCallbacks {
   public static void onScrollStateChanged(Adapter listener, RecyclerView recyclerView, int newState) {
   }

   public static void onScrolled(Adapter listener, RecyclerView recyclerView, int dx, int dy) {
   }
}
