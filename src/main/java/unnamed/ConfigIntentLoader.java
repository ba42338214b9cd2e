/*
 * Builds three maps from integer ids to Intents out of an asset named "data". Given a non-empty
 * section name, the constructor reads the asset through DataUtils, parses it as JSON and picks
 * that top-level section. It then parses the section's optional "auto", "protect" and "overlay"
 * objects with parseIntentMap. A missing asset, section or object leaves the matching map empty.
 * canStartIntent lets callers check whether an Intent can be handled before starting it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cylalor.permissionguide.utils.DataUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigIntentLoader {
    protected String configKey;
    /**
     * The maps start empty so lookups work when loading is skipped or fails; loadConfig replaces a
     * map whole.
     */
    Map<Integer, Intent> autoIntents = new HashMap();
    Map<Integer, Intent> overlayIntents = new HashMap();
    Map<Integer, Intent> protectIntents = new HashMap();

    protected ConfigIntentLoader(Context context, String str) {
        if (!TextUtils.isEmpty(str)) {
            // Runs before configKey is assigned, so an override of loadConfig sees configKey as
            // null.
            loadConfig(context, str);
        }
        this.configKey = str;
    }

    private String readConfigData(Context context) {
        String str = "";
        try {
            // Any failure, including a missing asset, yields the empty string, which
            // getSectionJson turns into null.
            return DataUtils.getData(context.getResources().getAssets(), "data");
        } catch (Throwable th) {
            th.printStackTrace();
            return str;
        }
    }

    private Map<Integer, Intent> parseIntentMap(Context context, JSONObject jSONObject) {
        Intent packageLaunchIntent;
        int i;
        HashMap hashMap = new HashMap();
        // Each entry maps a numeric key to an object; for example, {"5": {"pack": "a.b", "class":
        // "a.b.C"}} yields id 5 mapped to an Intent for component a.b/a.b.C.
        Iterator keys = jSONObject.keys();
        while (true) {
            // Reset for every key, so a JSON error leaves it null and the entry is skipped.
            Intent intent = null;
            if (!keys.hasNext()) {
                return hashMap;
            }
            String str = (String) keys.next();
            String str2 = "launch";
            String str3 = "class";
            String str4 = "pack";
            String str5 = "category";
            try {
                JSONObject jSONObject2 = jSONObject.getJSONObject(str);
                if (jSONObject2.has("action")) {
                    packageLaunchIntent = new Intent(jSONObject2.optString("action"));
                } else {
                    packageLaunchIntent = new Intent();
                }
                // The component is set only when both package and class are present; either one
                // alone is ignored.
                if (jSONObject2.has(str4) && jSONObject2.has(str3)) {
                    packageLaunchIntent.setClassName(jSONObject2.getString(str4), jSONObject2.getString(str3));
                }
                if (jSONObject2.has(str5)) {
                    packageLaunchIntent.addCategory(jSONObject2.getString(str5));
                }
                // A launch entry replaces the Intent built so far with that package's launch
                // Intent, dropping the action, component and category; when the package manager
                // returns null, the entry is skipped.
                if (jSONObject2.has(str2)) {
                    packageLaunchIntent = context.getPackageManager().getLaunchIntentForPackage(jSONObject2.getString(str2));
                }
                intent = packageLaunchIntent;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Keys must parse as integers; a non-numeric key becomes -1 and is dropped, and so
                // is a literal "-1".
                i = Integer.parseInt(str);
            } catch (NumberFormatException e2) {
                e2.printStackTrace();
                i = -1;
            }
            if (!(i == -1 || intent == null)) {
                hashMap.put(Integer.valueOf(i), intent);
            }
        }
    }

    public boolean canStartIntent(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        return SystemPermissions.canHandleIntent(context, intent);
    }

    protected void loadConfig(Context context, String str) {
        JSONObject sectionJson = getSectionJson(context, str);
        if (sectionJson != null) {
            // Each section has its own try, so one malformed section does not stop the others from
            // loading.
            try {
                if (sectionJson.has("auto")) {
                    this.autoIntents = parseIntentMap(context, sectionJson.getJSONObject("auto"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (sectionJson.has("protect")) {
                    this.protectIntents = parseIntentMap(context, sectionJson.getJSONObject("protect"));
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            try {
                if (sectionJson.has("overlay")) {
                    this.overlayIntents = parseIntentMap(context, sectionJson.getJSONObject("overlay"));
                }
            } catch (JSONException e3) {
                e3.printStackTrace();
            }
        }
    }

    public JSONObject getSectionJson(Context context, String str) {
        String readConfigData = readConfigData(context);
        if (TextUtils.isEmpty(readConfigData)) {
            return null;
        }
        try {
            // Throws, and so returns null, when the text is not valid JSON or the section is
            // absent or not an object.
            return new JSONObject(readConfigData).getJSONObject(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
