/*
 * Static pass-throughs to two platform WebView calls, both available from API level 26: the active
 * provider package and a view's client.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewUtils {

    public static PackageInfo getCurrentWebViewPackage() {
        return WebView.getCurrentWebViewPackage();
    }

    public static WebViewClient getWebViewClient(WebView webView) {
        return webView.getWebViewClient();
    }

}
