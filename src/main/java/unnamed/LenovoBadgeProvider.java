/*
 * Supplies device-specific intents from the intent lists that ConfigIntentLoader loads under the
 * key passed to super. isSupported compares the current home package with two fixed package names.
 * createFilter always returns null. createPreview and createOverlay each return an AdResponse
 * carrying the first candidate intent that canStartIntent accepts, or null when none qualifies.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class LenovoBadgeProvider extends ConfigIntentLoader implements FilterFactory2 {

    public LenovoBadgeProvider(Context context) {
        super(context, "Lenovo");
    }

    @Override
    public boolean isSupported(Context context) {
        String currentHomePackageName = SystemPermissions.getHomePackageName(context);
        return currentHomePackageName.equals("com.lenovo.launcher") ||
                currentHomePackageName.equals("com.lenovo.security");
    }

    @Override
    public AdResponse createFilter(Context context) {
        return null;
    }

    @Override
    public AdResponse createPreview(Context context) {
        // A preview response is created with 1 as its first argument and an overlay response with
        // 2; the type field is set separately once an intent is found.
        AdResponse response = new AdResponse(1, configKey);
        Intent intent = protectIntents.get(1);
        if (canStartIntent(context, intent)) {
            // The flag is added to the shared Intent object itself, so it can be started from a
            // non-activity Context.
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

        // Tries autoIntents index 1 first and falls back to index 2; the response type records
        // which one matched, 1 or 2.
        Intent intent = autoIntents.get(1);
        if (canStartIntent(context, intent)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            response.intent = intent;
            response.type = 1;
            return response;
        }
        intent = autoIntents.get(2);
        if (canStartIntent(context, intent)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            response.intent = intent;
            response.type = 2;
            return response;
        }
        return null;
    }
}
