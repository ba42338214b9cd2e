package unnamed;

import android.content.Context;

class ContextBoundLoader extends BaseOverlayItem {
   ContextBoundLoader(Context context, VideoOverlayView overlayView, int index) {
      super(context, overlayView, index);
   }

   @Override
   public int getMaskTextureId() {
      return -1;
   }
}
