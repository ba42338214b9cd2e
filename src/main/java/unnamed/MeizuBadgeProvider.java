/*
 * Builds guide entries from the intents that ConfigIntentLoader read for its section. Each create
 * method returns an AdResponse with the first intent that canStartIntent accepts, or null when
 * none can start. createFilter always returns null.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Permission guide items for Meizu devices, from the "Meizu" section of the intent table; the Oppo,
 * Xiaomi and ZTE providers are the same over their own sections.
 */
public class MeizuBadgeProvider extends ConfigIntentLoader implements FilterFactory2 {

    public MeizuBadgeProvider(Context context) {
        // The section name selects the part of the intent table to read; subclasses pass their own
        // through the protected constructor.
        this(context, "Meizu");
    }

    protected MeizuBadgeProvider(Context context, String section) {
        super(context, section);
    }

    @Override
    public boolean isSupported(Context context) {
        return true;
    }

    @Override
    public AdResponse createFilter(Context context) {
        return null;
    }

    @Override
    public AdResponse createPreview(Context context) {
        AdResponse response = new AdResponse(1, configKey);
        // Only the protect intent stored under type 1 is tried.
        Intent intent = protectIntents.get(1);
        if (canStartIntent(context, intent)) {
            // The flag is added to the intent held in the loader's map itself. It is needed to
            // start an activity from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            response.intent = intent;
            response.type = 1;
            return response;
        }
        return null;
    }

    @Override
    public AdResponse createOverlay(Context context) {
        AdResponse response = new AdResponse(2, configKey);
        // Tries the auto-start intents of types 1 and then 2. The first startable one is returned,
        // and its type is recorded in the response.
        for (int type = 1; type <= 2; type++) {
            Intent intent = autoIntents.get(type);
            if (canStartIntent(context, intent)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                response.intent = intent;
                response.type = type;
                return response;
            }
        }
        return null;
    }
}
