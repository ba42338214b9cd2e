/*
 * Vendor-specific subclass of ConfigIntentLoader. isSupported reports true only when the default
 * home app is one particular launcher package. createPreview tries protectIntents entries 1 to 4
 * in order and returns the first one canStartIntent accepts, wrapped in an AdResponse with a type,
 * layout and label. Entry 5 is tried only when the device is listed in the config section and the
 * system CSC XML file enables the security policy. Otherwise createPreview returns null, and
 * createFilter and createOverlay always return null.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SamsungSecurityIntentProvider extends ConfigIntentLoader implements FilterFactory2 {


    public SamsungSecurityIntentProvider(Context context) {
        super(context, "Samsung");
    }

    @Override
    public boolean isSupported(Context context) {


        // Support depends only on the current home app's package name; any other launcher gives
        // false.
        if (SystemPermissions.getHomePackageName(context).equals("com.sec.android.app.launcher")) {
            return true;
        }


        return false;
    }


    // 检查 CSC 配置中是否启用了 ChinaNalSecurity 安全策略
    static public boolean isChinaNalSecurityEnabled() {
        NodeList filter;
        try {
            File other = new File(
                    "/system/csc/others.xml");
            // If the CSC file is absent, parsing is skipped and the result is false.
            if (other.exists()) {
                DocumentBuilderFactory docFactory = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
                Document doc1 = docBuilder.parse(other);
                Element docEle = doc1.getDocumentElement();
                filter = docEle
                        .getElementsByTagName("CscFeature_Common_ConfigLocalSecurityPolicy");
                if (filter != null) {

                    int size = filter.getLength();
                    Node item;
                    Node i;
                    String xt;
                    // Each element's first child node value is compared exactly with the policy
                    // name, and the first match returns true; elements with no child are skipped.
                    for (int k = 0; k < size; k++) {
                        item = filter.item(k);
                        i = item.getFirstChild();
                        if (i != null) {
                            xt = i.getNodeValue();
                            if ("ChinaNalSecurity".equals(xt)) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or I/O failure is printed and treated as the policy not being enabled.
            e.printStackTrace();

        }
        return false;
    }

    /**
     * 判断当前设备是否在配置的受保护机型列表中
     *
     * @param context
     */
    private boolean isProtectedModel(Context context) {
        // The value compared is Build.DEVICE, the device name, matched exactly and
        // case-sensitively against each entry of the config's model array.
        String model = Build.DEVICE;

        try {

            // The lookup walks protect, then S4, then model in the section JSON; if any level is
            // missing, the result is false.
            JSONObject jsonConfig = getSectionJson(context, "Samsung");


            if (jsonConfig != null && jsonConfig.has("protect")) {
                JSONObject urlObj = jsonConfig.getJSONObject("protect");
                if (urlObj != null && urlObj.has("S4")) {
                    JSONObject modelObject = urlObj.getJSONObject("S4");
                    if (modelObject != null && modelObject.has("model")) {

                        JSONArray models = modelObject.getJSONArray("model");
                        if (models == null) return false;

                        for (int i = 0; i < models.length(); ++i) {
                            if (models.getString(i).equals(model)) {

                                return true;
                            }
                        }
                    }

                }
            }
        } catch (JSONException e) {
            // Config with an unexpected shape throws JSONException and counts as not protected.
            e.printStackTrace();

        }
        return false;
    }

    @Override
    public AdResponse createPreview(Context context) {
        // Created once and filled in by whichever branch succeeds; configKey comes from the
        // superclass.
        AdResponse acquirement = new AdResponse(1, configKey);


        Intent intent = protectIntents.get(1);
        if (canStartIntent(context, intent)) {
            acquirement.type = 1;
            acquirement.layoutRes = LayoutRes.layout8;
            acquirement.label = "samsung_s8";
            // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a Context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            acquirement.intent = intent;
            return acquirement;
        }
        intent = protectIntents.get(2);
        if (canStartIntent(context, intent)) {
            acquirement.type = 2;
            acquirement.layoutRes = LayoutRes.layout8;
            acquirement.label = "samsung_s8";
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            acquirement.intent = intent;
            return acquirement;

        }
        intent = protectIntents.get(3);
        if (canStartIntent(context, intent)) {
            acquirement.type = 3;
            acquirement.layoutRes = LayoutRes.layout8;
            acquirement.label = "samsung_j5";
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            acquirement.intent = intent;
            return acquirement;

        }
        intent = protectIntents.get(4);
        if (canStartIntent(context, intent)) {
            acquirement.type = 4;
            acquirement.layoutRes = LayoutRes.layout8;
            acquirement.label = "samsung_j5";
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            acquirement.intent = intent;
            return acquirement;

        }
        // Because && short-circuits, the CSC file is parsed only on devices listed in the config.
        if (isProtectedModel(context) && isChinaNalSecurityEnabled()) {

            intent = protectIntents.get(5);
            if (canStartIntent(context, intent)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // These extras ask the settings app to open a named fragment and pass this app's
                // package name as its argument. This branch sets no layoutRes or label, so those
                // keep the values the AdResponse constructor gave them.
                intent.putExtra(":settings:show_fragment", "SecuritySettings");
                Bundle bundle = new Bundle(1);
                bundle.putString("package", context.getPackageName());
                intent.putExtra(":settings:show_fragment_args", bundle);
                acquirement.type = 5;
                acquirement.intent = intent;

                return acquirement;
            }
        }
        // Reached when no entry could be started, so callers must handle null.
        return null;
    }

    @Override
    public AdResponse createFilter(Context context) {
        return null;
    }

    @Override
    public AdResponse createOverlay(Context context) {
        return null;
    }


}
