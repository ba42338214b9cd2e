package unnamed;

import android.content.Context;
import android.content.Intent;

import com.cylalor.permissionguide.activity.PermissionGuideActivity;

/**
 * Leads the user to the first pending permission guide item: items with a guide layout open
 * {@link PermissionGuideActivity} (which reads the item from AdLoader2.extraAd), the others open
 * their settings screen directly.
 */
public class AdRequest2 {
    private final Context context;
    private final AdResponse[] items;

    public AdRequest2(Context context, AdResponse primary, AdResponse secondary, AdResponse fallback) {
        this.context = context;
        this.items = new AdResponse[]{primary, secondary, fallback};
    }

    public void start() {
        for (AdResponse item : items) {
            if (item == null || item.intent == null) {
                continue;
            }
            try {
                if (item.layoutRes != -1) {
                    item.needsGuide = item.label != null;
                    AdLoader2.getInstance().extraAd = item;
                    Intent guide = new Intent(context, PermissionGuideActivity.class);
                    guide.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(guide);
                } else {
                    context.startActivity(item.intent);
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
