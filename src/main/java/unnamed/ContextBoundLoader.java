/*
 * An overlay item built entirely by BaseOverlayItem whose mask texture id is always -1.
 */
package unnamed;

import android.content.Context;

class ContextBoundLoader extends BaseOverlayItem {
   ContextBoundLoader(Context context, VideoOverlayView overlayView, int itemType) {
      super(context, overlayView, itemType);
   }

   @Override
   public int getMaskTextureId() {
      return -1;
   }
}
