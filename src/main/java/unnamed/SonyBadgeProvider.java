/*
 * Supplies only a preview entry under the "Sony" config key. createPreview builds a battery-layout
 * response around the stored intent at index 1 when that intent can be started, and returns null
 * otherwise; filter and overlay creation always return null.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class SonyBadgeProvider extends ConfigIntentLoader implements FilterFactory2 {
   public SonyBadgeProvider(Context context) {
      super(context, "Sony");
   }

   @Override
   public AdResponse createFilter(Context context) {
      return null;
   }

   @Override
   public boolean isSupported(Context context) {
      return true;
   }

   @Override
   public AdResponse createPreview(Context context) {
      AdResponse ad = new AdResponse(1, this.configKey);
      Intent intent = this.protectIntents.get(1);
      if (this.canStartIntent(context, intent)) {
         ad.layoutRes = LayoutRes.batteryLayout;
         ad.key = "battery_sony";
         ad.type = 1;
         ad.intent = intent;
         // The flag is added to the stored Intent object before that object is returned in the
         // response.
         intent.addFlags(268435456);
         return ad;
      } else {
         return null;
      }
   }

   @Override
   public AdResponse createOverlay(Context context) {
      return null;
   }
}
